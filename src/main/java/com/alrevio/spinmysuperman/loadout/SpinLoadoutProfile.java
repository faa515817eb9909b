/*
 * Immutable bundle of loadout multipliers, stability bonus, total weight and stat modifiers,
 * produced by the resolver and read by the feel rating. IDENTITY is the neutral profile. The
 * compact constructor turns a null modifier list into an empty one and copies any other list.
 */
package com.alrevio.spinmysuperman.loadout;

import com.alrevio.spinmysuperman.core.runtime.SpinStatModifier;

import java.util.List;

public record SpinLoadoutProfile(
        float massMultiplier,
        float gripMultiplier,
        float turnMultiplier,
        float groundSpeedMultiplier,
        float jumpMultiplier,
        float damageMultiplier,
        float knockbackMultiplier,
        float stabilityBonus,
        float weight,
        List<SpinStatModifier> modifiers) {
    public static final SpinLoadoutProfile IDENTITY = new SpinLoadoutProfile(
            1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, List.of());

    public SpinLoadoutProfile {
        modifiers = modifiers == null ? List.of() : List.copyOf(modifiers);
    }
}
