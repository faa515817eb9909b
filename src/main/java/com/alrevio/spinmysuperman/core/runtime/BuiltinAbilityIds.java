/*
 * Defines the resource ids of the built-in abilities as constants, each built by
 * SpinMySupermanMod.id from a path string. Besides NONE there are twelve pairs whose paths share a
 * prefix, such as azure_dash and azure_ultimate, or thunder_zigzag and thunder_dive.
 */
package com.alrevio.spinmysuperman.core.runtime;

import com.alrevio.spinmysuperman.SpinMySupermanMod;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds constants only: it has no state and no methods, and being final it cannot be subclassed.
 */
public final class BuiltinAbilityIds {
    /**
     * NONE is the one path here that does not belong to a prefixed pair.
     */
    public static final ResourceLocation NONE = SpinMySupermanMod.id("none");
    public static final ResourceLocation AZURE_DASH = SpinMySupermanMod.id("azure_dash");
    public static final ResourceLocation AZURE_ULTIMATE = SpinMySupermanMod.id("azure_ultimate");
    public static final ResourceLocation CRIMSON_CHARGE = SpinMySupermanMod.id("crimson_charge");
    public static final ResourceLocation CRIMSON_ROAR = SpinMySupermanMod.id("crimson_roar");
    public static final ResourceLocation EARTH_GUARD = SpinMySupermanMod.id("earth_guard");
    public static final ResourceLocation EARTH_QUAKE = SpinMySupermanMod.id("earth_quake");
    public static final ResourceLocation THUNDER_ZIGZAG = SpinMySupermanMod.id("thunder_zigzag");
    public static final ResourceLocation THUNDER_DIVE = SpinMySupermanMod.id("thunder_dive");
    public static final ResourceLocation RAINBOW_PRISM = SpinMySupermanMod.id("rainbow_prism");
    public static final ResourceLocation RAINBOW_OVERDRIVE = SpinMySupermanMod.id("rainbow_overdrive");
    public static final ResourceLocation SHARK_PULL = SpinMySupermanMod.id("shark_pull");
    public static final ResourceLocation SHARK_VORTEX = SpinMySupermanMod.id("shark_vortex");
    public static final ResourceLocation FROST_TRAIL = SpinMySupermanMod.id("frost_trail");
    public static final ResourceLocation FROST_ENDURANCE = SpinMySupermanMod.id("frost_endurance");
    public static final ResourceLocation BULL_CHARGE = SpinMySupermanMod.id("bull_charge");
    public static final ResourceLocation BULL_QUAKE = SpinMySupermanMod.id("bull_quake");
    public static final ResourceLocation BUTTERFLY_SWAP = SpinMySupermanMod.id("butterfly_swap");
    public static final ResourceLocation BUTTERFLY_MIRAGE = SpinMySupermanMod.id("butterfly_mirage");
    public static final ResourceLocation WOLF_MARK = SpinMySupermanMod.id("wolf_mark");
    public static final ResourceLocation WOLF_CORRIDOR = SpinMySupermanMod.id("wolf_corridor");
    public static final ResourceLocation TIDAL_COUNTER = SpinMySupermanMod.id("tidal_counter");
    public static final ResourceLocation TIDAL_REVERSE = SpinMySupermanMod.id("tidal_reverse");
    public static final ResourceLocation NEON_BLINK = SpinMySupermanMod.id("neon_blink");
    public static final ResourceLocation NEON_OVERLOAD = SpinMySupermanMod.id("neon_overload");

    /**
     * The private constructor blocks instances, so the ids are reached only through the static
     * fields. Those fields are created once, when the class is first initialized, not by this
     * constructor.
     */
    private BuiltinAbilityIds() {
    }
}
