// Stand-in for the host's ItemProperties.
package net.minecraft.client.renderer.item;

public class ItemProperties {
}
