// Stand-in for the host's Enemy.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
