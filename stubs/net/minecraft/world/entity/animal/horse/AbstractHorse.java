// Stand-in for the host's AbstractHorse.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Mob {
    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
        width = 1.3964844F;
        height = 1.6F;
    }
}
