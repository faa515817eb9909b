// Stand-in for the host's SmallFireball.
package net.minecraft.world.entity.projectile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Pushed by a constant power each tick instead of falling.
public class SmallFireball extends Projectile {
    private static final EntityType<SmallFireball> TYPE = new EntityType<>((type, level) -> null, new ResourceLocation("minecraft", "small_fireball"));
    private final Vec3 power;

    public SmallFireball(Level level, LivingEntity shooter, double x, double y, double z) {
        super(TYPE, level, shooter);
        power = new Vec3(x, y, z).m_82541_().m_82490_(0.1);
        damage = 5.0F;
        gravity = 0.0;
        width = 0.3125F;
        height = 0.3125F;
    }

    @Override
    public void m_8119_() {
        m_20256_(m_20184_().m_82549_(power));
        super.m_8119_();
    }

    @Override
    protected void onHit(LivingEntity target) {
        // Damage uses a plain projectile source here, not the game's fireball source.
        super.onHit(target);
        target.m_20254_(5);
    }
}
