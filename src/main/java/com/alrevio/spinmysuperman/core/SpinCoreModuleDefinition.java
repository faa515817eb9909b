/*
 * Holds a core module's translation and description keys with its stat modifiers, copied into an
 * immutable list; empty("x") gives the description key "x.description" and no modifiers.
 */
package com.alrevio.spinmysuperman.core;

import com.alrevio.spinmysuperman.core.runtime.SpinStatModifier;

import java.util.List;

public record SpinCoreModuleDefinition(String translationKey, String descriptionKey, List<SpinStatModifier> modifiers) {
    public SpinCoreModuleDefinition {
        modifiers = List.copyOf(modifiers);
    }

    public static SpinCoreModuleDefinition empty(String key) {
        return new SpinCoreModuleDefinition(key, key + ".description", List.of());
    }
}
