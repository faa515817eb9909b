/*
 * Deals area damage, knockback and balance to nearby living entities when a spinning player makes
 * a MID or HIGH tier landing, if the landing damage game rule is on. Radius, damage and knockback
 * scale with tier, impact speed and a multiplier from the foot loadout item. The static
 * HIT_COOLDOWNS map keeps per-target cooldowns for each player so a target is not hit again within
 * 12 ticks. clearPlayer drops one player's entry.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.config.SpinCommonConfig;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class SpinLandingImpactSystem {
    // Per player: target UUID -> tick until which that target cannot be hit again.
    private static final Map<UUID, Map<UUID, Integer>> HIT_COOLDOWNS = new HashMap<>();

    private SpinLandingImpactSystem() {
    }

    public static void apply(ServerPlayer player, SpinData data, SpinCoreDefinition def, double impactSpeed,
                             SpinLaunchMath.LandingTier tier) {
        if (tier != SpinLaunchMath.LandingTier.MID && tier != SpinLaunchMath.LandingTier.HIGH) return;
        if (!player.m_9236_().m_46469_().m_46207_(SpinGameRules.LANDING_DAMAGE)) return;
        float footMod = footLandingMultiplier(data);
        // Example: HIGH tier at impact speed 1.0 with no foot item gives a radius of 3.2 * 1.4 =
        // 4.48 and base damage of 6.5 * 1.6 = 10.4, before the loadout and config multipliers.
        float radius = (tier == SpinLaunchMath.LandingTier.HIGH ? 3.2F : 2.0F) * (0.85F + (float) impactSpeed * 0.55F) * footMod;
        float damage = (tier == SpinLaunchMath.LandingTier.HIGH ? 6.5F : 3.2F) * (0.7F + (float) impactSpeed * 0.9F) * SpinCoreLogic.loadoutProfile(player, data).damageMultiplier() * footMod;
        damage *= SpinCommonConfig.MOB_DAMAGE_MULTIPLIER.get().floatValue();
        // Knockback is proportional to impact speed, e.g. HIGH at speed 1.0 gives 0.85; a speed of
        // zero gives no push.
        double knock = (tier == SpinLaunchMath.LandingTier.HIGH ? 0.85D : 0.45D) * impactSpeed * footMod;
        AABB box = player.m_20191_().m_82377_(radius, 1.2D, radius);
        Map<UUID, Integer> map = HIT_COOLDOWNS.computeIfAbsent(player.m_20148_(), ignored -> new HashMap<>());
        // Expired entries are removed before the scan, so each player's map holds only targets
        // still on cooldown.
        map.entrySet().removeIf(e -> e.getValue() <= player.f_19797_);
        for (LivingEntity target : player.m_284548_().m_6443_(LivingEntity.class, box, e -> e != player && e.m_6084_())) {
            if (!SpinTargetPolicy.canAffect(player, target, SpinEffectKind.DAMAGE)) continue;
            Integer until = map.get(target.m_20148_());
            if (until != null && until > player.f_19797_) continue;
            // The query box is square; this distance check trims it to about the radius plus 0.35
            // of slack.
            if (player.m_20270_(target) > radius + 0.35F) continue;
            float dealt = damage;
            // Players take the player multiplier on top of the mob multiplier already applied to
            // damage.
            if (target instanceof ServerPlayer) dealt *= SpinCommonConfig.PLAYER_DAMAGE_MULTIPLIER.get().floatValue();
            target.m_6469_(player.m_269291_().m_269075_(player), dealt);
            Vec3 away = target.m_20182_().m_82546_(player.m_20182_());
            Vec3 push = new Vec3(away.f_82479_, 0, away.f_82481_);
            // A target at the player's exact horizontal position gets no push, which avoids
            // normalising a zero vector. Lift is knock*0.35 capped at 0.55, e.g. 0.85 gives
            // 0.2975.
            if (push.m_82556_() > 1.0E-4D) {
                push = push.m_82541_().m_82490_(knock).m_82520_(0, Math.min(0.55D, knock * 0.35D), 0);
                target.m_20256_(target.m_20184_().m_82549_(push));
                target.f_19864_ = true;
            }
            SpinDataAccess.get(target).ifPresent(td -> td.addBalance(0.08F + (float) impactSpeed * 0.12F));
            // Each target hit costs the foot item one durability, so hitting three targets in one
            // landing costs three.
            map.put(target.m_20148_(), player.f_19797_ + 12);
            SpinDurabilitySystem.hurtLoadout(player, data, SpinEquipmentSlot.FOOT, 1);
        }
    }

    private static float footLandingMultiplier(SpinData data) {
        ItemStack foot = data.loadoutOrNull(SpinEquipmentSlot.FOOT);
        if (foot == null || foot.m_41619_()) return 1.0F;
        // The full registry key, namespace included, is matched, and the first listed word wins,
        // e.g. obsidian boots give 1.35.
        String path = String.valueOf(ForgeRegistries.ITEMS.getKey(foot.m_41720_()));
        if (path.contains("obsidian")) return 1.35F;
        if (path.contains("feather")) return 0.55F;
        if (path.contains("slime")) return 0.75F;
        if (path.contains("blue_ice") || path.contains("ice")) return 1.08F;
        return 1.0F;
    }

    public static void clearPlayer(UUID id) {
        HIT_COOLDOWNS.remove(id);
    }
}
