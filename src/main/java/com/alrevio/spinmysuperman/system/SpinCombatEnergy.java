/*
 * Turns combat events into energy changes on SpinData. The dealt-hit path subtracts a contact tax
 * from a restore based on damage and speed, then adds chain and regen-stat bonuses. The taken-hit
 * path restores energy only for damage at or above a configured minimum that comes from someone
 * other than the victim. The public formula methods return values without side effects; the apply
 * methods write the result through addEnergy.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.config.SpinCommonConfig;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.runtime.SpinStat;

import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class SpinCombatEnergy {

    private SpinCombatEnergy() {
    }

    /**
     * Negative category extra is ignored; speed 0.45 with extra 2 gives 4 + 2.25 + 1.1 = 7.35.
     */
    public static float contactTax(double surfaceSpeed, float categoryEnergyExtra) {
        return 4.0F
                + (float) surfaceSpeed * 5.0F
                + Math.max(0.0F, categoryEnergyExtra) * 0.55F;
    }

    public static float hitDealtRestore(float rawDamage, double surfaceSpeed) {
        float positiveDamage = Math.max(0.0F, rawDamage);
        // Damage 8 at speed 0.45 gives 16 + 7.6 + 4.05 = 27.65, scaled by the config and clamped
        // to 0–96.
        float restore = 16.0F
                + positiveDamage * 0.95F
                + (float) Math.max(0.0D, surfaceSpeed) * 9.0F;
        restore *= (float) SpinCommonConfig.combatRegenMultiplier();
        return Mth.m_14036_(restore, 0.0F, 96.0F);
    }

    public static float applyHitDealt(SpinData data, SpinCoreDefinition core,
                                      SpinSurfacePhysics.Surface surface, float rawDamage,
                                      double surfaceSpeed, float categoryEnergyExtra, int collisionChain) {
        float tax = contactTax(surfaceSpeed, categoryEnergyExtra);
        float restore = hitDealtRestore(rawDamage, surfaceSpeed);
        // A chain above one adds 5, and a positive regen stat is added after the clamp, so the
        // restore can exceed 96.
        if (collisionChain > 1) {
            restore += 5.0F * (float) SpinCommonConfig.combatRegenMultiplier();
        }
        float energyRegen = SpinCoreLogic.resolved(SpinStat.ENERGY_REGEN, core, data, surface, false, 0.0F)
                .finalValue();
        if (energyRegen > 0.0F) {
            restore += energyRegen;
        }
        // The net value can be negative when the tax outweighs the restore, and it is both applied
        // and returned.
        float net = -tax + restore;
        data.addEnergy(net);
        return net;
    }

    public static float hitTakenRestore(float damageAmount) {
        float positiveDamage = Math.max(0.0F, damageAmount);
        // Ten damage gives 8 + 7 = 15 before the config multiplier, clamped to 0–72.
        float restore = 8.0F + positiveDamage * 0.70F;
        restore *= (float) SpinCommonConfig.combatTakenRegenMultiplier();
        return Mth.m_14036_(restore, 0.0F, 72.0F);
    }

    public static float applyHitTaken(SpinData data, float amount, DamageSource source, Player victim) {
        // The minimum-damage check runs first, then the source check; either one failing returns 0
        // without touching energy.
        if (amount < SpinCommonConfig.hitTakenMinDamage()) {
            return 0.0F;
        }
        if (!isExternalHit(source, victim)) {
            return 0.0F;
        }
        float restore = hitTakenRestore(amount);
        if (restore <= 0.0F) {
            return 0.0F;
        }
        data.addEnergy(restore);
        return restore;
    }

    private static boolean isExternalHit(DamageSource source, Player victim) {
        Entity direct = source.m_7640_();
        Entity cause = source.m_7639_();
        // A hit counts as external unless the direct or causing entity is the victim, so sources
        // with no entity at all still count.
        if (direct == victim || cause == victim) {
            return false;
        }
        return true;
    }
}
