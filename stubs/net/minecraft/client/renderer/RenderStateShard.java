// Stand-in for the host's RenderStateShard.
package net.minecraft.client.renderer;

public class RenderStateShard {
    public static class ShaderStateShard {
    }
}
