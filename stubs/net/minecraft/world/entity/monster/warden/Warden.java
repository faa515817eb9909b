// Stand-in for the host's Warden.
package net.minecraft.world.entity.monster.warden;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Warden extends Mob implements Enemy {
    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
        width = 0.9F;
        height = 2.9F;
        maxHealth = 500.0F;
        m_21153_(maxHealth);
    }
}
