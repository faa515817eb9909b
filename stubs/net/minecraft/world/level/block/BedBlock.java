// Stand-in for the host's BedBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Lacks the game's part and occupied properties.
 */
public class BedBlock extends HorizontalDirectionalBlock {
    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
