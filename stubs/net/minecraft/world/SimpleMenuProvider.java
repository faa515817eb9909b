// Stand-in for the host's SimpleMenuProvider.
package net.minecraft.world;

public class SimpleMenuProvider {
}
