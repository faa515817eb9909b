// Stand-in for the host's BookViewScreen.
package net.minecraft.client.gui.screens.inventory;

public class BookViewScreen {
    public static interface WrittenBookAccess {
    }
}
