// Stand-in for the host's Mob.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    @Nullable
    private LivingEntity target;
    private int remainingPersistentAngerTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(@Nullable LivingEntity target) {
        this.target = target;
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    // A NeutralMob is angered for a while by whoever hurts it, and targets that attacker.
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (remainingPersistentAngerTime > 0 && --remainingPersistentAngerTime == 0) {
            m_6710_(null);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        // In this stub Mob handles anger itself for every NeutralMob hit by a living attacker,
        // while the game leaves that to each mob's own goals.
        if (this instanceof NeutralMob && hurt && source.m_7639_() instanceof LivingEntity attacker) {
            m_6710_(attacker);
            remainingPersistentAngerTime = 400 + m_217043_().m_188503_(380);
        }
        return hurt;
    }

    public int m_6784_() {
        return remainingPersistentAngerTime;
    }
}
