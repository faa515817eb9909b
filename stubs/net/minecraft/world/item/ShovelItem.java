// Stand-in for the host's ShovelItem.
package net.minecraft.world.item;

public class ShovelItem {
}
