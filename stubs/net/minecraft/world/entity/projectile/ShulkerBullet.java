// Stand-in for the host's ShulkerBullet.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

// Homes in on its target at a steady speed.
public class ShulkerBullet extends Projectile {
    private static final EntityType<ShulkerBullet> TYPE = new EntityType<>((type, level) -> null, new ResourceLocation("minecraft", "shulker_bullet"));
    private final Entity target;

    public ShulkerBullet(Level level, LivingEntity shooter, Entity target, Direction.Axis axis) {
        super(TYPE, level, shooter);
        this.target = target;
        damage = 4.0F;
        gravity = 0.0;
        width = 0.3125F;
        height = 0.3125F;
    }

    @Override
    public void m_8119_() {
        if (target.m_6084_()) {
            // Aims straight at the target, while the game's bullet moves along axes and levitates
            // what it hits.
            m_20256_(target.m_20191_().m_82399_().m_82546_(m_20182_()).m_82541_().m_82490_(0.15));
        }
        super.m_8119_();
    }
}
