// Stand-in for the host's TamableAnimal.
package net.minecraft.world.entity;

public class TamableAnimal {
}
