/*
 * Builds five capsule-shaped hit zones around a spinning dragon and finds which one a target
 * touches. zones derives a frame from motion and facing, then rolls the sideways and up vectors by
 * the spin's visualAngle. It places head, body, wing-tip and tail segments, using a separate
 * upright layout in phase 3. Each capsule carries multipliers and a cooldown for callers.
 * firstIntersection rebuilds the zones on every call and picks the touching capsule whose segment
 * lies nearest the target's center.
 */
package com.alrevio.spinmysuperman.spinmob.system;

import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

public final class DragonSpinGeometry {
    public enum Zone {
        HEAD,
        BODY_INNER,
        LEFT_WING_TIP,
        RIGHT_WING_TIP,
        TAIL_AXIS;
    }

    public record Capsule(Zone zone, Vec3 start, Vec3 end, double radius,
            float damageMultiplier, float pushMultiplier,
            float balanceMultiplier, int cooldownTicks) {
        public boolean intersects(LivingEntity target) {
            Vec3 targetCenter = target.m_20191_().m_82399_();
            // The target's size radius is the largest of 0.35, 0.55 × m_20205_() and 0.22 ×
            // m_20206_(). With 0.6 and 1.8 that is max(0.35, 0.33, 0.396) = 0.396.
            double targetRadius = Math.max(0.35, Math.max(target.m_20205_() * 0.55,
                    target.m_20206_() * 0.22));
            // Comparing squared values avoids a square root.
            return distanceSquaredToSegment(targetCenter, start, end)
                    <= square(radius + targetRadius);
        }
    }

    public static List<Capsule> zones(EnderDragon dragon, SpinMobData data) {
        Vec3 forward = SpinMobSystem.safeDirection(dragon.m_20184_(), dragon.m_20154_());
        // When forward's f_82480_ component exceeds 0.88 in magnitude, the frame is built from the
        // facing direction instead, with +z as the fallback.
        if (Math.abs(forward.f_82480_) > 0.88) {
            forward = SpinMobSystem.safeDirection(dragon.m_20154_(), new Vec3(0.0, 0.0, 1.0));
        }
        Vec3 horizontalForward = SpinMobSystem.safeHorizontal(forward,
                new Vec3(0.0, 0.0, 1.0));
        Vec3 baseRight = new Vec3(
                -horizontalForward.f_82481_, 0.0, horizontalForward.f_82479_).m_82541_();
        Vec3 baseUp = baseRight.m_82537_(horizontalForward).m_82541_();
        // visualAngle is taken in degrees. Rolling r and u about horizontalForward turns the wing
        // line with the spin, so at 90 degrees r lies along ±baseUp.
        double roll = Math.toRadians(data.visualAngle());
        Vec3 r = rotateAroundAxis(baseRight, horizontalForward, roll);
        Vec3 u = rotateAroundAxis(baseUp, horizontalForward, roll);
        Vec3 center = dragon.m_20182_().m_82520_(0.0, 2.4, 0.0);
        // Phase 3 stands the layout upright, with the head above center, the tail below and the
        // body along the vertical. The wings swing in the horizontal plane, their heights offset
        // by ±sin(roll) × 2.6, e.g. ±2.6 at a roll of 90 degrees.
        if (data.phase() == 3) {
            Vec3 verticalAxis = new Vec3(0.0, 1.0, 0.0);
            Vec3 wingAxis = rotateAroundAxis(new Vec3(1.0, 0.0, 0.0), verticalAxis, roll);
            Vec3 opposite = wingAxis.m_82490_(-1.0);
            double wingOffset = Math.sin(roll) * 2.6;
            return List.of(
                    new Capsule(Zone.HEAD, center.m_82520_(0.0, 5.8, 0.0),
                            center.m_82520_(0.0, 8.2, 0.0), 1.8,
                            1.12F, 1.05F, 1.00F, 9),
                    new Capsule(Zone.BODY_INNER, center.m_82520_(0.0, -3.2, 0.0),
                            center.m_82520_(0.0, 4.8, 0.0), 2.30,
                            0.42F, 0.55F, 0.55F, 12),
                    new Capsule(Zone.LEFT_WING_TIP,
                            center.m_82549_(wingAxis.m_82490_(3.0)).m_82520_(0.0, wingOffset, 0.0),
                            center.m_82549_(wingAxis.m_82490_(12.0)).m_82520_(0.0, wingOffset, 0.0),
                            1.45, 1.65F, 1.60F, 1.25F, 8),
                    new Capsule(Zone.RIGHT_WING_TIP,
                            center.m_82549_(opposite.m_82490_(3.0)).m_82520_(0.0, -wingOffset, 0.0),
                            center.m_82549_(opposite.m_82490_(12.0)).m_82520_(0.0, -wingOffset, 0.0),
                            1.45, 1.65F, 1.60F, 1.25F, 8),
                    new Capsule(Zone.TAIL_AXIS, center.m_82520_(0.0, -4.0, 0.0),
                            center.m_82520_(0.0, -10.0, 0.0), 1.30,
                            1.30F, 1.42F, 1.15F, 9));
        }
        // Otherwise the head spans +4 to +8 along horizontalForward, the tail −2.5 to −12.5, and
        // the wing tips 3.2 to 12.2 along ±r. Body hits scale damage by 0.45 and wing tips by
        // 1.72.
        return List.of(
                new Capsule(Zone.HEAD,
                        center.m_82549_(horizontalForward.m_82490_(4.0)).m_82549_(u.m_82490_(0.5)),
                        center.m_82549_(horizontalForward.m_82490_(8.0)).m_82549_(u.m_82490_(0.8)),
                        1.75, 1.28F, 1.14F, 1.05F, 9),
                new Capsule(Zone.BODY_INNER,
                        center.m_82549_(horizontalForward.m_82490_(-2.6)),
                        center.m_82549_(horizontalForward.m_82490_(3.5)),
                        2.25, 0.45F, 0.58F, 0.55F, 12),
                new Capsule(Zone.LEFT_WING_TIP,
                        center.m_82549_(r.m_82490_(3.2)).m_82549_(u.m_82490_(0.5)),
                        center.m_82549_(r.m_82490_(12.2)).m_82549_(u.m_82490_(0.8)),
                        1.35, 1.72F, 1.62F, 1.30F, 7),
                new Capsule(Zone.RIGHT_WING_TIP,
                        center.m_82549_(r.m_82490_(-3.2)).m_82549_(u.m_82490_(-0.5)),
                        center.m_82549_(r.m_82490_(-12.2)).m_82549_(u.m_82490_(-0.8)),
                        1.35, 1.72F, 1.62F, 1.30F, 7),
                new Capsule(Zone.TAIL_AXIS,
                        center.m_82549_(horizontalForward.m_82490_(-2.5)),
                        center.m_82549_(horizontalForward.m_82490_(-12.5)).m_82549_(u.m_82490_(-0.6)),
                        1.25, 1.38F, 1.48F, 1.20F, 8));
    }

    /**
     * Returns null when no capsule touches the target. On equal distances the earlier zone in list
     * order wins, because the comparison is strict.
     */
    public static Capsule firstIntersection(EnderDragon dragon, SpinMobData data, LivingEntity target) {
        Capsule found = null;
        double bestDistance = Double.MAX_VALUE;
        Vec3 targetCenter = target.m_20191_().m_82399_();
        for (Capsule zone : zones(dragon, data)) {
            if (!zone.intersects(target)) {
                continue;
            }
            double distance = distanceSquaredToSegment(targetCenter, zone.start(), zone.end());
            if (distance < bestDistance) {
                bestDistance = distance;
                found = zone;
            }
        }
        return found;
    }

    /**
     * Rodrigues' rotation: v cosθ + (k × v) sinθ + k (k·v)(1 − cosθ), with k the normalized axis.
     */
    private static Vec3 rotateAroundAxis(Vec3 vector, Vec3 axis, double radians) {
        Vec3 normalizedAxis = axis.m_82541_();
        double cosine = Math.cos(radians);
        double sine = Math.sin(radians);
        return vector.m_82490_(cosine)
                .m_82549_(normalizedAxis.m_82537_(vector).m_82490_(sine))
                .m_82549_(normalizedAxis.m_82490_(
                        normalizedAxis.m_82526_(vector) * (1.0 - cosine)));
    }

    private static double distanceSquaredToSegment(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 segment = end.m_82546_(start);
        double lengthSquared = segment.m_82556_();
        // A near-zero-length segment falls back to point distance, which avoids dividing by zero.
        if (lengthSquared < 1.0E-8) {
            return point.m_82557_(start);
        }
        // The projection parameter is limited to the segment. For example, start (0,0,0), end
        // (10,0,0) and point (15,3,0) give t = 1.5, which becomes 1, for a squared distance of 5²
        // + 3² = 34.
        double t = Math.max(0.0, Math.min(1.0,
                point.m_82546_(start).m_82526_(segment) / lengthSquared));
        return point.m_82557_(start.m_82549_(segment.m_82490_(t)));
    }

    private static double square(double value) {
        return value * value;
    }

    private DragonSpinGeometry() {
    }
}
