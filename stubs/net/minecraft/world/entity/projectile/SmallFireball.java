// Stand-in for the host's SmallFireball.
package net.minecraft.world.entity.projectile;

public class SmallFireball {
}
