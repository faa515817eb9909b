/*
 * Pairs a target role with an optional target entity, a fallback anchor and a desired direction,
 * and resolves the point the mob should aim at.
 */
package com.alrevio.spinmysuperman.spinmob;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public record SpinMobTargetContext(SpinMobTargetRole role, LivingEntity target, Vec3 anchor, Vec3 desiredDirection) {
    public static SpinMobTargetContext none(LivingEntity source) {
        return new SpinMobTargetContext(SpinMobTargetRole.NONE, null, source.m_20182_(), Vec3.f_82478_);
    }

    /**
     * Falls back in order: the target while it is non-null and m_6084_ is true, then the anchor,
     * then the source's own m_20182_. A context from none() has a null target, so it resolves to
     * the anchor captured at creation.
     */
    public Vec3 point(LivingEntity source) {
        if (this.target != null && this.target.m_6084_()) {
            return this.target.m_20182_();
        }
        return this.anchor == null ? source.m_20182_() : this.anchor;
    }

    public double distanceTo(LivingEntity source) {
        return source.m_20182_().m_82554_(this.point(source));
    }

    public boolean isFleeing() {
        return this.role == SpinMobTargetRole.FLEE_SOURCE;
    }

    public boolean isRiderControlled() {
        return this.role == SpinMobTargetRole.RIDER_INPUT;
    }
}
