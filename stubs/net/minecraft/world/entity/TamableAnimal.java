// Stand-in for the host's TamableAnimal.
package net.minecraft.world.entity;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The owner is kept by UUID and found among the level's players, so a relogged owner is still its owner. */
public abstract class TamableAnimal extends Mob {
    @Nullable
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    // Host hook: tames the animal to the player.
    public void m_21828_(Player player) {
        owner = player.m_20148_();
    }

    @Override
    public CompoundTag m_20240_(CompoundTag tag) {
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
        return super.m_20240_(tag);
    }

    @Override
    public void m_20258_(CompoundTag tag) {
        super.m_20258_(tag);
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }

    public boolean m_21824_() {
        return owner != null;
    }

    @Nullable
    public LivingEntity m_269323_() {
        return m_9236_().m_6907_().stream().filter(p -> p.m_20148_().equals(owner)).findFirst().orElse(null);
    }

    public boolean m_21830_(LivingEntity entity) {
        return entity != null && entity == m_269323_();
    }
}
