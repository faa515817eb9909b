// Stand-in for the host's BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

// The same registries as ForgeRegistries, seen through the vanilla interface.
public class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = (Registry<Block>) ForgeRegistries.BLOCKS;
    public static final Registry<EntityType<?>> f_256780_ = (Registry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES;
    public static final Registry<Item> f_257033_ = (Registry<Item>) ForgeRegistries.ITEMS;
    public static final Registry<ParticleType<?>> f_257034_ = (Registry<ParticleType<?>>) ForgeRegistries.PARTICLE_TYPES;
}
