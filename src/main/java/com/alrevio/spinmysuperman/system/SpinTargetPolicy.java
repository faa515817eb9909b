/*
 * Decides whether a spin effect from one living entity may touch another. canAffect runs its
 * checks in a fixed order. First come basic validity and, between two players, a game-rule gate
 * and m_7099_. Next are the NEVER_AFFECT tag and the FORCE_AFFECT tag, which skips the
 * friendly-fire block. That block applies only when FRIENDLY_FIRE is off. Last comes kindAllows,
 * which restricts only TELEPORT, via NEVER_TELEPORT. evaluateOrder forwards flags to
 * SpinTargetPolicyLogic, which repeats the same order over plain booleans.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.config.SpinCommonConfig;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;

/**
 * Central friend/teleport policy deciding whether a spin effect may affect a target.
 */
public final class SpinTargetPolicy {
    /**
     * Entity-type tags in the mod's namespace. NEVER_AFFECT overrides FORCE_AFFECT because it is
     * checked first.
     */
    public static final TagKey<EntityType<?>> NEVER_AFFECT = TagKey.m_203882_(Registries.f_256939_,
            SpinMySupermanMod.id("never_spin_target"));
    public static final TagKey<EntityType<?>> FORCE_AFFECT = TagKey.m_203882_(Registries.f_256939_,
            SpinMySupermanMod.id("always_spin_target"));
    public static final TagKey<EntityType<?>> NEVER_TELEPORT = TagKey.m_203882_(Registries.f_256939_,
            SpinMySupermanMod.id("never_spin_teleport_target"));

    public static boolean canAffect(LivingEntity attacker, LivingEntity target, SpinEffectKind kind) {
        // Null on either side and self-targeting are rejected up front, as are targets for which
        // m_6084_ is false or m_5833_ is true.
        if (attacker == null || target == null || attacker == target || !target.m_6084_() || target.m_5833_()) {
            return false;
        }
        // These two extra gates apply only when a player hits a player; every other pairing skips
        // them.
        if (target instanceof Player targetPlayer && attacker instanceof Player attackerPlayer) {
            if (!attackerPlayer.m_9236_().m_46469_().m_46207_(SpinGameRules.PLAYER_COMBAT)) {
                return false;
            }
            if (!attackerPlayer.m_7099_(targetPlayer)) {
                return false;
            }
        }

        if (target.m_6095_().m_204039_(NEVER_AFFECT)) {
            return false;
        }
        // A forced target bypasses the friendly-fire block, so allies, teammates and villagers
        // tagged FORCE_AFFECT can still be hit. TELEPORT still honours NEVER_TELEPORT.
        boolean forced = target.m_6095_().m_204039_(FORCE_AFFECT);
        if (forced) {
            return kindAllows(kind, attacker, target);
        }

        // When friendly fire is enabled, this whole block is skipped.
        if (!SpinCommonConfig.FRIENDLY_FIRE.get()) {
            if (attacker.m_7307_(target) || target.m_7307_(attacker)) {
                return false;
            }
            // The non-null check stops two entities that both return null from m_5647_ being
            // treated as the same team.
            if (attacker.m_5647_() != null && attacker.m_5647_() == target.m_5647_()) {
                return false;
            }
            // A tamable target is protected when m_21830_ matches the attacker, or when its owner
            // and the attacker are allied in either direction.
            if (target instanceof TamableAnimal tameable) {
                if (tameable.m_21830_(attacker)) {
                    return false;
                }
                LivingEntity owner = tameable.m_269323_();
                if (owner != null && (attacker.m_7307_(owner) || owner.m_7307_(attacker))) {
                    return false;
                }
            }
            if (attacker instanceof Player && target instanceof AbstractVillager) {
                return false;
            }
            // A player may hit an iron golem only when the golem's m_5448_ returns that same
            // player.
            if (attacker instanceof Player && target instanceof IronGolem golem && golem.m_5448_() != attacker) {
                return false;
            }
        }

        return kindAllows(kind, attacker, target);
    }

    private static boolean kindAllows(SpinEffectKind kind, LivingEntity attacker, LivingEntity target) {
        if (kind == SpinEffectKind.TELEPORT) {
            return !target.m_6095_().m_204039_(NEVER_TELEPORT);
        }
        return true;
    }

    /**
     * Order: basic checks, player gate, never, force, friendly, NPC, kind.
     */
    public static boolean evaluateOrder(boolean basicOk, boolean playersCanHarm, boolean neverAffect,
            boolean forceAffect, boolean friendlyBlocked, boolean npcProtected, SpinEffectKind kind,
            boolean neverTeleport) {
        // Takes no entities, so its result depends only on the flags the caller computes.
        return SpinTargetPolicyLogic.evaluateOrder(basicOk, playersCanHarm, neverAffect, forceAffect, friendlyBlocked,
                npcProtected, kind, neverTeleport);
    }

    private SpinTargetPolicy() {
    }
}
