/*
 * Builds an oldest-first spin trail, deciding for each incoming sample whether it starts a new
 * segment, merges into the newest entry, is dropped, or is appended. trim then holds the size
 * under a cap set by quality. markStopped clears the spinning flag, so the next sample the buffer
 * keeps starts a new segment. smoothTurnFactor reads the last three entries to rate how much the
 * path bends.
 */
package com.alrevio.spinmysuperman.client.trail;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class SpinTrailBuffer {
    private final Deque<SpinTrailSample> samples = new ArrayDeque<>();
    private long lastSeenTime;
    /**
     * False at first and after markStopped; a push that merges or appends sets it, while a dropped
     * sample leaves it as it was.
     */
    private boolean wasSpinning;

    public void push(final SpinTrailSample incoming, final int quality) {
        lastSeenTime = incoming.gameTime();
        final SpinTrailSample last = samples.peekLast();
        SpinTrailSample sample = incoming;
        if (last != null) {
            final double distance = last.position().m_82554_(sample.position());
            // A segment break happens after a stop, on a visualKey change, when height differs by
            // more than 1.25, or on a jump past this threshold; for example, widths 0.6 and 1.2
            // give max(3.5, 4.8) = 4.8.
            final double teleportThreshold = Math.max(3.5D, Math.max(last.entityWidth(), sample.entityWidth()) * 4.0D);
            if (distance > teleportThreshold
                    || !wasSpinning
                    || !last.visualKey().equals(sample.visualKey())
                    || Math.abs(last.entityHeight() - sample.entityHeight()) > 1.25F) {
                sample = sample.withBreakBefore(true);
            }

            // Lower quality uses a larger spatial threshold.
            final double minDistance = switch (quality) {
                case 0 -> 0.26D;
                case 1 -> 0.18D;
                default -> 0.11D;
            };
            // The newest entry is replaced only for a short, unbroken step with near-equal speed
            // and the same ground state and material; at quality 2, a 0.08 step merges but a 0.12
            // step appends.
            if (!sample.breakBefore()
                    && distance < minDistance
                    && Math.abs(sample.linearSpeed() - last.linearSpeed()) < 0.08F
                    && sample.onGround() == last.onGround()
                    && sample.groundMaterial() == last.groundMaterial()) {
                samples.pollLast();
                samples.addLast(sample);
                wasSpinning = true;
                trim(quality);
                return;
            }
            // A short step that could not merge is discarded if under 0.55 of minDistance, which
            // at quality 0 is 0.143, without touching wasSpinning or the cap.
            if (!sample.breakBefore() && distance < minDistance * 0.55D) {
                return;
            }
        }
        samples.addLast(sample);
        wasSpinning = true;
        trim(quality);
    }

    public void markStopped(final long gameTime) {
        wasSpinning = false;
    }

    private void trim(final int quality) {
        final int max = switch (quality) {
            case 0 -> 8;
            case 1 -> 16;
            default -> 28;
        };
        while (samples.size() > max) {
            samples.pollFirst();
        }
    }

    public List<SpinTrailSample> ordered() {
        return new ArrayList<>(samples);
    }

    public boolean empty() {
        return samples.isEmpty();
    }

    public long lastSeenTime() {
        return lastSeenTime;
    }

    /**
     * Returns 0 with fewer than three samples or when either of the last two starts a segment;
     * otherwise 1 minus the clamped dot value, so 1 gives 0, 0.4 gives 0.6, and anything at or
     * below 0 gives 1.
     */
    public float smoothTurnFactor() {
        if (samples.size() < 3) {
            return 0.0F;
        }
        final List<SpinTrailSample> list = ordered();
        final SpinTrailSample a = list.get(Math.max(0, list.size() - 3));
        final SpinTrailSample b = list.get(Math.max(0, list.size() - 2));
        final SpinTrailSample c = list.get(list.size() - 1);
        if (b.breakBefore() || c.breakBefore()) {
            return 0.0F;
        }
        final Vec3 ab = b.position().m_82546_(a.position()).m_82541_();
        final Vec3 bc = c.position().m_82546_(b.position()).m_82541_();
        final double dot = Math.max(-1.0D, Math.min(1.0D, ab.m_82526_(bc)));
        return Mth.m_14036_((float) (1.0D - dot), 0.0F, 1.0F);
    }
}
