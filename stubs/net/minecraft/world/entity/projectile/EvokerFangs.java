// Stand-in for the host's EvokerFangs.
package net.minecraft.world.entity.projectile;

public class EvokerFangs {
}
