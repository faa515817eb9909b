// Stand-in for the host's WorldBorder.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private final double centerX = 0.0D;
    private final double centerZ = 0.0D;
    private final double size = 5.9999968E7D;

    /**
     * Centre and size are fixed here; Minecraft's border starts at these values but can move and
     * resize.
     */
    public boolean m_61935_(AABB box) {
        double half = size / 2.0D;
        return box.f_82291_ > centerX - half && box.f_82288_ < centerX + half
                && box.f_82293_ > centerZ - half && box.f_82290_ < centerZ + half;
    }
}
