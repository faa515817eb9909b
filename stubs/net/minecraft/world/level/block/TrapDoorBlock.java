// Stand-in for the host's TrapDoorBlock.
package net.minecraft.world.level.block;

public class TrapDoorBlock {
}
