// Stand-in for the host's BlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

/**
 * Takes only a position; Minecraft's BlockEntity constructor also takes its type and block state.
 */
public class BlockEntity {
    private final BlockPos worldPosition;

    public BlockEntity(BlockPos pos) {
        this.worldPosition = pos;
    }

    public BlockPos m_58899_() {
        return worldPosition;
    }
}
