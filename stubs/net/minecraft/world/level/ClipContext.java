// Stand-in for the host's ClipContext.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    final Vec3 from;
    final Vec3 to;
    final ClipContext.Block block;
    final ClipContext.Fluid fluid;
    final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, ClipContext.Block block, ClipContext.Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    /**
     * The game has more block and fluid modes than these.
     */
    public static enum Block {
        COLLIDER
    }

    public static enum Fluid {
        NONE
    }
}
