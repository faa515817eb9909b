// Stand-in for the host's TrapDoorBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Declares no properties here; Minecraft's TrapDoorBlock adds open, half, powered and waterlogged.
 */
public class TrapDoorBlock extends HorizontalDirectionalBlock {
    public TrapDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
