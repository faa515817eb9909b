/*
 * Registers the SpinData and SpinMobData capability types on the mod event bus, so the providers
 * attached to players and other living entities in CommonForgeEvents have registered types to
 * expose.
 */
package com.alrevio.spinmysuperman.event;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;

import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spinmysuperman", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CapabilityModEvents {
    private CapabilityModEvents() {
    }

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.register(SpinData.class);
        event.register(SpinMobData.class);
    }
}
