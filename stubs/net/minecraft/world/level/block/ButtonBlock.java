// Stand-in for the host's ButtonBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Extends Block directly here, unlike Minecraft, where ButtonBlock is a face-attached directional
 * block with facing, face and powered properties.
 */
public class ButtonBlock extends Block {
    public ButtonBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
