// Stand-in for the host's IronGolem.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;

import net.minecraft.world.level.Level;

public class IronGolem extends Mob implements NeutralMob {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
        width = 1.4F;
        height = 2.7F;
        maxHealth = 100.0F;
        m_21153_(maxHealth);
    }
}
