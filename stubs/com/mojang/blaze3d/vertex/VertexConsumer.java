// Stand-in for the host's VertexConsumer.
package com.mojang.blaze3d.vertex;

/**
 * In this stub every method drops its arguments and returns the same consumer, so no vertex data
 * is recorded, whereas the game's buffers store each element they are given.
 */
public interface VertexConsumer {
    default VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    default VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        return this;
    }

    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return this;
    }

    default VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    default VertexConsumer m_85969_(int packedLight) {
        return this;
    }

    default void m_5752_() {
    }
}
