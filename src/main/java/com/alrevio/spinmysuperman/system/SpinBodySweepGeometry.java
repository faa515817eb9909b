/*
 * Runs the same substep sweep as SpinBodyCollisionSystem but without player data. The caller
 * passes start and end positions, start and end angles in degrees, a part list and the substep
 * bounds. It gets back a named Hit carrying its substep number. humanoidParts builds the matching
 * body layout with one fixed held-item volume and no surface filtering, damage or reach.
 * shouldSkipContact decides whether a movement jump should void contact checks.
 */
package com.alrevio.spinmysuperman.system;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 轻量扫掠几何：不依赖玩家数据的子步命中计算。
 */
public final class SpinBodySweepGeometry {

    public record Part(String name, double localX, double localY, double localZ,
                       double radius, double halfHeight) {}

    /**
     * substep is 1-based, counting from the first interpolated position after start.
     */
    public record Hit(String part, Vec3 point, int substep) {}

    private SpinBodySweepGeometry() {}

    /**
     * Same body offsets and sizes as buildParts in SpinBodyCollisionSystem, without surface
     * filtering, weapon tuning or reach scaling.
     */
    public static List<Part> humanoidParts(double height, float shoulderWidth, float waistWidth, float hipWidth,
                                           boolean heldItem) {
        List<Part> parts = new ArrayList<>();
        double shoulder = 0.34 * shoulderWidth;
        double hip = 0.22 * hipWidth;
        parts.add(new Part("head", 0, height * 0.86, 0, 0.22, 0.11));
        parts.add(new Part("torso", 0, height * 0.61, 0, 0.28 * waistWidth, 0.17));
        parts.add(new Part("hips", 0, height * 0.43, 0, 0.27 * hipWidth, 0.12));
        parts.add(new Part("left_arm", -shoulder, height * 0.64, 0, 0.18, 0.19));
        parts.add(new Part("right_arm", shoulder, height * 0.64, 0, 0.18, 0.19));
        parts.add(new Part("left_leg", -hip, height * 0.22, 0, 0.18, 0.20));
        parts.add(new Part("right_leg", hip, height * 0.22, 0, 0.18, 0.20));
        if (heldItem) {
            // The held volume is fixed on the +x side at 1.48 times the shoulder offset, slightly
            // forward at z 0.08.
            parts.add(new Part("held", shoulder * 1.48, height * 0.63, 0.08, 0.15, 0.26));
        }
        return parts;
    }

    public static Optional<Hit> findContact(Vec3 start, Vec3 end, double startAngleDeg, double endAngleDeg,
                                            List<Part> parts, AABB targetBox, int minSubsteps, int maxSubsteps) {
        // Empty or null parts and a null target return empty. start and end are not checked.
        if (parts == null || parts.isEmpty() || targetBox == null) {
            return Optional.empty();
        }
        double linearDistance = end.m_82554_(start);
        double angleDelta = endAngleDeg - startAngleDeg;
        // The lower bound is at least 1 and the upper at least minSubsteps. Bounds of 2 and 6
        // match SpinBodyCollisionSystem. minSubsteps 4 with maxSubsteps 3 forces exactly 4.
        int substeps = net.minecraft.util.Mth.m_14045_(
                (int) Math.ceil(Math.max(linearDistance / 0.32, Math.abs(angleDelta) / 20.0)),
                Math.max(1, minSubsteps),
                Math.max(minSubsteps, maxSubsteps));
        Vec3 targetCenter = targetBox.m_82399_();
        Hit best = null;
        double bestDist = Double.MAX_VALUE;
        for (Part part : parts) {
            Vec3 previous = partCenter(start, Math.toRadians(startAngleDeg), part);
            // After the first hit, parts stop stepping past its substep, since later steps can't
            // beat it.
            for (int step = 1; step <= substeps && (best == null || step <= best.substep()); step++) {
                double t = step / (double) substeps;
                Vec3 position = start.m_165921_(end, t);
                double angle = Math.toRadians(net.minecraft.util.Mth.m_14139_(t, startAngleDeg, endAngleDeg));
                Vec3 current = partCenter(position, angle, part);
                AABB expanded = targetBox.m_82377_(part.radius(), part.halfHeight(), part.radius());
                Hit candidate = null;
                // A path crossing of the inflated box is clamped onto the target. Otherwise the
                // part's current box is tested for overlap, and the point of that box nearest the
                // target center is used.
                Optional<Vec3> clipped = expanded.m_82371_(previous, current);
                if (clipped.isPresent()) {
                    candidate = new Hit(part.name(), closestPoint(targetBox, clipped.get()), step);
                } else {
                    AABB box = partBox(current, part);
                    if (box.m_82381_(targetBox)) {
                        candidate = new Hit(part.name(), closestPoint(box, targetCenter), step);
                    }
                }
                if (candidate != null) {
                    double dist = candidate.point().m_82557_(targetCenter);
                    // The lower substep wins, then the smaller squared distance to the target
                    // center. A later part wins only by beating an equal substep.
                    if (best == null || candidate.substep() < best.substep() || (candidate.substep() == best.substep() && dist < bestDist)) {
                        best = candidate;
                        bestDist = dist;
                    }
                }
                previous = current;
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * An explicit discontinuity always skips. Otherwise SpinMovementDiscontinuity judges the step
     * from last to current against velocity and angular speed.
     */
    public static boolean shouldSkipContact(boolean discontinuity, Vec3 last, Vec3 current, Vec3 velocity, float angular) {
        if (discontinuity) {
            return true;
        }
        return SpinMovementDiscontinuity.exceedsLegitimateDistance(last, current, velocity, angular);
    }

    /**
     * Rotates the part's local x/z offset by angle in radians about the vertical axis, then adds
     * localY.
     */
    private static Vec3 partCenter(Vec3 playerPosition, double angle, Part part) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double rx = part.localX() * cos - part.localZ() * sin;
        double rz = part.localX() * sin + part.localZ() * cos;
        return playerPosition.m_82520_(rx, part.localY(), rz);
    }

    private static AABB partBox(Vec3 center, Part part) {
        return new AABB(
                center.f_82479_ - part.radius(), center.f_82480_ - part.halfHeight(), center.f_82481_ - part.radius(),
                center.f_82479_ + part.radius(), center.f_82480_ + part.halfHeight(), center.f_82481_ + part.radius());
    }

    /**
     * Clamps each coordinate into the box's range on that axis, giving the box point nearest to
     * point.
     */
    private static Vec3 closestPoint(AABB box, Vec3 point) {
        return new Vec3(
                Mth.m_14008_(point.f_82479_, box.f_82288_, box.f_82291_),
                Mth.m_14008_(point.f_82480_, box.f_82289_, box.f_82292_),
                Mth.m_14008_(point.f_82481_, box.f_82290_, box.f_82293_));
    }
}
