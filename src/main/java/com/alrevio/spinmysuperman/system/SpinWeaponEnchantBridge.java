/*
 * Adds vanilla enchantment effects to a spinner's weapon hit. It returns the adjusted damage, a
 * knockback bonus and whether the target's shield was disabled. The fire, lightning and
 * shield-cooldown side effects run on every call to apply.
 */
package com.alrevio.spinmysuperman.system;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Applies vanilla enchantment synergies while the spinner uses held weapons.
 */
public final class SpinWeaponEnchantBridge {

    public record Result(float damage, float knockbackBonus, boolean disableShield) {
    }

    private SpinWeaponEnchantBridge() {
    }

    public static Result apply(ServerPlayer spinner, LivingEntity target, ItemStack weapon, float baseDamage,
            boolean blocked) {
        // A null or empty weapon returns baseDamage with no bonus and no side effects.
        if (weapon == null || weapon.m_41619_()) {
            return new Result(baseDamage, 0f, false);
        }
        float damage = baseDamage;
        damage += EnchantmentHelper.m_44833_(weapon, target.m_6336_());

        // Knockback enchant
        int kb = EnchantmentHelper.m_44843_(Enchantments.f_44980_, weapon);
        // Each Knockback level adds 0.35, so level 2 gives 0.7.
        float kbBonus = kb * 0.35f;

        // Fire aspect
        int fire = EnchantmentHelper.m_44843_(Enchantments.f_44981_, weapon);
        if (fire > 0) {
            // The duration passed is four per Fire Aspect level, for example 8 at level 2.
            target.m_20254_(fire * 4);
        }

        if (weapon.m_41720_() instanceof TridentItem) {
            boolean wet = spinner.m_20070_() || spinner.m_20069_();
            if (wet) {
                // This multiplier comes after the enchantment bonus, so that bonus is scaled too.
                damage *= 1.18f;
            }
            int channeling = EnchantmentHelper.m_44843_(Enchantments.f_44958_, weapon);
            // The bolt needs Channeling, both level checks passing and a server level. It spawns
            // at the target and is tied to the spinner.
            if (channeling > 0 && spinner.m_9236_().m_46470_()
                    && spinner.m_9236_().m_45527_(spinner.m_20183_())
                    && spinner.m_9236_() instanceof ServerLevel server) {
                LightningBolt bolt = (LightningBolt) EntityType.f_20465_.m_20615_(server);
                if (bolt != null) {
                    bolt.m_20219_(target.m_20182_());
                    bolt.m_20879_(spinner);
                    server.m_7967_(bolt);
                }
            }
        }

        boolean disableShield = false;
        // Any axe hit on a blocked target reports disableShield. A player target also gets a
        // 100-tick cooldown on Items.f_42740_, then m_5810_ and entity event 30.
        if (blocked && weapon.m_41720_() instanceof AxeItem) {
            disableShield = true;
            if (target instanceof ServerPlayer p) {
                p.m_36335_().m_41524_(Items.f_42740_, 100);
                p.m_5810_();
                p.m_9236_().m_7605_(p, (byte) 30);
            }
        }
        return new Result(damage, kbBonus, disableShield);
    }

    /**
     * Kill hook for loot-adjacent effects; currently has no effect.
     */
    public static void onLootKill(ServerPlayer spinner, LivingEntity target, ItemStack weapon) {
        if (weapon == null || weapon.m_41619_()) {
            return;
        }
    }
}
