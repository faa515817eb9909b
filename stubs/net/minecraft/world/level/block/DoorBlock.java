// Stand-in for the host's DoorBlock.
package net.minecraft.world.level.block;

public class DoorBlock {
}
