// Stand-in for the host's AnvilScreen.
package net.minecraft.client.gui.screens.inventory;

public class AnvilScreen {
}
