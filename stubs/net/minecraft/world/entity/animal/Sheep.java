// Stand-in for the host's Sheep.
package net.minecraft.world.entity.animal;

public class Sheep {
}
