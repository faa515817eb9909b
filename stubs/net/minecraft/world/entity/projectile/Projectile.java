// Stand-in for the host's Projectile.
package net.minecraft.world.entity.projectile;

import org.jetbrains.annotations.Nullable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Flies by its motion, hurts the first living entity it touches, and goes away on a hit.
public abstract class Projectile extends Entity {
    @Nullable
    private Entity owner;
    protected double gravity = 0.03;
    protected float damage;

    protected Projectile(EntityType<? extends Projectile> type, Level level, @Nullable Entity owner) {
        super(type, level);
        this.owner = owner;
        width = 0.25F;
        height = 0.25F;
        if (owner != null) {
            m_6034_(owner.m_20185_(), owner.m_20188_() - 0.1, owner.m_20189_());
        }
    }

    /**
     * The inaccuracy argument is ignored here; the game adds random spread scaled by it.
     */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 motion = new Vec3(x, y, z).m_82541_().m_82490_(velocity);
        m_20256_(motion);
        double horizontal = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        m_146922_((float) (Math.atan2(motion.f_82479_, motion.f_82481_) * 180.0 / Math.PI));
        m_146926_((float) (Math.atan2(motion.f_82480_, horizontal) * 180.0 / Math.PI));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Hits only what overlaps the box before it moves, while the game traces along the motion.
        for (LivingEntity hit : m_9236_().m_6443_(LivingEntity.class, m_20191_(),
                e -> e != owner && e.m_6084_())) {
            onHit(hit);
            m_146870_();
            return;
        }
        move();
        if (m_20096_() || f_19862_ || f_19797_ > 1200) {
            m_146870_();
            return;
        }
        Vec3 d = m_20184_();
        m_20334_(d.f_82479_ * 0.99, d.f_82480_ * 0.99 - gravity, d.f_82481_ * 0.99);
    }

    protected void onHit(LivingEntity target) {
        if (damage > 0.0F) {
            target.m_6469_(new DamageSource("projectile", this, owner), damage);
        }
    }
}
