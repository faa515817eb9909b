/*
 * Flags position changes between two samples that are farther than the current speed and spin
 * allow, comparing squared distance against a derived limit capped at HARD_MAX_DISTANCE.
 */
package com.alrevio.spinmysuperman.system;

import net.minecraft.world.phys.Vec3;

/** Detects non-physical position jumps (teleports, desincronizaciones, clips). */
public final class SpinMovementDiscontinuity {

    /** Tope absoluto de la distancia legítima. */
    public static final double HARD_MAX_DISTANCE = 10.0;

    private SpinMovementDiscontinuity() {}

    /**
     * Limit is max(1.35 * speed + 0.75 + spin reach, 1.5), capped at 10; speed 2 with spin 50
     * gives 2.7 + 0.75 + 2 = 5.45. Null velocity counts as zero speed.
     */
    public static double maxLegitimateDistance(Vec3 velocity, float angularVelocity) {
        double speed = velocity == null ? 0D : velocity.m_82553_();
        double spinReach = Math.min(2.5D, Math.abs(angularVelocity) * 0.04D);
        double expected = Math.max(speed * 1.35D + 0.75D + spinReach, 1.5D);
        return Math.min(expected, HARD_MAX_DISTANCE);
    }

    public static double maxLegitimateDistanceSquared(Vec3 velocity, float angularVelocity) {
        double max = maxLegitimateDistance(velocity, angularVelocity);
        return max * max;
    }

    public static boolean exceedsLegitimateDistance(Vec3 last, Vec3 current, Vec3 velocity, float angularVelocity) {
        // An unusable endpoint means no flag; isUsable also rejects the exact origin point.
        if (!isUsable(last) || !isUsable(current)) return false;
        return last.m_82557_(current) > maxLegitimateDistanceSquared(velocity, angularVelocity);
    }

    public static boolean isUsable(Vec3 position) {
        return position != null
                && Double.isFinite(position.f_82479_)
                && Double.isFinite(position.f_82480_)
                && Double.isFinite(position.f_82481_)
                && !position.equals(Vec3.f_82478_);
    }
}
