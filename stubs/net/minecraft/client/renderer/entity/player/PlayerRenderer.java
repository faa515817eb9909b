// Stand-in for the host's PlayerRenderer.
package net.minecraft.client.renderer.entity.player;

public class PlayerRenderer {
}
