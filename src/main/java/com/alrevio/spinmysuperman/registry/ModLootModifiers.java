/*
 * Registers the codec for the spin_item global loot modifier, so loot modifier data naming
 * spinmysuperman:spin_item can be decoded into a SpinItemLootModifier.
 */
package com.alrevio.spinmysuperman.registry;

import com.mojang.serialization.Codec;
import com.alrevio.spinmysuperman.loot.SpinItemLootModifier;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModLootModifiers {
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "spinmysuperman");

    /**
     * The supplier returns the existing static CODEC rather than building a new one.
     */
    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> SPIN_ITEM =
            SERIALIZERS.register("spin_item", () -> SpinItemLootModifier.CODEC);

    private ModLootModifiers() {}
}
