// Stand-in for the host's FluidState.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/**
 * Holds only a fluid; Minecraft's FluidState also carries properties such as level and falling.
 */
public final class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return tag.members().contains(fluid);
    }
}
