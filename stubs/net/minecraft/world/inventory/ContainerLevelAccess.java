// Stand-in for the host's ContainerLevelAccess.
package net.minecraft.world.inventory;

public interface ContainerLevelAccess {
}
