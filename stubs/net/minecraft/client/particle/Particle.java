// Stand-in for the host's Particle.
package net.minecraft.client.particle;

public class Particle {
}
