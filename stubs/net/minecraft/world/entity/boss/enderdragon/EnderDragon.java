// Stand-in for the host's EnderDragon.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob implements Enemy {
    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        width = 16.0F;
        height = 8.0F;
        maxHealth = 200.0F;
        m_21153_(maxHealth);
    }

    public float f_31081_;
    public float f_31082_;
}
