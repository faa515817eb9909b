/*
 * Holds the shape, lane, wave, width, direction and offset settings of a spin trail and builds
 * them from a core's visual JSON. fromJson reads the "trail_profile" object inside visual, giving
 * each read the matching field of defaultFor(fallbackType) as its default, and new JsonObject() as
 * the default for the object itself. defaultFor supplies one fixed profile for each SpinTrailType.
 */
package com.alrevio.spinmysuperman.core;

import com.google.gson.JsonObject;

import net.minecraft.util.GsonHelper;
import net.minecraft.util.Mth;

public record SpinTrailProfile(
        SpinTrailShape shape,
        int lanes,
        float amplitude,
        float frequency,
        float width,
        SpinTrailDirectionMode directionMode,
        boolean segmented,
        float verticalOffset
) {
    public static SpinTrailProfile fromJson(JsonObject visual, SpinTrailType fallbackType) {
        SpinTrailProfile fallback = defaultFor(fallbackType);
        JsonObject json = GsonHelper.m_13841_(visual, "trail_profile", new JsonObject());
        return new SpinTrailProfile(
                SpinTrailShape.fromString(GsonHelper.m_13851_(json, "shape", fallback.shape().serializedName()), fallback.shape()),
                Mth.m_14045_(GsonHelper.m_13824_(json, "lanes", fallback.lanes()), 1, 4),
                Mth.m_14036_(GsonHelper.m_13820_(json, "amplitude", fallback.amplitude()), 0.0F, 1.5F),
                Mth.m_14036_(GsonHelper.m_13820_(json, "frequency", fallback.frequency()), 0.05F, 4.0F),
                Mth.m_14036_(GsonHelper.m_13820_(json, "width", fallback.width()), 0.015F, 0.65F),
                SpinTrailDirectionMode.fromString(GsonHelper.m_13851_(json, "direction_mode", fallback.directionMode().serializedName())),
                GsonHelper.m_13855_(json, "segmented", fallback.segmented()),
                Mth.m_14036_(GsonHelper.m_13820_(json, "vertical_offset", fallback.verticalOffset()), -1.5F, 1.5F)
        );
    }

    public static SpinTrailProfile defaultFor(SpinTrailType type) {
        // The switch covers all ten constants with no default branch, so a new SpinTrailType
        // constant breaks compilation until a case is added here, and a null type throws
        // NullPointerException. GLITCH_BAND and NEON_TUBE have identical profiles.
        return switch (type) {
            case FROST_HELIX -> new SpinTrailProfile(SpinTrailShape.DOUBLE_HELIX, 2, 0.12F, 1.3F, 0.055F, SpinTrailDirectionMode.SPIN_DIRECTION, false, 0.0F);
            case WATER_RIBBON -> new SpinTrailProfile(SpinTrailShape.COUNTER_FLOW, 2, 0.14F, 0.8F, 0.075F, SpinTrailDirectionMode.SPIN_DIRECTION, false, -0.04F);
            case GLITCH_BAND -> new SpinTrailProfile(SpinTrailShape.GLITCH_STEPS, 1, 0.10F, 1.0F, 0.075F, SpinTrailDirectionMode.SPIN_DIRECTION, true, 0.0F);
            case DUST_CYCLONE -> new SpinTrailProfile(SpinTrailShape.SEGMENTED_HEAVY, 1, 0.08F, 0.55F, 0.22F, SpinTrailDirectionMode.MOVEMENT_DIRECTION, true, -0.08F);
            case BLADE_ARC -> new SpinTrailProfile(SpinTrailShape.WOLF_BLADE, 1, 0.10F, 0.9F, 0.050F, SpinTrailDirectionMode.SPIN_DIRECTION, false, 0.04F);
            case SHADOW_SMEAR -> new SpinTrailProfile(SpinTrailShape.BUTTERFLY_WINGS, 2, 0.18F, 0.7F, 0.090F, SpinTrailDirectionMode.SPIN_DIRECTION, false, 0.0F);
            case RAINBOW_PRISM -> new SpinTrailProfile(SpinTrailShape.PRISM_SEGMENTS, 3, 0.16F, 0.75F, 0.075F, SpinTrailDirectionMode.SPIN_DIRECTION, true, 0.0F);
            case SPARK_BURST -> new SpinTrailProfile(SpinTrailShape.SPARK_SEGMENTS, 2, 0.10F, 1.1F, 0.060F, SpinTrailDirectionMode.SPIN_DIRECTION, true, 0.0F);
            case NEON_TUBE -> new SpinTrailProfile(SpinTrailShape.GLITCH_STEPS, 1, 0.10F, 1.0F, 0.075F, SpinTrailDirectionMode.SPIN_DIRECTION, true, 0.0F);
            case LAYERED_RING -> new SpinTrailProfile(SpinTrailShape.BASIC_LAYERED, 2, 0.10F, 0.85F, 0.080F, SpinTrailDirectionMode.SPIN_DIRECTION, false, 0.0F);
        };
    }
}
