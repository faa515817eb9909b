/*
 * Record of where a trail meets the ground: primary and secondary materials with their blend
 * ratio, the ground height and the contact point.
 */
package com.alrevio.spinmysuperman.client.trail;

import net.minecraft.world.phys.Vec3;

public record SpinTrailGroundContact(
        SpinTrailGroundMaterial primary,
        SpinTrailGroundMaterial secondary,
        float secondaryRatio,
        double groundY,
        Vec3 contactPoint
) {
    /**
     * Builds the airborne case: both materials AIR, ratio 0, and height and contact taken from the
     * given position.
     */
    public static SpinTrailGroundContact air(final Vec3 position) {
        return new SpinTrailGroundContact(SpinTrailGroundMaterial.AIR, SpinTrailGroundMaterial.AIR, 0.0F, position.f_82480_, position);
    }
}
