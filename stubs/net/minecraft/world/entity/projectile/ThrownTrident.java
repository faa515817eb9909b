// Stand-in for the host's ThrownTrident.
package net.minecraft.world.entity.projectile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThrownTrident extends Projectile {
    private static final EntityType<ThrownTrident> TYPE = new EntityType<>((type, level) -> null, new ResourceLocation("minecraft", "trident"));
    private final ItemStack tridentItem;

    public ThrownTrident(Level level, LivingEntity shooter, ItemStack stack) {
        super(TYPE, level, shooter);
        tridentItem = stack.m_41777_();
        // Fixed 8; enchantments on the stack add nothing here.
        damage = 8.0F;
        gravity = 0.05;
    }
}
