// Stand-in for the host's SignEditScreen.
package net.minecraft.client.gui.screens.inventory;

public class SignEditScreen {
}
