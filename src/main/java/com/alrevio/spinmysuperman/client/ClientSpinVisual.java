/*
 * Keeps a rotation track per entity id, holding a previous and a current angle so rendering can
 * interpolate between ticks. ensure creates or refreshes a track. tickAll advances every active
 * track once per tick and drops those whose entity is missing, fails m_6084_, or is inactive.
 * onSnapshot pulls a track toward the server's angle, while stop and clear remove tracks outright.
 */
package com.alrevio.spinmysuperman.client;

import com.alrevio.spinmysuperman.config.SpinCommonConfig;
import com.alrevio.spinmysuperman.system.SpinMovementMath;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/** Client-only visual spin rotation, tracked per entity id. */
public final class ClientSpinVisual {
    /**
     * A ConcurrentHashMap, so iteration in tickAll tolerates tracks being added or removed from
     * other calls. A missing entry and an inactive one both make interpolated return its fallback.
     */
    private static final Map<Integer, Track> TRACKS = new ConcurrentHashMap<>();

    private ClientSpinVisual() {
    }

    public static void clear() {
        TRACKS.clear();
    }

    public static void tickAll() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a world no id can be resolved, so every track is dropped.
        if (minecraft.f_91073_ == null) {
            TRACKS.clear();
            return;
        }
        Iterator<Map.Entry<Integer, Track>> iterator = TRACKS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Track> entry = iterator.next();
            Entity entity = minecraft.f_91073_.m_6815_(entry.getKey());
            Track track = entry.getValue();
            if (entity == null || !entity.m_6084_() || !track.active) {
                iterator.remove();
                continue;
            }
            // previous is copied before advancing, so interpolated spans exactly the last tick's
            // step.
            track.previous = track.current;
            float sign = track.clockwise ? 1F : -1F;
            float visual = SpinMovementMath.visualRps(track.angularVelocity);
            // Each tick adds visualRps · 18 in the spin direction; visualRps 1 counter-clockwise
            // subtracts 18.
            track.current += visual * 18F * sign;
        }
    }

    public static void ensure(int entityId, float seedAngle, float angularVelocity, boolean clockwise) {
        Track track = TRACKS.computeIfAbsent(entityId, id -> new Track());
        // An already active track keeps its phase and only gets new speed and direction, so
        // calling ensure every tick never resets the angle.
        if (!track.active) {
            track.previous = seedAngle;
            track.current = seedAngle;
            track.active = true;
        }
        track.angularVelocity = Math.max(0F, angularVelocity);
        track.clockwise = clockwise;
    }

    public static void stop(int entityId) {
        TRACKS.remove(entityId);
    }

    /**
     * Projects the packet angle forward by the ticks elapsed since the snapshot, then softly
     * corrects the local phase toward it, or snaps when the error exceeds the hard limit.
     */
    public static void onSnapshot(int entityId, long serverTick, float packetAngle, float angularVelocity, boolean clockwise) {
        Track track = TRACKS.computeIfAbsent(entityId, id -> new Track());
        track.angularVelocity = Math.max(0F, angularVelocity);
        track.clockwise = clockwise;
        track.active = true;
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a world, elapsed is 0; a snapshot tick ahead of the world time also gives 0
        // rather than a negative count.
        long now = minecraft.f_91073_ == null ? serverTick : minecraft.f_91073_.m_46467_();
        long elapsed = Math.max(0L, now - serverTick);
        float sign = clockwise ? 1F : -1F;
        // Example: packet angle 90, visualRps 1, counter-clockwise, 2 ticks elapsed gives 90 − 36
        // = 54.
        float predicted = packetAngle + SpinMovementMath.visualRps(angularVelocity) * 18F * sign * elapsed;
        // A track that has never had a snapshot, or whose angle is not finite, adopts the
        // prediction outright.
        if (!Float.isFinite(track.current) || track.lastServerTick == Long.MIN_VALUE) {
            track.previous = predicted;
            track.current = predicted;
            track.lastServerTick = serverTick;
            return;
        }
        float soft = SpinCommonConfig.phaseCorrectSoft();
        float hardDeg = SpinCommonConfig.phaseCorrectHardDegrees();
        float error = Mth.m_14177_(predicted - track.current);
        // Errors beyond hardDeg snap both angles, which also removes in-tick interpolation for
        // that tick.
        if (Math.abs(error) > hardDeg) {
            track.previous = predicted;
            track.current = predicted;
        } else {
            // Shifting previous and current by the same amount keeps the interpolation span
            // unchanged, so the correction shows no jump within a frame.
            track.current += error * soft;
            track.previous += error * soft;
        }
        track.lastServerTick = serverTick;
    }

    public static float interpolated(int entityId, float partialTick, float fallback) {
        Track track = TRACKS.get(entityId);
        if (track == null || !track.active) return fallback;
        return Mth.m_14179_(partialTick, track.previous, track.current);
    }

    public static boolean has(int entityId) {
        Track track = TRACKS.get(entityId);
        return track != null && track.active;
    }

    private static final class Track {
        float previous;
        float current;
        float angularVelocity;
        boolean clockwise = true;
        long lastServerTick = Long.MIN_VALUE;
        boolean active;
    }
}
