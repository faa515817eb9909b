// Stand-in for the host's ShieldItem.
package net.minecraft.world.item;

public class ShieldItem {
}
