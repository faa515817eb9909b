// Stand-in for the host's SignEditScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Holds no sign and edits no text, unlike the host's screen.
 */
public class SignEditScreen extends Screen {
    public SignEditScreen() {
        super(Component.m_237115_("sign.edit"));
    }
}
