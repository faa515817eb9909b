// Stand-in for the host's Window.
package com.mojang.blaze3d.platform;

public final class Window {
    private final long handle;
    private int guiScaledWidth;
    private int guiScaledHeight;

    /**
     * Sizes here stay as given; Minecraft's window recomputes them on rescale.
     */
    public Window(long handle, int guiScaledWidth, int guiScaledHeight) {
        this.handle = handle;
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public long m_85439_() {
        return handle;
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
