// Stand-in for the host's BufferBuilder.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    public BufferBuilder(int capacity) {
    }
}
