/*
 * Keeps a bounded, oldest-first history of dragon zone trail samples. Each push records the
 * sample's game time and replaces the newest entry when the ends nearly coincide. It then appends
 * the sample and drops the oldest entries past a cap set by quality.
 */
package com.alrevio.spinmysuperman.client.trail;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class DragonZoneTrailBuffer {
    private final Deque<DragonZoneTrailSample> samples = new ArrayDeque<>();
    private long lastSeenTime;

    public void push(DragonZoneTrailSample sample, int quality) {
        lastSeenTime = sample.gameTime();
        final DragonZoneTrailSample last = samples.peekLast();
        // An end closer than 0.018 to the newest end by the m_82557_ measure replaces that entry,
        // so a resting end does not fill the buffer.
        if (last != null && last.end().m_82557_(sample.end()) < 0.018D) {
            samples.pollLast();
        }
        samples.addLast(sample);
        // Quality 0 keeps 6 samples, 1 keeps 10, and any other value keeps 16.
        final int max = switch (quality) {
            case 0 -> 6;
            case 1 -> 10;
            default -> 16;
        };
        while (samples.size() > max) {
            samples.pollFirst();
        }
    }

    public List<DragonZoneTrailSample> ordered() {
        return new ArrayList<>(samples);
    }

    public long lastSeenTime() {
        return lastSeenTime;
    }
}
