/*
 * Adds a loadout button to the player inventory screen each time that screen finishes
 * initialising. Pressing the button asks for the loadout screen through
 * SpinNetwork.sendOpenLoadout, and hovering it shows a translated tooltip.
 */
package com.alrevio.spinmysuperman.client;

import com.alrevio.spinmysuperman.network.SpinNetwork;

import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spinmysuperman", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientInventoryHooks {
    private static final ResourceLocation BUTTON_TEX =
            new ResourceLocation("spinmysuperman", "textures/gui/loadout_button.png");

    private ClientInventoryHooks() {}

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof InventoryScreen screen)) return;
        // Placed relative to the screen centre, next to the inventory panel
        int x = screen.f_96543_ / 2 + 78;
        // For a 480x270 screen this places the button at (318, 113).
        int y = screen.f_96544_ / 2 - 22;
        // The texture is 16x32: the normal image sits at v 0, and the 16 offset selects the
        // hovered image from the lower half.
        ImageButton button = new ImageButton(
                x, y, 16, 16, 0, 0, 16,
                BUTTON_TEX,
                16, 32,
                b -> SpinNetwork.sendOpenLoadout(),
                Component.m_237115_("screen.spinmysuperman.loadout")
        );
        button.m_257544_(Tooltip.m_257550_(Component.m_237115_("tooltip.spinmysuperman.loadout_button")));
        // Init runs again on every resize, so the button is rebuilt from fresh coordinates rather
        // than kept.
        event.addListener(button);
    }
}
