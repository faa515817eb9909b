// Stand-in for the host's VertexFormat.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public static enum Mode {
        DEBUG_LINES,
        DEBUG_LINE_STRIP,
        QUADS
    }
}
