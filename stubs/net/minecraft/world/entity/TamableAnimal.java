// Stand-in for the host's TamableAnimal.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Mob {
    @Nullable
    private LivingEntity owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    // Host hook: tames the animal to the player.
    public void m_21828_(Player player) {
        owner = player;
    }

    public boolean m_21824_() {
        return owner != null;
    }

    @Nullable
    public LivingEntity m_269323_() {
        return owner;
    }

    public boolean m_21830_(LivingEntity entity) {
        return entity == owner;
    }
}
