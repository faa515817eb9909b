// Stand-in for the host's EndCrystal.
package net.minecraft.world.entity.boss.enderdragon;

public class EndCrystal {
}
