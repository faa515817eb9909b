// Stand-in for the host's EvokerFangs.
package net.minecraft.world.entity.projectile;

import org.jetbrains.annotations.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

// Waits out its warmup, bites what stands on it once, then goes away.
public class EvokerFangs extends Entity {
    private static final EntityType<EvokerFangs> TYPE = new EntityType<>((type, level) -> null, new ResourceLocation("minecraft", "evoker_fangs"));
    private int warmupDelayTicks;
    @Nullable
    private final LivingEntity owner;

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, @Nullable LivingEntity owner) {
        super(TYPE, level);
        this.warmupDelayTicks = warmupDelay;
        this.owner = owner;
        width = 0.5F;
        height = 0.8F;
        m_6021_(x, y, z);
        m_146922_(yRot * (180.0F / (float) Math.PI));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Bites on the first tick after warmup and then vanishes at once, while the game bites
        // some ticks later and lingers for its closing animation.
        if (--warmupDelayTicks >= 0) {
            return;
        }
        for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class, m_20191_(), e -> e != owner && e.m_6084_())) {
            target.m_6469_(new DamageSource("indirectMagic", this, owner), 6.0F);
        }
        m_146870_();
    }
}
