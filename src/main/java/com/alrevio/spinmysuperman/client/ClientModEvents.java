/*
 * Registers the mod's client-side pieces on the mod event bus: menu screens, item property hooks,
 * six key mappings, a replacement entity renderer, two particle providers, the HUD overlay and
 * item tint colours. Each handler runs when its registration event fires during client startup.
 */
package com.alrevio.spinmysuperman.client;

import com.alrevio.spinmysuperman.client.hud.SpinHudOverlay;
import com.alrevio.spinmysuperman.client.particle.SpinEffectParticle;
import com.alrevio.spinmysuperman.client.particle.SpinShockwaveParticle;
import com.alrevio.spinmysuperman.client.screen.SpinLoadoutScreen;
import com.alrevio.spinmysuperman.client.screen.SpinTuningScreen;
import com.alrevio.spinmysuperman.registry.ModItems;
import com.alrevio.spinmysuperman.registry.ModMenus;
import com.alrevio.spinmysuperman.registry.ModParticles;
import com.alrevio.spinmysuperman.spinmob.client.SpinEnderDragonRenderer;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "spinmysuperman", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {}

    @SubscribeEvent
    public static void clientSetup(final FMLClientSetupEvent event) {
        // enqueueWork defers the body to the main thread after the parallel setup phase, so the
        // screen factories and item properties are registered off the worker threads.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.SPIN_TUNING.get(),
                    (menu, inv, title) -> new SpinTuningScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.SPIN_LOADOUT.get(),
                    (menu, inv, title) -> new SpinLoadoutScreen(menu, inv, title));
            SpinItemProperties.register();
        });
    }

    @SubscribeEvent
    public static void registerKeys(final RegisterKeyMappingsEvent event) {
        // Each SpinKeyMappings key must be registered in this event to be bound and listed in the
        // controls menu.
        event.register(SpinKeyMappings.ULTIMATE);
        event.register(SpinKeyMappings.ACTIVE_ABILITY);
        event.register(SpinKeyMappings.CAMERA_MODE);
        event.register(SpinKeyMappings.OPEN_LOADOUT);
        event.register(SpinKeyMappings.SPIN_LEAP);
        event.register(SpinKeyMappings.SPIN_BRAKE);
    }

    @SubscribeEvent
    public static void registerEntityRenderers(final EntityRenderersEvent.RegisterRenderers event) {
        // Replaces the vanilla renderer for this entity type with SpinEnderDragonRenderer, built
        // through its constructor from the renderer context.
        event.registerEntityRenderer(EntityType.f_20565_, SpinEnderDragonRenderer::new);
    }

    @SubscribeEvent
    public static void registerParticles(final RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.SPIN_EFFECT.get(), SpinEffectParticle.Provider::new);
        // The shockwave provider ignores the particle options and passes the game's sprite set
        // straight into each new particle.
        event.registerSpriteSet(ModParticles.SPIN_SHOCKWAVE.get(),
                sprites -> (options, level, x, y, z, xd, yd, zd) -> new SpinShockwaveParticle(level, x, y, z, xd, yd, zd, sprites));
    }

    @SubscribeEvent
    public static void registerOverlays(final RegisterGuiOverlaysEvent event) {
        // Drawn above every other GUI overlay under the id spin_hud.
        event.registerAboveAll("spin_hud", SpinHudOverlay.OVERLAY);
    }

    @SubscribeEvent
    public static void registerItemColors(final RegisterColorHandlersEvent.Item event) {
        // Layers 0 and 1 take their colours from integers stored in the stack's tag under these
        // keys; any other layer gets white, which leaves it untinted.
        event.register((stack, tintIndex) -> switch (tintIndex) {
            case 0 -> stack.m_41784_().m_128451_("SpinDynamicColor");
            case 1 -> stack.m_41784_().m_128451_("SpinDynamicSecondaryColor");
            default -> 0xFFFFFF;
        }, ModItems.DYNAMIC_CORE_FRAME.get(),
                ModItems.DYNAMIC_LAUNCHER_FRAME_0.get(),
                ModItems.DYNAMIC_LAUNCHER_FRAME_1.get(),
                ModItems.DYNAMIC_LAUNCHER_FRAME_2.get(),
                ModItems.DYNAMIC_LAUNCHER_FRAME_3.get());
        // Every layer of the tutorial book gets the same fixed green.
        event.register((stack, tintIndex) -> 0x55CC55, ModItems.SPIN_TUTORIAL_BOOK.get());
    }
}
