/*
 * Bootstraps the mod: the constructor attaches each deferred registry to the mod event bus,
 * registers the common and client config specs under their TOML file names, and subscribes this
 * instance to the Forge event bus. Common setup later queues networking, game rule bootstrap and
 * the Carry On restriction provider onto the main thread. The id helper places resource paths
 * under MODID.
 */
package com.alrevio.spinmysuperman;

import com.mojang.logging.LogUtils;
import com.alrevio.spinmysuperman.api.SpinRestrictionRegistry;
import com.alrevio.spinmysuperman.compat.CarryOnRestrictionProvider;
import com.alrevio.spinmysuperman.config.SpinClientConfig;
import com.alrevio.spinmysuperman.config.SpinCommonConfig;
import com.alrevio.spinmysuperman.network.SpinNetwork;
import com.alrevio.spinmysuperman.registry.ModBlocks;
import com.alrevio.spinmysuperman.registry.ModCreativeTabs;
import com.alrevio.spinmysuperman.registry.ModItems;
import com.alrevio.spinmysuperman.registry.ModLootModifiers;
import com.alrevio.spinmysuperman.registry.ModMenus;
import com.alrevio.spinmysuperman.registry.ModParticles;
import com.alrevio.spinmysuperman.system.SpinGameRules;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(SpinMySupermanMod.MODID)
public final class SpinMySupermanMod {
    public static final String MODID = "spinmysuperman";

    public static final Logger LOGGER = LogUtils.getLogger();

    public SpinMySupermanMod() {
        // Deferred registers must be attached to this mod-specific bus while the mod is being
        // constructed, before the registry events they listen for are fired.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModLootModifiers.SERIALIZERS.register(modBus);
        ModParticles.PARTICLES.register(modBus);
        SpinGameRules.bootstrap();

        modBus.addListener(this::commonSetup);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SpinCommonConfig.SPEC, "spinmysuperman-common.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SpinClientConfig.SPEC, "spinmysuperman-client.toml");

        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the lambda to the main thread after the parallel setup phase, so
        // these steps run one after another rather than alongside other mods' setup.
        event.enqueueWork(() -> {
            SpinNetwork.init();
            SpinGameRules.bootstrap();
            // Repeating this is harmless, because SpinRestrictionRegistry ignores a provider that
            // is already in its list.
            SpinRestrictionRegistry.register(CarryOnRestrictionProvider.INSTANCE);
        });
    }

    /**
     * Example: id("spin/root") yields spinmysuperman:spin/root.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }
}
