package com.alrevio.spinmysuperman.registry;

import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Listens on the MOD bus, where BuildCreativeModeTabContentsEvent is fired.
 */
@Mod.EventBusSubscriber(modid = "spinmysuperman", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModBusEvents {
    private ModBusEvents() {}

    /**
     * Adding entries here would also place items in tabs other than the mod's own.
     */
    @SubscribeEvent
    public static void creativeTabs(BuildCreativeModeTabContentsEvent event) {
        // The main creative tab lists its own items in ModCreativeTabs.
    }
}
