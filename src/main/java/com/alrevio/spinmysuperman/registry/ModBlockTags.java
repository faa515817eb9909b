/*
 * Declares block tag keys in the spinmysuperman namespace under spin_surface/ paths, each built by
 * tag(). The keys only name tags; which blocks belong to each one comes from tag data.
 */
package com.alrevio.spinmysuperman.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class ModBlockTags {
    public static final TagKey<Block> SPIN_SURFACE_ICE = tag("spin_surface/ice");
    public static final TagKey<Block> SPIN_SURFACE_BOUNCY = tag("spin_surface/bouncy");
    public static final TagKey<Block> SPIN_SURFACE_HIGH_GRIP = tag("spin_surface/high_grip");
    public static final TagKey<Block> SPIN_SURFACE_LOW_GRIP = tag("spin_surface/low_grip");
    public static final TagKey<Block> SPIN_SURFACE_SOFT = tag("spin_surface/soft");

    private ModBlockTags() {}

    /**
     * Pairs the mod namespace with the given path in the block registry, so two keys built from
     * the same path refer to the same tag.
     */
    private static TagKey<Block> tag(String path) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("spinmysuperman", path));
    }
}
