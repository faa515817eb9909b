// Stand-in for the host's IronGolem.
package net.minecraft.world.entity.animal;

public class IronGolem {
}
