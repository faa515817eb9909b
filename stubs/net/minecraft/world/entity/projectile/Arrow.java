// Stand-in for the host's Arrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Arrow extends Projectile {
    private static final EntityType<Arrow> TYPE = new EntityType<>((type, level) -> null, new ResourceLocation("minecraft", "arrow"));

    public Arrow(Level level, LivingEntity shooter) {
        super(TYPE, level, shooter);
        // A fixed value; the game scales arrow damage by speed.
        damage = 6.0F;
        gravity = 0.05;
    }
}
