// Stand-in for the host's Creeper.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Mob implements Enemy {
    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
        width = 0.6F;
        height = 1.7F;
    }

    private boolean ignited;

    /**
     * This only sets a flag, and nothing here counts down or explodes as the game's creeper does.
     */
    public void m_32312_() {
        ignited = true;
    }
}
