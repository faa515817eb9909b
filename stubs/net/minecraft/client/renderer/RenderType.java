// Stand-in for the host's RenderType.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public abstract class RenderType extends RenderStateShard {
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    /**
     * The state and vertex settings are not kept, while the host's composite type stores them and
     * uses them to draw.
     */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    private static final class CompositeRenderType extends RenderType {
        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {
            }, () -> {
            });
        }
    }

    public static final class CompositeState {
        private CompositeState() {
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            CompositeStateBuilder() {
            }

            /**
             * This setter and the ones below keep nothing and return the builder, where the host
             * records each shard.
             */
            public CompositeStateBuilder m_173292_(ShaderStateShard shader) {
                return this;
            }

            public CompositeStateBuilder m_110685_(TransparencyStateShard transparency) {
                return this;
            }

            public CompositeStateBuilder m_110661_(CullStateShard cull) {
                return this;
            }

            public CompositeStateBuilder m_110663_(DepthTestStateShard depthTest) {
                return this;
            }

            public CompositeStateBuilder m_110687_(WriteMaskStateShard writeMask) {
                return this;
            }

            public CompositeStateBuilder m_110671_(LightmapStateShard lightmap) {
                return this;
            }

            public CompositeStateBuilder m_110677_(OverlayStateShard overlay) {
                return this;
            }

            public CompositeState m_110691_(boolean outline) {
                return new CompositeState();
            }
        }
    }
}
