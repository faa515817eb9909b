// Stand-in for the host's ItemLike.
package net.minecraft.world.level;

public interface ItemLike {
}
