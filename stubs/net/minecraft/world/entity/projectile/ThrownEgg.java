// Stand-in for the host's ThrownEgg.
package net.minecraft.world.entity.projectile;

public class ThrownEgg {
}
