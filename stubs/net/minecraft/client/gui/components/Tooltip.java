// Stand-in for the host's Tooltip.
package net.minecraft.client.gui.components;

public class Tooltip {
}
