// Stand-in for the host's IGuiOverlay.
package net.minecraftforge.client.gui.overlay;

public interface IGuiOverlay {
}
