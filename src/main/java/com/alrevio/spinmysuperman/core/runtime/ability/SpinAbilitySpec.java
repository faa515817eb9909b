/*
 * Immutable description of an ability: id, duration in ticks, power, particle style and ultimate
 * flag. The constructor rejects a null id and normalizes duration and power.
 */
package com.alrevio.spinmysuperman.core.runtime.ability;

import net.minecraft.resources.ResourceLocation;

public record SpinAbilitySpec(ResourceLocation id, int durationTicks, float power, int particleStyle, boolean ultimate) {
    public SpinAbilitySpec {
        if (id == null) {
            throw new IllegalArgumentException("Ability ID cannot be null");
        }
        // Negative durations become 0.
        durationTicks = Math.max(0, durationTicks);
        // NaN, infinite or negative power becomes 0. For example, -1.2 becomes 0.
        power = Float.isFinite(power) ? Math.max(0.0F, power) : 0.0F;
    }
}
