/*
 * Defines the resource ids of the built-in behaviors, all under the 'behavior/' path prefix. For
 * twelve of them the rest of the path is exactly the path of a constant in BuiltinCoreIds, so the
 * two classes line up by name; for example, behavior/azure_gale_dragon matches azure_gale_dragon.
 */
package com.alrevio.spinmysuperman.core.runtime;

import com.alrevio.spinmysuperman.SpinMySupermanMod;

import net.minecraft.resources.ResourceLocation;

public final class BuiltinBehaviorIds {
    /**
     * INVALID and DATA_ONLY are the two behaviors with no same-named core id, since the invalid
     * core uses the path invalid_core.
     */
    public static final ResourceLocation INVALID = SpinMySupermanMod.id("behavior/invalid");
    public static final ResourceLocation DATA_ONLY = SpinMySupermanMod.id("behavior/data_only");
    public static final ResourceLocation AZURE = SpinMySupermanMod.id("behavior/azure_gale_dragon");
    public static final ResourceLocation CRIMSON = SpinMySupermanMod.id("behavior/crimson_prison_lion");
    public static final ResourceLocation XUANWU = SpinMySupermanMod.id("behavior/earthvein_xuanwu");
    public static final ResourceLocation PEGASUS = SpinMySupermanMod.id("behavior/thunderwing_pegasus");
    public static final ResourceLocation RAINBOW = SpinMySupermanMod.id("behavior/seven_star_rainbow_emperor");
    public static final ResourceLocation SHARK = SpinMySupermanMod.id("behavior/abyss_tide_shark");
    public static final ResourceLocation FROST = SpinMySupermanMod.id("behavior/whitefrost_unicorn");
    public static final ResourceLocation BULL = SpinMySupermanMod.id("behavior/vajra_shock_bull");
    public static final ResourceLocation BUTTERFLY = SpinMySupermanMod.id("behavior/lunar_eclipse_butterfly");
    public static final ResourceLocation WOLF = SpinMySupermanMod.id("behavior/hundred_blade_silver_wolf");
    public static final ResourceLocation TIDAL = SpinMySupermanMod.id("behavior/tidal_sea_emperor");
    public static final ResourceLocation NEON = SpinMySupermanMod.id("behavior/neon_city_night_king");

    /**
     * Not instantiable; only the static ids are used.
     */
    private BuiltinBehaviorIds() {
    }
}
