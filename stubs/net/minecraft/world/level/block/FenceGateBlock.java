// Stand-in for the host's FenceGateBlock.
package net.minecraft.world.level.block;

public class FenceGateBlock {
}
