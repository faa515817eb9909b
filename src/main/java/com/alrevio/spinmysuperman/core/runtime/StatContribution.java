/*
 * One entry in a stat resolution trace: which modifier acted, its amount, and the value before and
 * after it.
 */
package com.alrevio.spinmysuperman.core.runtime;

import net.minecraft.resources.ResourceLocation;

public record StatContribution(
        ResourceLocation source,
        String labelKey,
        ModifierOperation operation,
        float amount,
        float valueBefore,
        float valueAfter) {
}
