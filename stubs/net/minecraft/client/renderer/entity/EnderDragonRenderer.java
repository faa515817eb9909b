// Stand-in for the host's EnderDragonRenderer.
package net.minecraft.client.renderer.entity;

public class EnderDragonRenderer {
}
