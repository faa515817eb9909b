// Stand-in for the host's MultiBufferSource.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    public class BufferSource {
    }
}
