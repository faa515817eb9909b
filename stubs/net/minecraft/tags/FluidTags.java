// Stand-in for the host's FluidTags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> f_13131_ = tag("water");
    public static final TagKey<Fluid> f_13132_ = tag("lava");

    private static TagKey<Fluid> tag(String name) {
        return TagKey.m_203882_(ResourceKey.m_135788_(new ResourceLocation("fluid")), new ResourceLocation(name));
    }

    private FluidTags() {
    }
}
