/*
 * Pure functions that turn charge, aim and player stats into impulse vectors for a look-based
 * leap, a yaw-based jump and an aimed launch, plus helpers for charge curves and control penalty.
 * The launch path is shared: launchImpulse clamps pitch and applies chargeBenefit, and both
 * trajectory previews start from 1.15 times that vector and step it with the same gravity and
 * drag. A last helper sorts an impact speed into a landing tier.
 */
package com.alrevio.spinmysuperman.system;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Curvas de potencia para impulsos (probar sin juego). */
public final class SpinLaunchMath {

    /** Pitch máximo hacia arriba permitido al apuntar. */
    public static final float MAX_PITCH_UP = 35F;
    /**
     * Downward aim limit in degrees; with MAX_PITCH_UP the aim range is -35 (up) to 72 (down).
     */
    public static final float MAX_PITCH_DOWN = 72F;

    /**
     * Penalty length at which controlPenaltyFactor reaches 0.58; larger tick counts drive it down
     * to its 0.55 floor.
     */
    public static final int CONTROL_PENALTY_TICKS = 12;
    /**
     * Charge window: held ticks below 4 give no charge, and 4 to 20 map linearly onto 0..1.
     */
    public static final int JUMP_CHARGE_MIN = 4;
    public static final int JUMP_CHARGE_MAX = 20;
    /** Impulso horizontal máximo del salto largo. */
    public static final double MAX_LEAP_HORIZONTAL = 2.15;

    private SpinLaunchMath() {}

    public static float clampAimPitch(float pitch) {
        return Mth.m_14036_(pitch, -MAX_PITCH_UP, MAX_PITCH_DOWN);
    }

    /**
     * Quadratic curve from 0.72 at no charge to 1.22 at full charge, with input clamped to 0..1
     * first; charge 0.5 gives 0.72 + 0.19 + 0.03 = 0.94.
     */
    public static float chargeBenefit(float charge01) {
        float c = Mth.m_14036_(charge01, 0F, 1F);
        return 0.72F + c * 0.38F + c * c * 0.12F;
    }

    /**
     * Scales control by 1 - 0.42 * (ticks / 12), clamped to 0.55..1; 6 ticks gives 0.79, and zero
     * or negative ticks give 1.
     */
    public static float controlPenaltyFactor(int remainingPenaltyTicks) {
        if (remainingPenaltyTicks <= 0) return 1F;
        float t = remainingPenaltyTicks / (float) CONTROL_PENALTY_TICKS;
        return Mth.m_14036_(1F - t * 0.42F, 0.55F, 1F);
    }

    /**
     * 12 held ticks gives (12 - 4) / 16 = 0.5; anything from 20 up gives 1.
     */
    public static float jumpChargeFraction(int heldTicks) {
        if (heldTicks < JUMP_CHARGE_MIN) return 0F;
        return Mth.m_14036_((heldTicks - JUMP_CHARGE_MIN) / (float) (JUMP_CHARGE_MAX - JUMP_CHARGE_MIN), 0F, 1F);
    }

    /**
     * Salto según la mirada: momentum, carga e intención de avanzar.
     * Mirar hacia arriba aumenta el impulso vertical.
     */
    public static Vec3 lookBasedLeap(Player player, Vec3 carryHorizontal, float charge01, boolean forwardIntent,
                                     double jumpPower, float massMul, float speedBonus) {
        float c = Mth.m_14036_(charge01, 0F, 1F);
        Vec3 look = player.m_20154_();
        // A zero-length look falls back to the yaw direction; otherwise it is normalized, so its y
        // is the vertical look component used below.
        if (look.m_82556_() < 1.0e-8) {
            look = VecUtil.horizontalDirection(player.m_146908_());
        } else {
            look = look.m_82541_();
        }
        Vec3 horizontal = new Vec3(look.f_82479_, 0D, look.f_82481_);
        // Looking almost straight up or down leaves no horizontal part, so the yaw direction is
        // used instead.
        if (horizontal.m_82556_() < 1.0e-6) horizontal = VecUtil.horizontalDirection(player.m_146908_());
        horizontal = horizontal.m_82541_();

        // Upward look raises lift, capped at 0.55; downward look can lower it by at most 0.2.
        double pitchInfluence = Mth.m_14008_(look.f_82480_, -0.2D, 0.55D);
        float mass = Math.max(0.65F, massMul);
        double power = Math.max(0.42D, jumpPower);

        double targetDist;
        if (forwardIntent) {
            // Forward leaps aim far: charge 1 with speedBonus 1 gives 6 + 12 + 3.5 = 21.5, plus 2
            // for near-full charge = 23.5, capped at 24.
            targetDist = 6D + c * 12D + Math.min(4D, speedBonus * 3.5D);
            if (c >= 0.92F) targetDist = Math.min(24D, targetDist + 2D);
        } else {
            targetDist = 3.5D + c * 6.5D + Math.min(2D, speedBonus * 1.5D);
        }
        // Heavier players lose distance by the square root of mass; mass 4 halves it.
        double distFactor = targetDist / Math.sqrt(mass);

        double horizScale = forwardIntent ? 0.145D : 0.115D;
        // Continuing the example with mass 1 and power 1: 23.5 * 0.145 * 1.3 ≈ 4.43, clamped down
        // to 2.15.
        double horizImpulse = Mth.m_14008_(distFactor * horizScale * (0.9D + power * 0.4D), 0.42D, MAX_LEAP_HORIZONTAL);

        double baseLift = forwardIntent ? 0.58D : 0.62D;
        // Example, forward, look y 0.55, power 1, charge 1: 0.58 + 0.3025 = 0.8825, times 1, plus
        // 0.22 = 1.1025, inside the 0.48..1.35 clamp.
        double vertical = baseLift + pitchInfluence * (forwardIntent ? 0.55D : 0.7D);
        vertical *= power;
        vertical += c * (forwardIntent ? 0.22D : 0.28D);
        vertical = Mth.m_14008_(vertical, 0.48D, 1.35D);

        Vec3 carry = new Vec3(carryHorizontal.f_82479_, 0D, carryHorizontal.f_82481_);
        // Only momentum already moving along the leap direction carries over, never negative; the
        // kept part is at most 55% of it and at most 45% of the new impulse.
        double carryAlong = Math.max(0D, carry.m_82526_(horizontal));
        double keep = Math.min(carryAlong * 0.55D, horizImpulse * 0.45D);
        return horizontal.m_82490_(horizImpulse + keep).m_82520_(0D, vertical, 0D);
    }

    public static Vec3 jumpImpulse(Vec3 horizontal, float yaw, float charge01, double jumpPower) {
        // Adds a yaw-facing boost of 0.55 to 1.5 on top of the full current horizontal velocity;
        // vertical is jumpPower times (0.7 + 0.28 * charge), so power 0.42 at full charge gives
        // 0.4116.
        Vec3 lookH = VecUtil.horizontalDirection(yaw);
        float c = Mth.m_14036_(charge01, 0F, 1F);
        double forwardBoost = 0.55D + c * 0.95D;
        double vertical = jumpPower * (0.7D + charge01 * 0.28D);
        Vec3 carry = new Vec3(horizontal.f_82479_, 0D, horizontal.f_82481_);
        return new Vec3(
                carry.f_82479_ + lookH.f_82479_ * forwardBoost,
                vertical,
                carry.f_82481_ + lookH.f_82481_ * forwardBoost
        );
    }

    public static Vec3 launchImpulse(float yaw, float pitch, float charge01, float launchBias) {
        // Charge 0 at level aim gives benefit 0.72, horizontal 0.92 * 0.72 ≈ 0.66 and vertical
        // 0.18; charge 1 aimed 35 up gives horizontal 1.97 * 1.22 ≈ 2.40, later scaled by cos 35 ≈
        // 0.82.
        float aimPitch = clampAimPitch(pitch);
        float benefit = chargeBenefit(charge01);
        float yawRad = yaw * 0.017453292F;
        float pitchRad = aimPitch * 0.017453292F;

        double horizontal = (0.92D + charge01 * 1.05D) * benefit * (1D + launchBias * 0.28D);
        // Aiming down lowers lift, and the 0.08 floor keeps some: pitch 72 at charge 0 gives about
        // -0.012, raised to 0.08.
        double vertical = Math.max(0.08D, -Math.sin(pitchRad) * 0.28D * benefit + 0.18D + charge01 * 0.22D);

        double cosP = Math.cos(pitchRad);
        // Yaw maps to (-sin, cos) on x and z, the game's facing convention; pitch only shortens
        // the horizontal part.
        return new Vec3(
                -Math.sin(yawRad) * cosP * horizontal,
                vertical,
                Math.cos(yawRad) * cosP * horizontal
        );
    }

    public static List<Vec3> simulateTrajectory(Vec3 origin, float yaw, float pitch, float charge01, float launchBias, int steps) {
        // Capacity is floored at 1; steps of zero or less return just the origin.
        List<Vec3> points = new ArrayList<>(Math.max(1, steps));
        Vec3 vel = launchImpulse(yaw, pitch, charge01, launchBias).m_82490_(1.15D);
        Vec3 pos = origin;
        points.add(pos);
        for (int i = 0; i < steps; i++) {
            // Each step adds 0.06 downward, applies 0.988 drag, then moves; the loop ends after
            // the first point more than 12 blocks below the origin, keeping that point.
            vel = vel.m_82520_(0D, -0.06D, 0D).m_82490_(0.988D);
            pos = pos.m_82549_(vel);
            points.add(pos);
            if (pos.f_82480_ < origin.f_82480_ - 12D) break;
        }
        return points;
    }

    /** Trayectoria recortada al primer bloque sólido. */
    public static List<Vec3> simulateTrajectoryClipped(Level level, Vec3 origin, float yaw, float pitch, float charge01,
                                                       float launchBias, int steps) {
        List<Vec3> points = new ArrayList<>();
        Vec3 vel = launchImpulse(yaw, pitch, charge01, launchBias).m_82490_(1.15D);
        Vec3 pos = origin;
        points.add(pos);
        // Here each step moves by the current velocity and only then applies gravity and drag, so
        // the points differ from simulateTrajectory's for the same input.
        for (int i = 0; i < steps; i++) {
            Vec3 next = pos.m_82549_(vel);
            if (level != null) {
                // Traces the step segment against block collision shapes, ignoring fluids; a hit
                // ends the list at the hit point. A null level skips tracing.
                BlockHitResult hit = level.m_45547_(new ClipContext(
                        pos,
                        next,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE,
                        null));
                if (hit.m_6662_() != HitResult.Type.MISS) {
                    points.add(hit.m_82450_());
                    return points;
                }
            }
            vel = vel.m_82520_(0D, -0.06D, 0D).m_82490_(0.988D);
            pos = next;
            points.add(pos);
            if (pos.f_82480_ < origin.f_82480_ - 12D) break;
        }
        return points;
    }

    public enum LandingTier { NONE, LOW, MID, HIGH }

    /**
     * Thresholds: below 0.35 is LOW, below 0.85 is MID, otherwise HIGH; 0.5 gives MID.
     */
    public static LandingTier classifyLanding(double impactSpeed) {
        if (impactSpeed < 0.35D) return LandingTier.LOW;
        if (impactSpeed < 0.85D) return LandingTier.MID;
        return LandingTier.HIGH;
    }
}
