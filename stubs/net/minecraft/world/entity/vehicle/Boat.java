// Stand-in for the host's Boat.
package net.minecraft.world.entity.vehicle;

public class Boat {
}
