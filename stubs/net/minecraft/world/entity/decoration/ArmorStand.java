// Stand-in for the host's ArmorStand.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * The game's armour stand breaks from hits instead of losing health, but here it takes
 * living-entity damage.
 */
public class ArmorStand extends LivingEntity {
    private boolean showArms;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
        width = 0.5F;
        height = 1.975F;
    }

    public void m_31675_(boolean showArms) {
        this.showArms = showArms;
    }
}
