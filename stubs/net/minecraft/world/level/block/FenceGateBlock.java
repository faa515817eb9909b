// Stand-in for the host's FenceGateBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Declares no properties or behaviour here; Minecraft's FenceGateBlock adds open, powered and
 * in-wall properties.
 */
public class FenceGateBlock extends HorizontalDirectionalBlock {
    public FenceGateBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
