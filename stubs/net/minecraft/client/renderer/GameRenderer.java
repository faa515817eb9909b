// Stand-in for the host's GameRenderer.
package net.minecraft.client.renderer;

public class GameRenderer {
    /** No shaders are loaded here, so there is none to hand out. */
    public static ShaderInstance m_172811_() {
        return null;
    }
}
