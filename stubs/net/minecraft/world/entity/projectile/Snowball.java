// Stand-in for the host's Snowball.
package net.minecraft.world.entity.projectile;

public class Snowball {
}
