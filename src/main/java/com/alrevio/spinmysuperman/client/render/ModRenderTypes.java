/*
 * Declares three RenderType constants built from the same composite state. SPIN_TRAIL takes quads
 * with a 1536 buffer size, SPIN_LINES takes debug line lists and SPIN_LINE_STRIP takes debug line
 * strips, both with 256. All three use DefaultVertexFormat.f_85815_, the GameRenderer::m_172811_
 * shader, affectsCrumbling false, sortOnUpload true and m_110691_(false). The class extends
 * RenderType only so these static initializers can reach the inherited m_173215_ factory and shard
 * fields. Its private constructor is never called, so it is not instantiated.
 */
package com.alrevio.spinmysuperman.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

public abstract class ModRenderTypes extends RenderType {
    private ModRenderTypes(
            String name,
            VertexFormat format,
            VertexFormat.Mode mode,
            int bufferSize,
            boolean affectsCrumbling,
            boolean sortOnUpload,
            Runnable setupState,
            Runnable clearState
    ) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /**
     * Only the vertex mode and buffer size differ between the three constants. A shard changed
     * here and not in the other two makes their blending or depth behaviour diverge.
     */
    public static final RenderType SPIN_TRAIL = m_173215_(
            "spinmysuperman_trail",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            1536,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110671_(f_110153_)
                    .m_110677_(f_110155_)
                    .m_110691_(false)
    );

    /**
     * Built from a fresh state builder rather than sharing SPIN_TRAIL's, so each constant keeps an
     * independent copy of the same shard list.
     */
    public static final RenderType SPIN_LINES = m_173215_(
            "spinmysuperman_lines",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.DEBUG_LINES,
            256,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110671_(f_110153_)
                    .m_110677_(f_110155_)
                    .m_110691_(false)
    );

    public static final RenderType SPIN_LINE_STRIP = m_173215_(
            "spinmysuperman_line_strip",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.DEBUG_LINE_STRIP,
            256,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110671_(f_110153_)
                    .m_110677_(f_110155_)
                    .m_110691_(false)
    );
}
