// Stand-in for the host's MultiBufferSource.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource(builder);
    }

    VertexConsumer m_6299_(RenderType renderType);

    public static class BufferSource implements MultiBufferSource {
        private final BufferBuilder builder;

        protected BufferSource(BufferBuilder builder) {
            this.builder = builder;
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return builder;
        }

        /**
         * Draws nothing, where the host ends and draws that type's batch.
         */
        public void m_109912_(RenderType renderType) {
        }
    }
}
