// Stand-in for the host's ImageButton.
package net.minecraft.client.gui.components;

public class ImageButton {
}
