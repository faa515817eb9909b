// Stand-in for the host's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269075_(Player player) {
        return new DamageSource("player", player, player);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource("mob", mob, mob);
    }

    public DamageSource m_269109_() {
        // New per call; the game reuses one cached source.
        return new DamageSource("magic", null, null);
    }

    public DamageSource m_269264_() {
        return new DamageSource("generic", null, null);
    }
}
