/*
 * Registers the single spin_tuning_table block through a deferred register in the spinmysuperman
 * namespace. The entry exists only once BLOCKS is registered on the mod event bus, and ModItems
 * wraps the same block in a BlockItem.
 */
package com.alrevio.spinmysuperman.registry;

import com.alrevio.spinmysuperman.block.SpinTuningTableBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "spinmysuperman");

    /**
     * The supplier runs during block registration, so the SpinTuningTableBlock and its properties
     * are built then rather than when this class loads; calling get() before that throws.
     */
    public static final RegistryObject<Block> SPIN_TUNING_TABLE = BLOCKS.register("spin_tuning_table",
            () -> new SpinTuningTableBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_)
                    .m_60913_(3.0F, 6.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    private ModBlocks() {}
}
