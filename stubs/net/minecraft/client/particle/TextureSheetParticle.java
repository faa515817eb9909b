// Stand-in for the host's TextureSheetParticle.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** A sprite quad; sprites carry no atlas here, so UVs span the whole texture. */
public abstract class TextureSheetParticle extends Particle {
    protected float f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    protected TextureAtlasSprite f_108321_;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd,
            double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    protected void m_108337_(TextureAtlasSprite sprite) {
        this.f_108321_ = sprite;
    }

    /**
     * Asks the set for age 0 of lifetime 1, where the host picks a random sprite.
     */
    public void m_108335_(SpriteSet sprites) {
        m_108337_(sprites.m_5819_(0, 1));
    }

    public float m_5902_(float partialTick) {
        return f_107663_;
    }

    protected float m_5970_() {
        return 0.0F;
    }

    protected float m_5952_() {
        return 1.0F;
    }

    protected float m_5951_() {
        return 0.0F;
    }

    protected float m_5950_() {
        return 1.0F;
    }

    /**
     * Draws nothing, unlike the host.
     */
    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
    }
}
