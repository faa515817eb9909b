// Stand-in for the host's GuiGraphics.
package net.minecraft.client.gui;

public class GuiGraphics {
}
