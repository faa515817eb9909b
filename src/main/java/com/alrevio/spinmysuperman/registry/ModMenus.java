/*
 * Registers two menu types, spin_tuning and spin_loadout. Each is created with a Forge factory
 * that receives a menu id, the player inventory and an extra data buffer.
 */
package com.alrevio.spinmysuperman.registry;

import com.alrevio.spinmysuperman.menu.SpinLoadoutMenu;
import com.alrevio.spinmysuperman.menu.SpinTuningMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "spinmysuperman");

    /**
     * The data buffer is ignored, so the client builds these menus from the container id and
     * inventory alone; nothing written into the open request reaches these constructors.
     */
    public static final RegistryObject<MenuType<SpinTuningMenu>> SPIN_TUNING = MENUS.register("spin_tuning",
            () -> IForgeMenuType.create((id, inv, data) -> new SpinTuningMenu(id, inv)));

    public static final RegistryObject<MenuType<SpinLoadoutMenu>> SPIN_LOADOUT = MENUS.register("spin_loadout",
            () -> IForgeMenuType.create((id, inv, data) -> new SpinLoadoutMenu(id, inv)));

    private ModMenus() {}
}
