// Stand-in for the host's BookEditScreen.
package net.minecraft.client.gui.screens.inventory;

public class BookEditScreen {
}
