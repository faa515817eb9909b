/*
 * Defines the resource ids of the built-in cores and collects all of them except INVALID into one
 * list. The paths carry no prefix, unlike the behavior ids that reuse them after 'behavior/'.
 */
package com.alrevio.spinmysuperman.core.runtime;

import com.alrevio.spinmysuperman.SpinMySupermanMod;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class BuiltinCoreIds {
    /**
     * INVALID is the one core id left out of LEGACY_ITEM_ALIASES.
     */
    public static final ResourceLocation INVALID = SpinMySupermanMod.id("invalid_core");
    public static final ResourceLocation AZURE = SpinMySupermanMod.id("azure_gale_dragon");
    public static final ResourceLocation CRIMSON = SpinMySupermanMod.id("crimson_prison_lion");
    public static final ResourceLocation XUANWU = SpinMySupermanMod.id("earthvein_xuanwu");
    public static final ResourceLocation PEGASUS = SpinMySupermanMod.id("thunderwing_pegasus");
    public static final ResourceLocation RAINBOW = SpinMySupermanMod.id("seven_star_rainbow_emperor");
    public static final ResourceLocation SHARK = SpinMySupermanMod.id("abyss_tide_shark");
    public static final ResourceLocation FROST = SpinMySupermanMod.id("whitefrost_unicorn");
    public static final ResourceLocation BULL = SpinMySupermanMod.id("vajra_shock_bull");
    public static final ResourceLocation BUTTERFLY = SpinMySupermanMod.id("lunar_eclipse_butterfly");
    public static final ResourceLocation WOLF = SpinMySupermanMod.id("hundred_blade_silver_wolf");
    public static final ResourceLocation TIDAL = SpinMySupermanMod.id("tidal_sea_emperor");
    public static final ResourceLocation NEON = SpinMySupermanMod.id("neon_city_night_king");

    /**
     * List.of gives an unmodifiable list in the order written here and rejects null elements. The
     * list has to stay below the constants it names, because Java does not let a static
     * initializer read a later static field by its simple name.
     */
    public static final List<ResourceLocation> LEGACY_ITEM_ALIASES = List.of(
            AZURE,
            CRIMSON,
            XUANWU,
            PEGASUS,
            RAINBOW,
            SHARK,
            FROST,
            BULL,
            BUTTERFLY,
            WOLF,
            TIDAL,
            NEON
    );

    private BuiltinCoreIds() {
    }
}
