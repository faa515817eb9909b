// Stand-in for the host's ParticleRenderType.
package net.minecraft.client.particle;

/**
 * Lacks the host's begin and end steps.
 */
public interface ParticleRenderType {
    ParticleRenderType f_107431_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "PARTICLE_SHEET_TRANSLUCENT";
        }
    };
}
