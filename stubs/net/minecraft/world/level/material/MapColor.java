// Stand-in for the host's MapColor.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283772_ = new MapColor(0x999999);

    private final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
