// Stand-in for the host's MenuScreens.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type,
            ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    /** Opens the registered screen for the client's menu; false when the type has no screen. */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> boolean open(MenuType<?> type, M menu, Inventory inventory,
            Component title) {
        ScreenConstructor<M, ?> factory = (ScreenConstructor<M, ?>) SCREENS.get(type);
        if (factory == null) {
            return false;
        }
        // Only shows the screen; the game's opening path also makes the new menu the local
        // player's open container.
        Minecraft.m_91087_().m_91152_(factory.m_96214_(menu, inventory, title));
        return true;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
