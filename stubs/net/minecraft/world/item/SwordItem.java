// Stand-in for the host's SwordItem.
package net.minecraft.world.item;

public class SwordItem {
}
