// Stand-in for the host's Warden.
package net.minecraft.world.entity.monster.warden;

public class Warden {
}
