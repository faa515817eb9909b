// Stand-in for the host's EntityType.
package net.minecraft.world.entity;

import net.minecraft.world.entity.Entity;

public class EntityType<T extends Entity> {
}
