// Stand-in for the host's InventoryScreen.
package net.minecraft.client.gui.screens.inventory;

public class InventoryScreen {
}
