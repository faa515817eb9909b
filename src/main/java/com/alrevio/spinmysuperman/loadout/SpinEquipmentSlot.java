/*
 * Names the logical slots that spin equipment can occupy and parses them from data-pack strings;
 * CORE, LAUNCH_CORE and COSMETIC have no vanilla EquipmentSlot, and the other constants each carry
 * one.
 */
package com.alrevio.spinmysuperman.loadout;

import java.util.Locale;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * Logical spin equipment slots.
 * Each may map to a vanilla slot for appearance; semantics come from {@link SpinEquipmentDefinition}.
 */
public enum SpinEquipmentSlot {
    HEAD(EquipmentSlot.HEAD),
    CHEST(EquipmentSlot.CHEST),
    CORE(null),
    LEGS(EquipmentSlot.LEGS),
    /**
     * Data files must write foot, not feet, because parsing goes by constant name.
     */
    FOOT(EquipmentSlot.FEET),
    LEFT_HAND(EquipmentSlot.OFFHAND),
    RIGHT_HAND(EquipmentSlot.MAINHAND),
    LAUNCH_CORE(null),
    COSMETIC(null);

    private final EquipmentSlot vanilla;

    SpinEquipmentSlot(EquipmentSlot vanilla) {
        this.vanilla = vanilla;
    }

    public EquipmentSlot vanillaSlot() {
        return vanilla;
    }

    public boolean hasVanillaAppearance() {
        return vanilla != null;
    }

    public static SpinEquipmentSlot byName(String raw) {
        try {
            // Matching ignores case and surrounding spaces, so " left_hand " parses to LEFT_HAND.
            // Unknown names and null input return null instead of throwing.
            return SpinEquipmentSlot.valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (Exception ignored) {
            return null;
        }
    }
}
