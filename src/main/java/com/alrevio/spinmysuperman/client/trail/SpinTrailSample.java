/*
 * Immutable per-tick snapshot of a spinning entity's trail state: motion and spin, visual style
 * and colours, ground contact, body size, status flags and a segment-break marker. SpinTrailBuffer
 * compares consecutive samples on position, visualKey, height, speed and ground fields, and sets
 * breakBefore through withBreakBefore.
 */
package com.alrevio.spinmysuperman.client.trail;

import com.alrevio.spinmysuperman.core.SpinBodyPose;
import com.alrevio.spinmysuperman.core.SpinContactSurface;
import com.alrevio.spinmysuperman.core.SpinTrailProfile;
import com.alrevio.spinmysuperman.core.SpinTrailType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public record SpinTrailSample(
        Vec3 position,
        Vec3 motion,
        float yaw,
        float angularVelocity,
        float linearSpeed,
        boolean clockwise,
        SpinBodyPose pose,
        SpinContactSurface contactSurface,
        SpinTrailType trailType,
        SpinTrailProfile trailProfile,
        ResourceLocation visualKey,
        int primaryColor,
        int secondaryColor,
        int cosmeticTier,
        boolean onGround,
        SpinTrailGroundMaterial groundMaterial,
        SpinTrailGroundMaterial secondaryGroundMaterial,
        float secondaryGroundRatio,
        double groundY,
        Vec3 contactPoint,
        float entityWidth,
        float entityHeight,
        boolean boosting,
        boolean braking,
        boolean unstable,
        boolean boss,
        boolean mob,
        boolean breakBefore,
        int detailLevel,
        long gameTime
) {
    /**
     * Copy with only position replaced; breakBefore, gameTime and every other component carry
     * over, so a moved sample keeps its segment flag.
     */
    public SpinTrailSample withPosition(final Vec3 nextPosition) {
        return new SpinTrailSample(nextPosition, motion, yaw, angularVelocity, linearSpeed, clockwise,
                pose, contactSurface, trailType, trailProfile,
                visualKey, primaryColor, secondaryColor, cosmeticTier,
                onGround, groundMaterial, secondaryGroundMaterial, secondaryGroundRatio, groundY, contactPoint,
                entityWidth, entityHeight, boosting, braking, unstable, boss, mob,
                breakBefore, detailLevel, gameTime);
    }

    /**
     * Copy with only breakBefore replaced; arguments follow the record header order, so a new
     * component must be added to both copy methods.
     */
    public SpinTrailSample withBreakBefore(final boolean value) {
        return new SpinTrailSample(position, motion, yaw, angularVelocity, linearSpeed, clockwise,
                pose, contactSurface, trailType, trailProfile,
                visualKey, primaryColor, secondaryColor, cosmeticTier,
                onGround, groundMaterial, secondaryGroundMaterial, secondaryGroundRatio, groundY, contactPoint,
                entityWidth, entityHeight, boosting, braking, unstable, boss, mob,
                value, detailLevel, gameTime);
    }
}
