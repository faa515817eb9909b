/*
 * Maps each particle style to a fixed block of sprite frames. Ten styles with two frames each give
 * twenty frames, and style s owns frames 2s and 2s+1.
 */
package com.alrevio.spinmysuperman.particle;

public final class SpinParticleStyle {
    public static final int WIND = 0;
    public static final int RING = 1;
    public static final int DUST = 2;
    public static final int SPARK = 3;
    public static final int SHARD = 4;
    public static final int FROST = 5;
    public static final int WATER = 6;
    public static final int SHADOW = 7;
    public static final int BLADE = 8;
    public static final int GLITCH = 9;

    public static final int STYLE_COUNT = 10;
    public static final int FRAMES_PER_STYLE = 2;
    public static final int TOTAL_FRAMES = STYLE_COUNT * FRAMES_PER_STYLE;

    private SpinParticleStyle() {}

    /**
     * Any index outside 0–9 falls back to WIND, so an invalid style still renders.
     */
    public static int clamp(int style) {
        if (style < 0 || style >= STYLE_COUNT) {
            return WIND;
        }
        return style;
    }

    public static int spriteStart(int style) {
        return clamp(style) * FRAMES_PER_STYLE;
    }

    /**
     * Each frame lasts two age steps, then the pair repeats. Style 3 at age 5 gives 5/2 = 2,
     * floorMod(2, 2) = 0, so index 6; at age 7 it gives 3, frame 1, index 7. floorMod keeps
     * negative ages in range: age -3 gives -1, which maps to frame 1.
     */
    public static int spriteIndex(int style, int age) {
        int frame = Math.floorMod(age / 2, FRAMES_PER_STYLE);
        int index = spriteStart(style) + frame;
        if (index < 0) {
            return 0;
        }
        if (index > TOTAL_FRAMES - 1) {
            return TOTAL_FRAMES - 1;
        }
        return index;
    }
}
