/*
 * Registers the mod's two particle types: spin_effect, which carries SpinParticleOptions, and
 * spin_shockwave, which carries no options.
 */
package com.alrevio.spinmysuperman.registry;

import com.mojang.serialization.Codec;
import com.alrevio.spinmysuperman.particle.SpinParticleOptions;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(
            ForgeRegistries.PARTICLE_TYPES,
            "spinmysuperman"
    );

    public static final RegistryObject<ParticleType<SpinParticleOptions>> SPIN_EFFECT = PARTICLES.register(
            "spin_effect",
            () -> new ParticleType<SpinParticleOptions>(false, SpinParticleOptions.DESERIALIZER) {
                @Override
                public Codec<SpinParticleOptions> m_7652_() {
                    return SpinParticleOptions.CODEC;
                }
            }
    );

    /**
     * SimpleParticleType is itself the options object, so this particle has no style, colour,
     * scale or lifetime settings.
     */
    public static final RegistryObject<SimpleParticleType> SPIN_SHOCKWAVE = PARTICLES.register(
            "spin_shockwave",
            () -> new SimpleParticleType(false)
    );

    private ModParticles() {}
}
