/*
 * Defines the mod's main creative tab. Its title comes from the translation key
 * itemGroup.spinmysuperman and its icon is a spin launcher stack. Its contents are the fixed items
 * in the listed order, followed by every legacy core item in ModItems.CORES.
 */
package com.alrevio.spinmysuperman.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "spinmysuperman");

    /**
     * The icon and display suppliers are called only when the tab is built or shown, after item
     * registration, so the RegistryObject.get() calls inside them can resolve.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.spinmysuperman"))
            .m_257737_(() -> new ItemStack((ItemLike) ModItems.SPIN_LAUNCHER.get()))
            .m_257501_((params, output) -> {
                output.m_246326_((ItemLike) ModItems.SPIN_LAUNCHER.get());
                output.m_246326_((ItemLike) ModItems.SPIN_TUNING_TABLE.get());
                output.m_246326_((ItemLike) ModItems.SPIN_CORE.get());
                output.m_246326_((ItemLike) ModItems.SPIN_ENERGY_SHARD.get());
                output.m_246326_((ItemLike) ModItems.SPIN_CORE_CLUE.get());
                output.m_246326_((ItemLike) ModItems.SPIN_TUTORIAL_BOOK.get());
                // CORES is a LinkedHashMap, so the cores appear in the order they were registered.
                ModItems.CORES.values().forEach(core -> output.m_246326_((ItemLike) core.get()));
            })
            .m_257652_());

    private ModCreativeTabs() {}
}
