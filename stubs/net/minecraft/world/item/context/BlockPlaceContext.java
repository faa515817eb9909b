// Stand-in for the host's BlockPlaceContext.
package net.minecraft.world.item.context;

public class BlockPlaceContext {
}
