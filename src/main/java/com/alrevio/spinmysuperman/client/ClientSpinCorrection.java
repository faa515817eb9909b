/*
 * Keeps the last accepted server tick and the last server position and velocity sample in static
 * state that every caller shares, and turns position and velocity errors into a correction
 * strength. accept lets a snapshot through only when its tick is not older than the last accepted
 * one. storeSample must run before extrapolatePosition does anything, and reset returns everything
 * to the no-sample state.
 */
package com.alrevio.spinmysuperman.client;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Snapshot ack + soft blend helpers (no renderer dependency).
 */
public final class ClientSpinCorrection {
    /**
     * Starting at Long.MIN_VALUE lets the first accept call pass for any tick.
     */
    private static long lastAcceptedTick = Long.MIN_VALUE;
    private static Vec3 lastServerVelocity = Vec3.f_82478_;
    private static Vec3 lastServerPos = Vec3.f_82478_;
    private static boolean hasSample;

    private ClientSpinCorrection() {
    }

    public static void reset() {
        lastAcceptedTick = Long.MIN_VALUE;
        lastServerVelocity = Vec3.f_82478_;
        lastServerPos = Vec3.f_82478_;
        hasSample = false;
    }

    /**
     * Equal ticks pass, so a repeated snapshot for the same tick is still accepted; only strictly
     * older ticks are refused.
     */
    public static boolean shouldAccept(long serverTick, long previousAccepted) {
        return serverTick >= previousAccepted;
    }

    public static boolean accept(long serverTick) {
        if (!shouldAccept(serverTick, lastAcceptedTick)) {
            return false;
        }
        lastAcceptedTick = serverTick;
        return true;
    }

    public static long lastAcceptedTick() {
        return lastAcceptedTick;
    }

    /**
     * 0..1 correction blend strength. Small errors blend softly; large errors snap.
     */
    public static double blendFactor(double positionErrorSqr, double velocityErrorSqr, boolean hard) {
        if (hard) return 1.0;
        if (positionErrorSqr > 2.25) return 1.0; // 1.5 block
        // Soft path example: positionErrorSqr 1.0 gives 1/1.5 ≈ 0.667, and with zero velocity
        // error t is 0.667, so the result is 0.667² · 0.85 ≈ 0.38.
        double posFactor = Mth.m_14008_(Math.sqrt(positionErrorSqr) / 1.5, 0.0, 1.0);
        double velFactor = Mth.m_14008_(Math.sqrt(velocityErrorSqr) / 0.85, 0.0, 1.0);
        // Velocity error counts at three quarters of its weight, so a velocity error needs a
        // larger ratio than a position error to reach the same blend.
        double t = Math.max(posFactor, velFactor * 0.75);
        return Mth.m_14008_(t * t * 0.85, 0.0, 1.0);
    }

    public static void storeSample(double x, double y, double z, double vx, double vy, double vz) {
        lastServerPos = new Vec3(x, y, z);
        lastServerVelocity = new Vec3(vx, vy, vz);
        hasSample = true;
    }

    public static boolean hasSample() {
        return hasSample;
    }

    public static Vec3 lastServerVelocity() {
        return lastServerVelocity;
    }

    public static Vec3 lastServerPos() {
        return lastServerPos;
    }

    public static Vec3 extrapolatePosition(Vec3 current, int ticks) {
        if (!hasSample) {
            return current;
        }
        // Negative tick counts are treated as zero, and without a stored sample the input position
        // comes back unchanged.
        return current.m_82549_(lastServerVelocity.m_82490_(Math.max(0, ticks)));
    }
}
