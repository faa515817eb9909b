// Stand-in for the host's ShulkerBullet.
package net.minecraft.world.entity.projectile;

public class ShulkerBullet {
}
