// Stand-in for the host's Creeper.
package net.minecraft.world.entity.monster;

public class Creeper {
}
