/*
 * Describes one spin-effect particle: a style index, an RGB colour, a scale and a lifetime.
 * Instances come from the codec, from the string and network deserializer, or from fromRgb, and
 * each path ends in the constructor, which clamps every field into its allowed range. The network
 * writer m_7711_ and the buffer reader m_6507_ must keep the same field order. m_5942_ prints the
 * values in the order the string reader parses them.
 */
package com.alrevio.spinmysuperman.particle;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.alrevio.spinmysuperman.registry.ModParticles;

import java.util.Locale;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

public final class SpinParticleOptions implements ParticleOptions {
    /**
     * These field names are the keys used when the options are read from or written to data; each
     * getter returns the already-clamped value.
     */
    public static final Codec<SpinParticleOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("style").forGetter(SpinParticleOptions::style),
            Codec.FLOAT.fieldOf("red").forGetter(SpinParticleOptions::red),
            Codec.FLOAT.fieldOf("green").forGetter(SpinParticleOptions::green),
            Codec.FLOAT.fieldOf("blue").forGetter(SpinParticleOptions::blue),
            Codec.FLOAT.fieldOf("scale").forGetter(SpinParticleOptions::scale),
            Codec.INT.fieldOf("lifetime").forGetter(SpinParticleOptions::lifetime)
    ).apply(instance, SpinParticleOptions::new));

    @SuppressWarnings("deprecation")
    public static final ParticleOptions.Deserializer<SpinParticleOptions> DESERIALIZER =
            new ParticleOptions.Deserializer<>() {
                @Override
                public SpinParticleOptions m_5739_(ParticleType<SpinParticleOptions> type, StringReader reader)
                        throws CommandSyntaxException {
                    // The string form is six space-separated values, each preceded by a space, for
                    // example " 3 1.0 0.5 0.0 0.35 20"; a missing space or a malformed number
                    // throws CommandSyntaxException.
                    reader.expect(' ');
                    int style = reader.readInt();
                    reader.expect(' ');
                    float red = reader.readFloat();
                    reader.expect(' ');
                    float green = reader.readFloat();
                    reader.expect(' ');
                    float blue = reader.readFloat();
                    reader.expect(' ');
                    float scale = reader.readFloat();
                    reader.expect(' ');
                    int lifetime = reader.readInt();
                    return new SpinParticleOptions(style, red, green, blue, scale, lifetime);
                }

                @Override
                public SpinParticleOptions m_6507_(ParticleType<SpinParticleOptions> type, FriendlyByteBuf buf) {
                    return new SpinParticleOptions(
                            buf.m_130242_(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.m_130242_()
                    );
                }
            };

    private final int style;
    private final float red;
    private final float green;
    private final float blue;
    private final float scale;
    private final int lifetime;

    /**
     * Out-of-range input is corrected rather than rejected: style 12 becomes WIND, red 1.7 becomes
     * 1.0, scale 9 becomes 4.0 and lifetime 0 becomes 3.
     */
    public SpinParticleOptions(int style, float red, float green, float blue, float scale, int lifetime) {
        this.style = SpinParticleStyle.clamp(style);
        this.red = sanitizeChannel(red);
        this.green = sanitizeChannel(green);
        this.blue = sanitizeChannel(blue);
        this.scale = sanitizeScale(scale);
        this.lifetime = sanitizeLifetime(lifetime);
    }

    /**
     * Unpacks a 0xRRGGBB int into channels from 0 to 1, ignoring bits above the low 24. For
     * example, 0xFF8000 gives red 255/255 = 1.0, green 128/255 ≈ 0.502 and blue 0.
     */
    public static SpinParticleOptions fromRgb(int style, int rgb, float scale, int lifetime) {
        return new SpinParticleOptions(
                style,
                ((rgb >> 16) & 0xFF) / 255.0F,
                ((rgb >> 8) & 0xFF) / 255.0F,
                (rgb & 0xFF) / 255.0F,
                scale,
                lifetime
        );
    }

    private static float sanitizeChannel(float value) {
        // NaN has to be caught here, because both comparisons below are false for NaN and it would
        // be returned unchanged; non-finite values fall back to full intensity.
        if (!Float.isFinite(value)) {
            return 1.0F;
        }
        if (value < 0.0F) {
            return 0.0F;
        }
        if (value > 1.0F) {
            return 1.0F;
        }
        return value;
    }

    private static float sanitizeScale(float value) {
        // A non-finite scale falls back to 0.35; finite values are clamped to the range 0.04–4.0.
        if (!Float.isFinite(value)) {
            return 0.35F;
        }
        return Math.max(0.04F, Math.min(4.0F, value));
    }

    /**
     * Keeps lifetime between 3 and 80 inclusive.
     */
    private static int sanitizeLifetime(int value) {
        if (value < 3) {
            return 3;
        }
        if (value > 80) {
            return 80;
        }
        return value;
    }

    /**
     * Ties these options to the registered spin_effect type, so get() needs that registration to
     * have happened.
     */
    @Override public ParticleType<?> m_6012_() { return ModParticles.SPIN_EFFECT.get(); }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.m_130130_(style);
        buf.writeFloat(red);
        buf.writeFloat(green);
        buf.writeFloat(blue);
        buf.writeFloat(scale);
        buf.m_130130_(lifetime);
    }

    /**
     * Locale.ROOT keeps '.' as the decimal separator so the text can be parsed back. Floats are
     * rounded to three decimals, so a round trip through this string can lose precision.
     */
    @Override
    public String m_5942_() {
        return String.format(
                Locale.ROOT,
                "%s %d %.3f %.3f %.3f %.3f %d",
                BuiltInRegistries.f_257034_.m_7981_(m_6012_()),
                style, red, green, blue, scale, lifetime
        );
    }

    public int style() { return style; }
    public float red() { return red; }
    public float green() { return green; }
    public float blue() { return blue; }
    public float scale() { return scale; }
    public int lifetime() { return lifetime; }
}
