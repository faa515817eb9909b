/*
 * Builds a client-side textured particle whose look, fade, size curve and motion all depend on an
 * integer style taken from SpinParticleOptions. The nested Provider first checks that frame 0 of
 * the sprite set resolves to a real texture, and it spawns nothing otherwise. The constructor
 * fixes size, color, peak alpha and per-style physics values. Each m_5989_ tick then runs the
 * superclass update, swaps the frame for the current age, fades alpha in and out around peakAlpha,
 * and applies that style's size and motion rule. The particle removes itself whenever a frame
 * lookup yields a missing texture.
 */
package com.alrevio.spinmysuperman.client.particle;

import com.alrevio.spinmysuperman.particle.SpinParticleOptions;
import com.alrevio.spinmysuperman.particle.SpinParticleStyle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

public final class SpinEffectParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final int style;
    /**
     * Reference size that every per-style size formula in m_5989_ multiplies. It is scale * 0.55
     * clamped to [0.04, 0.85], so scale 1.0 gives 0.55 and scale 2.0 would give 1.1 and is cut to
     * 0.85.
     */
    private final float baseSize;
    /**
     * Upper bound that alpha reaches in mid-life; the fade curves in m_5989_ scale it down at the
     * start and end.
     */
    private final float peakAlpha;

    private SpinEffectParticle(
            ClientLevel level,
            double x,
            double y,
            double z,
            double xSpeed,
            double ySpeed,
            double zSpeed,
            SpinParticleOptions options,
            SpriteSet sprites
    ) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        // The clamped style, not the raw option, feeds every switch below and spriteIndex, so
        // out-of-range option values still map to a defined case.
        this.style = SpinParticleStyle.clamp(options.style());
        this.baseSize = Math.max(0.04F, Math.min(0.85F, options.scale() * 0.55F));
        // The requested lifetime is floored at 3; m_5989_ also divides by this field behind its
        // own max(1, ...) guard.
        this.f_107225_ = Math.max(3, options.lifetime());
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;
        this.f_107663_ = this.baseSize;
        m_107253_(options.red(), options.green(), options.blue());
        this.peakAlpha = switch (this.style) {
            case 0, 2, 6 -> 0.9F;
            case 1, 3, 8 -> 1.0F;
            case 4, 9 -> 0.96F;
            case 5 -> 0.88F;
            case 7 -> 0.78F;
            default -> 0.92F;
        };
        // Alpha starts at 0, so the particle is invisible until the first tick's fade-in raises
        // it.
        this.f_107230_ = 0.0F;
        // True only for styles 2, 4 and 5.
        this.f_107219_ = this.style == 2
                || this.style == 5
                || this.style == 4;
        // Per-style multiplier; styles 0, 1, 4 and 7 fall to the 0.96 default.
        this.f_172258_ = switch (this.style) {
            case 2, 5 -> 0.84F;
            case 3, 8 -> 0.91F;
            case 6 -> 0.94F;
            case 9 -> 0.9F;
            default -> 0.96F;
        };
        // Only styles 2 through 6 get a nonzero value here; every other style uses 0.
        this.f_107226_ = switch (this.style) {
            case 2 -> 0.18F;
            case 3 -> 0.28F;
            case 4, 5 -> 0.06F;
            case 6 -> 0.12F;
            default -> 0.0F;
        };
        // Random start value in [0, 2π), copied into f_107204_ so both fields begin equal.
        this.f_107231_ = level.f_46441_.m_188501_() * (float) Math.PI * 2.0F;
        this.f_107204_ = this.f_107231_;
        // Sets the first frame at once, so a missing texture removes the particle before its first
        // tick.
        applySprite();
    }

    // Picks the frame for the current age; a missing texture removes the particle.
    private void applySprite() {
        TextureAtlasSprite sprite = sprites.m_5819_(SpinParticleStyle.spriteIndex(style, f_107224_), 19);
        if (isMissingSprite(sprite)) {
            m_107274_();
            return;
        }
        m_108337_(sprite);
    }

    /**
     * Counts as missing a null sprite, a sprite whose id equals the missing-texture location, or
     * one whose path is "missingno". Provider shares this check.
     */
    private static boolean isMissingSprite(TextureAtlasSprite sprite) {
        if (sprite == null) {
            return true;
        }
        ResourceLocation id = sprite.m_245424_().m_246162_();
        return MissingTextureAtlasSprite.m_118071_().equals(id) || "missingno".equals(id.m_135815_());
    }

    @Override
    public void m_5989_() {
        // The superclass update may set f_107220_, and then no further work is done this tick.
        super.m_5989_();
        if (f_107220_) {
            return;
        }

        // applySprite can itself remove the particle, hence the second f_107220_ check.
        applySprite();
        if (f_107220_) {
            return;
        }
        // Worked example with f_107225_ = 20: at age 1, life is 0.05 and fadeIn is 0.35. At age 5,
        // life is 0.25 and both fades cap at 1, so alpha equals peakAlpha. At age 18, life is 0.9
        // and fadeOut is 0.4. Full opacity therefore holds from life 1/7 to 3/4.
        float life = (float) f_107224_ / Math.max(1, f_107225_);
        float fadeIn = Mth.m_14036_(life * 7.0F, 0.0F, 1.0F);
        float fadeOut = Mth.m_14036_((1.0F - life) * 4.0F, 0.0F, 1.0F);
        f_107230_ = Math.min(fadeIn, fadeOut) * peakAlpha;
        // Copied before f_107231_ advances, so f_107204_ keeps the previous tick's value.
        f_107204_ = f_107231_;

        // Rotation direction alternates every tick, offset by style.
        float spin = ((f_107224_ + style) & 1) == 0 ? 1.0F : -1.0F;
        // The base step is 0.08 + baseSize * 0.03; for baseSize 0.55 that is 0.0965 per tick, with
        // its sign set by spin.
        f_107231_ += (0.08F + baseSize * 0.03F) * spin;
        // Most styles grow with life, but style 3 shrinks: at life 0.5 its factor is 1.05 - 0.36 =
        // 0.69. Style 9 ignores life entirely, and any style outside 0-9 uses the default curve.
        switch (style) {
            case 0 -> {
                f_107663_ = baseSize * (0.7F + life * 0.4F);
                f_107215_ *= 0.97D;
                f_107217_ *= 0.97D;
                f_107231_ += 0.02F * spin;
            }
            case 1 -> {
                f_107663_ = baseSize * (0.7F + life * 0.85F);
                f_107216_ *= 0.85D;
            }
            case 2 -> {
                f_107663_ = baseSize * (0.65F + life * 0.35F);
                f_107216_ -= 0.005D;
                f_107231_ += 0.015F * spin;
            }
            case 3 -> {
                f_107663_ = baseSize * Math.max(0.18F, 1.05F - life * 0.72F);
            }
            case 4,
                    8 -> {
                f_107663_ = baseSize * (0.62F + life * 0.18F);
                f_107231_ += 0.12F * spin;
            }
            case 5 -> {
                f_107663_ = baseSize * (0.6F + life * 0.28F);
                f_107231_ += 0.018F * spin;
            }
            case 6 -> {
                f_107663_ = baseSize * (0.62F + life * 0.32F);
                f_107216_ *= 0.92D;
            }
            case 7 -> {
                f_107663_ = baseSize * (0.72F + life * 0.4F);
            }
            case 9 -> {
                // Jitters the position back and forth on alternate ticks.
                f_107663_ = baseSize * (0.5F + ((f_107224_ & 1) == 0 ? 0.18F : 0.04F));
                f_107212_ += (f_107224_ & 1) == 0 ? 0.012D : -0.012D;
                f_107214_ += (f_107224_ & 1) == 0 ? -0.012D : 0.012D;
            }
            default -> f_107663_ = baseSize * (0.55F + life * 0.3F);
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /**
     * Registered against a SpriteSet, which it keeps so every spawned particle shares it for frame
     * lookups.
     */
    public static final class Provider implements ParticleProvider<SpinParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Nullable
        @Override
        public Particle m_6966_(
                SpinParticleOptions options,
                ClientLevel level,
                double x,
                double y,
                double z,
                double xSpeed,
                double ySpeed,
                double zSpeed
        ) {
            // Skip spawning entirely while the sprite set is not loaded.
            TextureAtlasSprite probe = sprites.m_5819_(0, 19);
            if (isMissingSprite(probe)) {
                return null;
            }
            // The probe only gates spawning; the particle still fetches its own frame per age
            // through applySprite.
            return new SpinEffectParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, options, sprites);
        }
    }
}
