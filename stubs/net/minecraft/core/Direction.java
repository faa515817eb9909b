// Stand-in for the host's Direction.
package net.minecraft.core;

public enum Direction {
    DOWN,
    UP,
    NORTH,
    SOUTH,
    WEST,
    EAST;

    public Direction m_122424_() {
        return values()[ordinal() ^ 1];
    }

    public static enum Axis {
        X,
        Y,
        Z
    }
}
