/*
 * Pure per-tick movement curves: a target spin rate and its smoothing, a display compression of
 * spin speed, a turn-authority falloff with speed, and a horizontal velocity integrator. The two
 * shorter integrateHorizontal overloads forward to the full one with neutral values. The full
 * integrator runs in a fixed order: brake, accelerate toward the wish direction, steer velocity
 * toward it, slope push, speed cap, then drag, and it reads two tuning values from
 * SpinCommonConfig.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.config.SpinCommonConfig;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Pure movement curves (testable without a world). */
public final class SpinMovementMath {

    /**
     * Per-call fractions of the gap closed by lerpAngular, normal and boosting.
     */
    public static final float ANGULAR_LERP = 0.10f;
    public static final float ANGULAR_LERP_BOOST = 0.18f;
    public static final double ACCEL_BASE = 0.042;
    public static final double ACCEL_GRIP = 0.032;
    /**
     * Per-tick speed multipliers, applied last in the integrator.
     */
    public static final double GROUND_DRAG = 0.988;
    public static final double AIR_DRAG = 0.998;
    public static final double AIR_ACCEL_FACTOR = 0.32;
    /** Reduced horizontal steering in air. */
    public static final float AIR_INTENT_FACTOR = 0.32f;
    /**
     * Strength of the quadratic turn falloff in highSpeedTurnScale.
     */
    public static final float TURN_PENALTY = 1.35f;
    /**
     * Minimum horizontal speed before backward input acts as a brake.
     */
    public static final float BRAKE_SPEED_THRESHOLD = 0.08f;

    private SpinMovementMath() {}

    /**
     * Target rises from 42% of max at rest to 100% at full speed ratio, times 0.9 unless boosting,
     * floored at 3.4 and then capped at maxAngular; max 20 at ratio 0.5 gives 20 * 0.9 * 0.71 =
     * 12.78.
     */
    public static float targetAngular(float speedRatio, float maxAngular, boolean boosting) {
        float ratio = Mth.m_14036_(speedRatio, 0f, 1f);
        float fraction = boosting ? 1f : 0.9f;
        return Math.min(maxAngular, Math.max(3.4f, maxAngular * fraction * (0.42f + ratio * 0.58f)));
    }

    /** Display-only spin speed; compresses values above 24 RPS logarithmically. */
    public static float visualRps(float fullRps) {
        float value = Math.max(0f, fullRps);
        if (value <= 24f) return value;
        // 34 RPS displays as 24 + ln(11) * 5.5 ≈ 37.2.
        return 24f + (float) (Math.log1p(value - 24f) * 5.5D);
    }

    public static float highSpeedTurnScale(double horizontalSpeed, double maxSpeed, float grip) {
        // Decay is 1 / (1 + 1.35 r²) for speed ratio r, times a grip term clamped to 0.35..1.25;
        // at full speed with grip 1 that is 0.4255 * 0.9 ≈ 0.38. A near-zero maxSpeed counts as
        // ratio 0.
        double speedRatio = maxSpeed <= 0.0001 ? 0D : horizontalSpeed / maxSpeed;
        double decay = 1D / (1D + speedRatio * speedRatio * TURN_PENALTY);
        return (float) (decay * Mth.m_14008_(0.55D + grip * 0.35D, 0.35D, 1.25D));
    }

    public static float lerpAngular(float current, float target, boolean boosting) {
        return Mth.m_14179_(boosting ? ANGULAR_LERP_BOOST : ANGULAR_LERP, current, target);
    }

    /** Integrator with intent scale 1, no assist bias and grip scale 1. */
    public static Vec3 integrateHorizontal(
            Vec3 currentHorizontal,
            float forward,
            float strafe,
            float yaw,
            float grip,
            float turn,
            boolean onGround,
            boolean boosting,
            double maxSpeed,
            float slopeMagnitude,
            float slopeX,
            float slopeZ
    ) {
        return integrateHorizontal(currentHorizontal, forward, strafe, yaw, grip, turn,
                onGround, boosting, maxSpeed, slopeMagnitude, slopeX, slopeZ, 1f, 0f, 1f);
    }

    /** Integrator with player intent scale, assist bias and grip scale. */
    public static Vec3 integrateHorizontal(
            Vec3 currentHorizontal,
            float forward,
            float strafe,
            float yaw,
            float grip,
            float turn,
            boolean onGround,
            boolean boosting,
            double maxSpeed,
            float slopeMagnitude,
            float slopeX,
            float slopeZ,
            float intentScale,
            float assistBias,
            float gripScale
    ) {
        return integrateHorizontal(currentHorizontal, forward, strafe, yaw, grip, turn,
                onGround, boosting, maxSpeed, slopeMagnitude, slopeX, slopeZ,
                intentScale, assistBias, gripScale, 1f, 1f, 1f, 1f);
    }

    /** Integrador completo: aceleración, frenado y control por intent/grip/aire/velocidad alta. */
    public static Vec3 integrateHorizontal(
            Vec3 currentHorizontal,
            float forward,
            float strafe,
            float yaw,
            float grip,
            float turn,
            boolean onGround,
            boolean boosting,
            double maxSpeed,
            float slopeMagnitude,
            float slopeX,
            float slopeZ,
            float intentScale,
            float assistBias,
            float gripScale,
            float accelerationMult,
            float airControlMult,
            float brakeForceMult,
            float highSpeedControlMult
    ) {
        // gripScale and the acceleration, air and high-speed multipliers are floored at 0.35 where
        // used, the brake multiplier at 0.5, so tiny or negative scales cannot zero out control.
        float effectiveGrip = grip * Math.max(0.35f, gripScale);
        Vec3 horizontal = new Vec3(currentHorizontal.f_82479_, 0D, currentHorizontal.f_82481_);
        double currentSpeed = horizontal.m_82553_();

        // maxSpeed is floored at 0.05 only for this turn ratio; the later speed cap uses it as
        // passed.
        float turnScale = highSpeedTurnScale(
                currentSpeed,
                Math.max(0.05D, maxSpeed),
                effectiveGrip
        ) * Math.max(0.35f, highSpeedControlMult);

        float effectiveTurn = turn * turnScale;

        Vec3 look = VecUtil.horizontalDirection(yaw);
        Vec3 right = new Vec3(-look.f_82481_, 0D, look.f_82479_);
        float effectiveForward = forward;

        // Backward input brakes instead of reversing, but only above 0.08 speed and while moving
        // with the look (along > 0.08); it removes up to 0.22 speed, 45% of that in air, then
        // zeroes forward so the input is not applied again as acceleration. Speed 1 with grip 1
        // asks for 0.32, capped to 0.22.
        if (forward < -0.01f && currentSpeed > BRAKE_SPEED_THRESHOLD) {
            Vec3 velDir = horizontal.m_82490_(1D / currentSpeed);
            double along = velDir.m_82526_(look);
            if (along > 0.08D) {
                double brake = Math.min(0.22D, currentSpeed * (0.22D + effectiveGrip * 0.1D) * Math.max(0.5f, brakeForceMult));
                if (!onGround) brake *= 0.45D;
                horizontal = horizontal.m_82546_(velDir.m_82490_(brake));
                currentSpeed = horizontal.m_82553_();
                effectiveForward = 0f;
            }
        }

        // Wish combines forward and strafe axes and is normalized, so diagonal input accelerates
        // no faster than straight input.
        Vec3 wish = look.m_82490_(effectiveForward).m_82549_(right.m_82490_(strafe));
        boolean hasWish = wish.m_82556_() > 0.01D;
        if (hasWish) {
            wish = wish.m_82541_();
            double airFactor = onGround ? 1D : AIR_ACCEL_FACTOR * Math.max(0.35f, airControlMult);
            float effectiveIntent = onGround ? intentScale : intentScale * AIR_INTENT_FACTOR * Math.max(0.35f, airControlMult);

            // On ground with grip 1 and effective turn 1 this is 0.074 per tick, 0.1095 when
            // boosting; in air it drops to 32% at default air control.
            double accel = (ACCEL_BASE + ACCEL_GRIP * effectiveGrip) * effectiveTurn * airFactor
                    * Math.max(0.35f, accelerationMult)
                    * (boosting ? 1.48D : 1D);

            horizontal = horizontal.m_82549_(wish.m_82490_(accel));

            double speed = horizontal.m_82553_();
            if (speed > 0.0001D) {
                Vec3 velDir = horizontal.m_82490_(1D / speed);
                // Steering rotates the direction a fraction blend toward wish and keeps speed
                // minus a small slip; blend is clamped to 0.08..0.55, so slip runs from 1.84% down
                // to 0.9%. Intent of 2 or more lifts the minimum turn to 0.35.
                double minTurn = SpinCommonConfig.minTurnAuthority();
                if (effectiveIntent >= 2.0f) {
                    minTurn = Math.max(minTurn, 0.35D);
                }
                double pull = SpinCommonConfig.intentPullScale() * effectiveIntent;
                double blend = Mth.m_14008_(minTurn + effectiveTurn * effectiveGrip * pull, 0.08D, 0.55D);
                Vec3 newDir = velDir.m_82549_(wish.m_82546_(velDir).m_82490_(blend)).m_82541_();
                double slip = (1D - blend) * 0.02D;
                horizontal = newDir.m_82490_(speed * (1D - slip));
            }
        }

        // On ground, pushes against the (slopeX, slopeZ) vector with force at most 0.035, reduced
        // by grip: grip 1 scales it by 0.8.
        if (onGround && slopeMagnitude > 0.03f) {
            double slopeForce = Math.min(0.035D, slopeMagnitude * 0.022D)
                    * (1.15D - Math.min(1D, effectiveGrip * 0.35D));
            horizontal = horizontal.m_82520_(-slopeX * slopeForce, 0D, -slopeZ * slopeForce);
        }

        double drag = onGround ? GROUND_DRAG : AIR_DRAG;
        // A gripScale above 1.05 on ground uses heavier drag, 0.972.
        if (gripScale > 1.05f && onGround) {
            drag = Math.min(drag, 0.972D);
        }
        // The cap comes before drag, so the returned speed is at most maxSpeed times drag.
        if (horizontal.m_82553_() > maxSpeed) {
            horizontal = horizontal.m_82541_().m_82490_(maxSpeed);
        }

        return horizontal.m_82490_(drag);
    }

    /** Wish direction from intent axes. */
    public static Vec3 wishDirection(float forward, float strafe, float yaw) {
        Vec3 look = VecUtil.horizontalDirection(yaw);
        Vec3 right = new Vec3(-look.f_82481_, 0D, look.f_82479_);
        Vec3 wish = look.m_82490_(forward).m_82549_(right.m_82490_(strafe));
        return wish.m_82556_() > 0.01D ? wish.m_82541_() : look;
    }
}
