// Stand-in for the host's BaseContainerBlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

/**
 * Takes only a position; Minecraft's constructor also takes the type and block state.
 */
public abstract class BaseContainerBlockEntity extends BlockEntity {
    protected BaseContainerBlockEntity(BlockPos pos) {
        super(pos);
    }
}
