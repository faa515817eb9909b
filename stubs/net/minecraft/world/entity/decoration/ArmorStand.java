// Stand-in for the host's ArmorStand.
package net.minecraft.world.entity.decoration;

public class ArmorStand {
}
