// Stand-in for the host's AnvilScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Bare screen with no menu, slots or name field, unlike the game's anvil screen.
 */
public class AnvilScreen extends Screen {
    public AnvilScreen() {
        super(Component.m_237115_("container.repair"));
    }
}
