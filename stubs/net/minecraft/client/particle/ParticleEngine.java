// Stand-in for the host's ParticleEngine.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

import org.jetbrains.annotations.Nullable;

/** Keeps one provider per particle type (each drawing from the sprites the host gives) and the live particles. */
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final SpriteSet sprites;

    public ParticleEngine(SpriteSet sprites) {
        this.sprites = sprites;
    }

    public <T extends ParticleOptions> void m_107378_(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.m_107419_(sprites));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.m_6012_());
        Particle particle = provider == null ? null
                : provider.m_6966_(options, Minecraft.m_91087_().f_91073_, x, y, z, xd, yd, zd);
        if (particle != null) {
            particles.add(particle);
        }
        return particle;
    }

    /** Ticks every live particle and drops the ones that died. */
    public void m_107388_() {
        particles.forEach(Particle::m_5989_);
        particles.removeIf(particle -> !particle.m_107276_());
    }

    /** Host hook: the live particles. */
    public List<Particle> particles() {
        return particles;
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }
}
