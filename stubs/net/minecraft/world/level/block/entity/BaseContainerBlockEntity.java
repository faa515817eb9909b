// Stand-in for the host's BaseContainerBlockEntity.
package net.minecraft.world.level.block.entity;

public class BaseContainerBlockEntity {
}
