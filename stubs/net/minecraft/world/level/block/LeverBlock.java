// Stand-in for the host's LeverBlock.
package net.minecraft.world.level.block;

public class LeverBlock {
}
