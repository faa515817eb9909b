/*
 * Lists the trail types, parses them from text with LAYERED_RING as the fallback, and gives each
 * type an emblem item.
 */
package com.alrevio.spinmysuperman.core;

import java.util.Locale;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public enum SpinTrailType {
    LAYERED_RING,
    DUST_CYCLONE,
    BLADE_ARC,
    GLITCH_BAND,
    FROST_HELIX,
    WATER_RIBBON,
    SHADOW_SMEAR,
    RAINBOW_PRISM,
    SPARK_BURST,
    NEON_TUBE;

    public static SpinTrailType fromString(String raw) {
        if (raw == null || raw.isBlank()) {
            return LAYERED_RING;
        }
        // Case and hyphens are normalised, so " frost-helix " becomes FROST_HELIX; any unknown
        // name falls back to LAYERED_RING instead of throwing.
        String key = raw.trim().toUpperCase(Locale.ROOT).replace('-', '_');
        try {
            return valueOf(key);
        } catch (IllegalArgumentException ignored) {
            return LAYERED_RING;
        }
    }

    /**
     * Gives lower case with underscores, e.g. "frost_helix", which fromString reads back to the
     * same constant.
     */
    public String serializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Item emblemItem() {
        if (this == DUST_CYCLONE) return Items.f_42403_;
        if (this == BLADE_ARC) return Items.f_42383_;
        if (this == GLITCH_BAND) return Items.f_42451_;
        if (this == FROST_HELIX) return Items.f_42452_;
        if (this == WATER_RIBBON) return Items.f_42716_;
        if (this == SHADOW_SMEAR) return Items.f_220224_;
        if (this == RAINBOW_PRISM) return Items.f_151049_;
        if (this == SPARK_BURST) return Items.f_42613_;
        if (this == NEON_TUBE) return Items.f_151056_;
        // LAYERED_RING is the only constant not checked above, so it is the one that reaches this
        // final return.
        return Items.f_42522_;
    }
}
