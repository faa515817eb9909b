// Stand-in for the host's AbstractHorse.
package net.minecraft.world.entity.animal.horse;

public class AbstractHorse {
}
