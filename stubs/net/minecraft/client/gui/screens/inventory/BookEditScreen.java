// Stand-in for the host's BookEditScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BookEditScreen extends Screen {
    /**
     * Takes no player, book or hand and edits nothing, unlike the game's book editor.
     */
    public BookEditScreen() {
        super(Component.m_237115_("book.edit.title"));
    }
}
