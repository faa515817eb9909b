/*
 * Immutable impact mark whose tick returns a copy with ttl lowered by one and every other field
 * unchanged.
 */
package com.alrevio.spinmysuperman.client.trail;

import net.minecraft.world.phys.Vec3;

public record SpinTrailImpact(Vec3 position, Vec3 normal, float intensity, int color, int ttl, boolean hard, boolean wet) {
    public SpinTrailImpact tick() {
        return new SpinTrailImpact(position, normal, intensity, color, ttl - 1, hard, wet);
    }
}
