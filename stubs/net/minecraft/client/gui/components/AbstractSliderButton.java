// Stand-in for the host's AbstractSliderButton.
package net.minecraft.client.gui.components;

public class AbstractSliderButton {
}
