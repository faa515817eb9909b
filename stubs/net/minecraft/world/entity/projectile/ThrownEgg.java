// Stand-in for the host's ThrownEgg.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ThrownEgg extends Projectile {
    private static final EntityType<ThrownEgg> TYPE = new EntityType<>((type, level) -> null, new ResourceLocation("minecraft", "egg"));

    public ThrownEgg(Level level, LivingEntity shooter) {
        super(TYPE, level, shooter);
        // No chance of chicks here, unlike the game's egg.
        damage = 0.0F;
        gravity = 0.03;
    }
}
