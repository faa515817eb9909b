// Stand-in for the host's SimpleParticleType.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private static final ParticleOptions.Deserializer<SimpleParticleType> DESERIALIZER =
            new ParticleOptions.Deserializer<>() {
                @Override
                public SimpleParticleType m_5739_(ParticleType<SimpleParticleType> type,
                        com.mojang.brigadier.StringReader reader) {
                    return (SimpleParticleType) type;
                }

                @Override
                public SimpleParticleType m_6507_(ParticleType<SimpleParticleType> type, FriendlyByteBuf buf) {
                    return (SimpleParticleType) type;
                }
            };

    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter, DESERIALIZER);
    }

    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }

    /** The stand-in carries no codecs for built-in particle types. */
    @Override
    public Codec<SimpleParticleType> m_7652_() {
        return null;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
    }

    @Override
    public String m_5942_() {
        // An unregistered type yields the text null here; the game calls toString on the missing
        // id and throws.
        return String.valueOf(BuiltInRegistries.f_257034_.m_7981_(this));
    }
}
