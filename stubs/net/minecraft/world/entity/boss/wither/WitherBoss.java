// Stand-in for the host's WitherBoss.
package net.minecraft.world.entity.boss.wither;

public class WitherBoss {
}
