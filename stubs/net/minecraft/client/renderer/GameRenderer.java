// Stand-in for the host's GameRenderer.
package net.minecraft.client.renderer;

public class GameRenderer {
}
