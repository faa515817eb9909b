/*
 * Vector helpers for horizontal movement: yaw to direction, rotation about the vertical axis,
 * reflection off a surface and sliding around another entity.
 */
package com.alrevio.spinmysuperman.system;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class VecUtil {
    /**
     * Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0); the factor converts degrees to radians.
     */
    public static Vec3 horizontalDirection(float yawDegrees) {
        float rad = yawDegrees * 0.017453292F;
        return new Vec3(-Mth.m_14031_(rad), 0.0, Mth.m_14089_(rad));
    }

    /**
     * Rotates within the XZ plane and keeps Y.
     */
    public static Vec3 rotateY(Vec3 vector, double radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);

        return new Vec3(
                vector.f_82479_ * cos - vector.f_82481_ * sin,
                vector.f_82480_,
                vector.f_82479_ * sin + vector.f_82481_ * cos
        );
    }

    public static Vec3 safeHorizontal(Vec3 vector, Vec3 fallback) {
        Vec3 horizontal = new Vec3(vector.f_82479_, 0.0, vector.f_82481_);
        // A near-zero horizontal length returns fallback instead of a normalized vector.
        return horizontal.m_82556_() < 1.0E-6 ? fallback : horizontal.m_82541_();
    }

    /**
     * Returns v − (1 + restitution)(v·n)n, so 1 mirrors the normal part and 0 removes it. For v =
     * (0, -1, 0), n = (0, 1, 0) and 0.5 the result is (0, 0.5, 0).
     */
    public static Vec3 reflect(Vec3 velocity, Vec3 normal, double restitution) {
        Vec3 unitNormal = normal.m_82541_();
        return velocity.m_82546_(
                unitNormal.m_82490_((1.0 + restitution) * velocity.m_82526_(unitNormal))
        );
    }

    /**
     * Keeps 45% of the mover's velocity and adds a horizontal push of length strength, at right
     * angles to the line from anchor to mover.
     */
    public static void slideAround(Entity mover, Entity anchor, double strength) {
        Vec3 radial = mover.m_20182_().m_82546_(anchor.m_20182_());

        Vec3 tangent = new Vec3(-radial.f_82481_, 0.0, radial.f_82479_).m_82541_().m_82490_(strength);

        mover.m_20256_(mover.m_20184_().m_82490_(0.45).m_82549_(tangent));
    }

    private VecUtil() {
    }
}
