/*
 * Draws a flat quad lying horizontally at a point for 16 ticks, growing from 0.05 toward a clamped
 * target radius while its alpha rises and falls. The m_5989_ override replaces the default update:
 * it advances age itself and never moves the particle. The m_5744_ override builds the quad in the
 * XZ plane rather than facing the camera, rotating its corners by the random f_107231_ value set
 * at construction. The direction argument is accepted by the constructor.
 */
package com.alrevio.spinmysuperman.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class SpinShockwaveParticle extends TextureSheetParticle {
    private final float targetRadius;
    private final float opacity;

    public SpinShockwaveParticle(
            ClientLevel level,
            double x,
            double y,
            double z,
            double targetRadius,
            double opacity,
            double direction,
            SpriteSet sprites
    ) {
        // Placed 0.025 above y with zero velocity.
        super(level, x, y + 0.025D, z, 0.0D, 0.0D, 0.0D);
        this.m_108335_(sprites);
        // Absolute value, then clamp to [0.8, 14]; for example, -3 becomes 3 and 20 becomes 14.
        this.targetRadius = (float) Mth.m_14008_(Math.abs(targetRadius), 0.8D, 14.0D);
        this.opacity = (float) Mth.m_14008_(Math.abs(opacity), 0.25D, 1.0D);
        this.f_107225_ = 16;
        this.f_107663_ = 0.05F;
        this.f_107230_ = 0.0F;
        this.f_107231_ = this.f_107223_.m_188501_() * (float) Math.PI * 2.0F;
        this.f_107219_ = false;
        this.m_107253_(0.92F, 0.95F, 1.0F);
    }

    @Override
    public void m_5989_() {
        // Previous and current positions are made equal each tick, so the interpolation in m_5744_
        // yields a fixed point.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // Post-increment compares the old age: the tick at age 15 runs with age 16 and progress 1,
        // and the following tick removes the particle.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        float progress = (float) this.f_107224_ / (float) this.f_107225_;
        // Sine ease-out that reaches targetRadius at progress 0.8 because of the 1.25 factor; at
        // progress 0.4 the size is sin(0.5 * π/2) ≈ 0.707 of the target.
        this.f_107663_ = this.targetRadius * Mth.m_14031_(Mth.m_14036_(progress * 1.25F, 0.0F, 1.0F) * ((float) Math.PI / 2.0F));
        // Alpha is a sine hump, zero at both ends, peaking at 0.95 * opacity at progress 0.5.
        this.f_107230_ = this.opacity * Mth.m_14031_((1.0F - progress) * (float) Math.PI) * 0.95F;
    }

    // Draws a flat quad lying in the horizontal plane, rotated by roll.
    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cameraPosition = camera.m_90583_();
        float px = (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cameraPosition.m_7096_());
        float py = (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cameraPosition.m_7098_());
        float pz = (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cameraPosition.m_7094_());
        // The corners sit at ±size from the centre, so this value is the quad's half-extent.
        float size = this.m_5902_(partialTick);
        float cos = Mth.m_14089_(this.f_107231_);
        float sin = Mth.m_14031_(this.f_107231_);
        int packedLight = this.m_6355_(partialTick);

        float u0 = this.m_5970_();
        float u1 = this.m_5952_();
        float v0 = this.m_5951_();
        float v1 = this.m_5950_();

        // All four corners share py, keeping the quad flat. Each (±size, ±size) offset is rotated
        // in the XZ plane and paired with the opposite u edge.
        this.vertex(buffer, px + rotateX(-size, -size, cos, sin), py, pz + rotateZ(-size, -size, cos, sin), u1, v1, packedLight);
        this.vertex(buffer, px + rotateX(-size, size, cos, sin), py, pz + rotateZ(-size, size, cos, sin), u1, v0, packedLight);
        this.vertex(buffer, px + rotateX(size, size, cos, sin), py, pz + rotateZ(size, size, cos, sin), u0, v0, packedLight);
        this.vertex(buffer, px + rotateX(size, -size, cos, sin), py, pz + rotateZ(size, -size, cos, sin), u0, v1, packedLight);
    }

    private void vertex(VertexConsumer buffer, float x, float y, float z, float u, float v, int packedLight) {
        buffer.m_5483_(x, y, z)
                .m_7421_(u, v)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_)
                .m_85969_(packedLight)
                .m_5752_();
    }

    /**
     * rotateX and rotateZ are the two components of the standard 2D rotation of (x, z) by the
     * angle whose cos and sin are given.
     */
    private static float rotateX(float x, float z, float cos, float sin) {
        return x * cos - z * sin;
    }

    private static float rotateZ(float x, float z, float cos, float sin) {
        return x * sin + z * cos;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }
}
