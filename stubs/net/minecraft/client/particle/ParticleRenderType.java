// Stand-in for the host's ParticleRenderType.
package net.minecraft.client.particle;

public interface ParticleRenderType {
}
