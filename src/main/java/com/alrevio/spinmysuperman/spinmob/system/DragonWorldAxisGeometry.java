/*
 * Tracks the rotating safe-gap angle for the dragon's world-axis pulse. The angle grows 0.075 rad
 * per tick from the phase start, signed by spin direction, so a full turn takes about 84 ticks. A
 * 48-degree gap centered on that angle is tested by wrapped angular distance.
 */
package com.alrevio.spinmysuperman.spinmob.system;

import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;

public final class DragonWorldAxisGeometry {
    public static final double ANGULAR_SPEED = 0.075;
    public static final double HALF_GAP_RADIANS = Math.toRadians(24.0);

    public static double phaseAngle(long gameTime, SpinMobData data) {
        long elapsed = Math.max(0L, gameTime - data.phaseStartGameTime());
        double direction = data.clockwise() ? 1.0 : -1.0;
        return elapsed * ANGULAR_SPEED * direction;
    }

    public static double predictedAngle(long gameTime, SpinMobData data, double leadTicks) {
        double direction = data.clockwise() ? 1.0 : -1.0;
        return phaseAngle(gameTime, data) + leadTicks * ANGULAR_SPEED * direction;
    }

    public static boolean insideSafeGap(double angle, long gameTime, SpinMobData data) {
        return angularDistance(angle, phaseAngle(gameTime, data)) <= HALF_GAP_RADIANS;
    }

    public static double angularDistance(double first, double second) {
        double twoPi = Math.PI * 2.0;
        // Java's % keeps the dividend's sign, so delta lies in (−2π, 2π) and is folded into [−π,
        // π]. For example, 0.1 and 6.2 give −6.1, which folds to 0.183.
        double delta = (first - second) % twoPi;
        if (delta > Math.PI) {
            delta -= twoPi;
        }
        if (delta < -Math.PI) {
            delta += twoPi;
        }
        return Math.abs(delta);
    }

    private DragonWorldAxisGeometry() {
    }
}
