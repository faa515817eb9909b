// Stand-in for the host's Minecart.
package net.minecraft.world.entity.vehicle;

public class Minecart {
}
