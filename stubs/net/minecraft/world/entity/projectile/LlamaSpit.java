// Stand-in for the host's LlamaSpit.
package net.minecraft.world.entity.projectile;

public class LlamaSpit {
}
