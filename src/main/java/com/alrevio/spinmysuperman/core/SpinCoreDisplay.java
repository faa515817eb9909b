/*
 * Holds a core's display order, short-name key and representative item; invalid() gives a fallback
 * using Integer.MAX_VALUE and the barrier item.
 */
package com.alrevio.spinmysuperman.core;

import net.minecraft.resources.ResourceLocation;

public record SpinCoreDisplay(int order, String shortNameKey, ResourceLocation representativeItem) {
    public static SpinCoreDisplay invalid() {
        return new SpinCoreDisplay(
                Integer.MAX_VALUE,
                "core.spinmysuperman.invalid.short",
                new ResourceLocation("minecraft", "barrier")
        );
    }
}
