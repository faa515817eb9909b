// Stand-in for the host's EnderMan.
package net.minecraft.world.entity.monster;

import org.jetbrains.annotations.Nullable;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.level.Level;

// Angered for a while by whoever hurts it, and targets that attacker.
public class EnderMan extends Mob implements NeutralMob, Enemy {
    @Nullable
    private BlockState carriedBlock;
    private int remainingPersistentAngerTime;

    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
        width = 0.6F;
        height = 2.9F;
        maxHealth = 40.0F;
        m_21153_(maxHealth);
    }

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
        if (hurt && source.m_7639_() instanceof LivingEntity attacker) {
            m_6710_(attacker);
            remainingPersistentAngerTime = 400 + m_217043_().m_188503_(380);
        }
        return hurt;
    }

    @Override
    public int m_6784_() {
        return remainingPersistentAngerTime;
    }

    @Nullable
    public BlockState m_32530_() {
        return carriedBlock;
    }
}
