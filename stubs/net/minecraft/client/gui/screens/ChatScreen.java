// Stand-in for the host's ChatScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    /**
     * Ignores the initial text, which the game's chat screen puts into its input field.
     */
    public ChatScreen(String initial) {
        super(Component.m_237115_("chat_screen.title"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
