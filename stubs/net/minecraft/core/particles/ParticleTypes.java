// Stand-in for the host's ParticleTypes.
package net.minecraft.core.particles;

public class ParticleTypes {
}
