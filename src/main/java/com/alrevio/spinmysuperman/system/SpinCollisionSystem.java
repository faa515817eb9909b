/*
 * Runs server-side contact combat for a spinning player on each tick. tick builds a box swept over
 * the player's movement since the position stored in SpinData and gathers the living entities the
 * target policy lets it damage. It resolves a body-part contact for each one, or a torso fallback,
 * and passes up to twelve contacts to hit; targets with no contact fire the core behavior's
 * near-miss hook instead. hit turns speed and spin into damage, knockback, recoil, balance,
 * energy, durability and effects, then records a per-target cooldown in SpinData that canHit
 * checks on later ticks. wall runs after the target loop and handles rebounds off blocks.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.api.SpinRuntimeGuard;
import com.alrevio.spinmysuperman.api.event.SpinContactEvent;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.config.SpinCommonConfig;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinCoreManager;
import com.alrevio.spinmysuperman.core.runtime.SpinStat;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinContactContext;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehaviorRegistry;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;
import com.alrevio.spinmysuperman.network.SpinNetwork;
import com.alrevio.spinmysuperman.network.packet.S2CTutorialEventPacket;
import com.alrevio.spinmysuperman.spinmob.system.SpinMobCollisionSystem;

import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

public final class SpinCollisionSystem {

    /**
     * Only contacts that reach hit count toward this cap, so near misses and targets still on
     * cooldown never use up the budget.
     */
    private static final int MAX_TARGETS_PER_TICK = 12;

    /**
     * Returns at once unless the spin state allows contact damage; because wall is only called at
     * the end, wall rebounds are skipped in that case too.
     */
    public static void tick(ServerPlayer player, SpinData data) {
        if (!data.state().canDealContactDamage()) return;

        Vec3 startPos = data.lastPosition();
        Vec3 endPos = player.m_20182_();
        // A stored last position equal to the zero vector is treated as unset, so the sweep has
        // zero length instead of stretching back to the world origin.
        if (startPos.equals(Vec3.f_82478_)) startPos = endPos;

        SpinCoreDefinition core = SpinCoreManager.INSTANCE.get(data.coreId());
        double radius = SpinCommonConfig.CONTACT_RADIUS.get();

        // Box covering the player's movement since the last tick, grown by contact radius and body reach
        Vec3 lastFrameSweep = endPos.m_82546_(startPos);
        // The sweep is the end position minus the start position, negated so the current box
        // reaches back toward the start. The inflation is the radius plus the broad-phase reach:
        // with a radius of 0.6 and a reach of 0.4, every side grows by 1.0.
        AABB sweptPlayerBox = player.m_20191_()
                .m_82383_(lastFrameSweep.m_82490_(-1.0))
                .m_82367_(player.m_20191_())
                .m_82400_(radius + SpinBodyCollisionSystem.broadPhaseReach(player, data, core));

        // Filtering with the DAMAGE effect kind means entities the policy exempts never reach
        // contact resolution or the near-miss hook.
        List<LivingEntity> targets = player.m_9236_().m_6443_(
                LivingEntity.class,
                sweptPlayerBox,
                target -> SpinTargetPolicy.canAffect(player, target, SpinEffectKind.DAMAGE)
        );

        // Resolved once per tick and reused for every target in the loop.
        SpinBodyCollisionSystem.PartSpec[] bodyParts =
                SpinBodyCollisionSystem.partsFor(player, data, core);

        int processed = 0;
        for (LivingEntity target : targets) {
            if (processed >= MAX_TARGETS_PER_TICK) break;
            // A target still inside the cooldown set by markHit in hit is skipped without firing a
            // near miss.
            if (!data.canHit(target.m_20148_())) continue;

            // The target box is grown by 0.20 first, so body parts that fall slightly short still
            // find a contact.
            var contact = SpinBodyCollisionSystem.findContact(
                    player,
                    data,
                    core,
                    target.m_20191_().m_82400_(0.20D),
                    bodyParts
            );
            if (contact.isEmpty()) {
                // Fall back to a torso contact at the midpoint when the boxes overlap closely
                double generousAABB = Math.max(0.35D, radius * 0.55D);
                if (player.m_20191_().m_82400_(generousAABB).m_82381_(target.m_20191_())) {
                    // The midpoint of the two entities is raised by 0.35 of the player's height to
                    // sit near the torso, and both multipliers are 1.0 so the fallback neither
                    // boosts nor weakens the hit.
                    Vec3 midpoint = player.m_20182_().m_82549_(target.m_20182_()).m_82490_(0.5D)
                            .m_82520_(0.0D, player.m_20206_() * 0.35D, 0.0D);
                    contact = java.util.Optional.of(new SpinBodyCollisionSystem.Contact(
                            SpinBodyPart.TORSO,
                            midpoint,
                            1.0F,
                            1.0F
                    ));
                }
            }

            if (contact.isPresent()) {
                // The counter rises before hit runs, so contacts that hit later drops (a cancelled
                // event, or too little speed) still count toward the cap.
                processed++;
                hit(player, data, core, target, contact.get());
            } else {
                // Runs through SpinRuntimeGuard keyed by the behavior id and "near_miss". The
                // context carries a null SpinData when the target has none, a null in the contact
                // slot and 0.0 as its last value.
                SpinRuntimeGuard.run(core.behaviorId(), "near_miss",
                        () -> SpinCoreBehaviorRegistry.get(core.behaviorId())
                                .onNearMiss(new SpinContactContext(
                                        player, data, core, target,
                                        SpinDataAccess.get(target).orElse(null), null, 0.0F)));
            }
        }
        // Runs once per tick whether or not any target was hit.
        wall(player, data);
    }

    /**
     * The order matters. The contact event may cancel everything, then a speed gate applies, then
     * damage, knockback and recoil, then the cooldown. A refused damage call takes a reduced
     * branch that returns early; an accepted one goes on to durability, balance, energy,
     * progression and tutorial updates.
     */
    private static void hit(ServerPlayer attacker, SpinData attackerData,
                            SpinCoreDefinition core, LivingEntity target,
                            SpinBodyCollisionSystem.Contact contact) {
        // A true result from post means a listener cancelled the event; no cooldown is recorded
        // then, so the same target is tried again next tick.
        if (MinecraftForge.EVENT_BUS.post(new SpinContactEvent(
                attacker, target, contact.part(), contact.point()
        ))) return;

        SpinSurfacePhysics.Surface attackerSurface = SpinSurfacePhysics.sample(attacker);
        Vec3 mine = attacker.m_20184_();
        Vec3 theirs = target.m_20184_();
        Vec3 relative = mine.m_82546_(theirs);
        double horizontalRelative = new Vec3(relative.f_82479_, 0.0D, relative.f_82481_).m_82553_();
        // Takes the larger of the horizontal relative speed and angular velocity times 0.045, so
        // an attacker standing still at angular velocity 10 still counts as 0.45.
        double surfaceDrivenSpeed = Math.max(horizontalRelative, attackerData.angularVelocity() * 0.045D);

        // Both conditions must hold before the contact is dropped, and no cooldown is recorded
        // when it is.
        if (surfaceDrivenSpeed < 0.08D && attackerData.angularVelocity() < 1.0F) return;

        // Points from the contact point to the centre of the target's box, flattened to
        // horizontal. The attacker's velocity, and then the direction from the control yaw, are
        // passed as fallbacks.
        Vec3 normal = target.m_20191_().m_82399_().m_82546_(contact.point());
        normal = VecUtil.safeHorizontal(
                normal,
                VecUtil.safeHorizontal(mine, VecUtil.horizontalDirection(attackerData.controlYaw()))
        );

        // A block only counts when the target's facing vector has a positive dot product with the
        // direction to the attacker, meaning the attacker is in front of it.
        boolean targetBlocking = target.m_21254_()
                && target.m_20154_().m_82526_(attacker.m_20182_().m_82546_(target.m_20182_()).m_82541_()) > 0.0D;
        SpinImpactSoundSystem.ImpactProfile impactProfile =
                SpinImpactSoundSystem.profile(attacker, target, contact.part(), contact.point());
        boolean firstContactThisTick = attackerData.canHit(target.m_20148_());

        // Dividing by at least 1 keeps a tiny or zero resolved maximum from blowing up the ratio;
        // angular 6 against a maximum of 12 gives 0.5.
        float spinFactor = Mth.m_14036_(
                attackerData.angularVelocity() / Math.max(1.0F, attackerData.resolvedMaxAngular()),
                0.0F,
                1.0F
        );
        // With speed 0.45 and spinFactor 0.5 this is 1.8 + 3.24 + 3.25 = 8.29 before the
        // multipliers below.
        float baseDamage = (float) (1.8D
                + surfaceDrivenSpeed * 7.2D
                + spinFactor * 6.5D);
        // An active dive or a dive still cooling down adds 18%.
        if (attackerData.diveCooldown() > 0 || attackerData.diveTicks() > 0) baseDamage *= 1.18F;
        baseDamage *= SpinCoreLogic.contactDamage(core, attackerData);
        baseDamage *= contact.damageMultiplier();
        // A hardness of 0 gives ×0.94 and a hardness of 1 gives ×1.02.
        baseDamage *= 0.94F + impactProfile.attacker().hardness() * 0.08F;

        SpinData targetData = SpinDataAccess.get(target).orElse(null);
        baseDamage = SpinCoreLogic.onContact(attacker, attackerData, target, targetData, baseDamage);
        baseDamage *= SpinMobCollisionSystem.playerContactDamageMultiplier(target, attackerData);
        // The main hand is used first, then the off hand for a held-item contact with an empty
        // main hand; any non-empty right, then left, loadout slot overrides both.
        ItemStack categoryWeapon = attacker.m_21205_();
        if (contact.part() == SpinBodyPart.HELD_ITEM && categoryWeapon.m_41619_()) {
            categoryWeapon = attacker.m_21206_();
        }
        ItemStack right = attackerData.loadoutOrNull(SpinEquipmentSlot.RIGHT_HAND);
        ItemStack left = attackerData.loadoutOrNull(SpinEquipmentSlot.LEFT_HAND);
        if (right != null && !right.m_41619_()) categoryWeapon = right;
        else if (left != null && !left.m_41619_()) categoryWeapon = left;
        var hitMods = SpinWeaponCategoryBehavior.hitMods(
                attacker, attackerData, target, categoryWeapon, targetBlocking, firstContactThisTick);
        baseDamage *= hitMods.damageMul();
        if (targetData != null) {
            // Only for targets with SpinData. With an attacker width of 0.6 the threshold is 1.09,
            // and anything farther counts as outer.
            boolean outer = attacker.m_20182_().m_82554_(target.m_20182_())
                    > attacker.m_20205_() * 0.9D + 0.55D;
            baseDamage *= SpinWeaponCategoryBehavior.incomingOuterDamageScale(targetData, outer);
        }
        // A shield block cuts damage to 36% unless the chosen weapon is an axe.
        if (targetBlocking && !(categoryWeapon.m_41720_() instanceof AxeItem)) {
            baseDamage *= 0.36f;
            com.alrevio.spinmysuperman.system.SpinWeaponCategoryBehavior.onBlockedByShield(attacker, target, normal);
        }

        float critChance = SpinCoreLogic.resolved(
                SpinStat.CRIT_CHANCE, core, attackerData, attackerSurface, false, 0.0F).finalValue();
        float critDamage = SpinCoreLogic.resolved(
                SpinStat.CRIT_DAMAGE, core, attackerData, attackerSurface, false, 1.5F).finalValue();
        // A uniform roll below the resolved chance multiplies damage by the crit damage, which
        // falls back to 1.5.
        if (attacker.m_217043_().m_188501_() < critChance) {
            baseDamage *= critDamage;
        }

        float armorPenetration = SpinCoreLogic.resolved(
                SpinStat.ARMOR_PENETRATION, core, attackerData, attackerSurface, false, 0.0F).finalValue();
        armorPenetration += hitMods.armorPenBonus();
        // Each point of penetration adds 35%, so 0.4 gives ×1.14.
        baseDamage *= 1.0F + armorPenetration * 0.35F;
        var enchantResult = com.alrevio.spinmysuperman.system.SpinWeaponEnchantBridge.apply(
                attacker, target, categoryWeapon, baseDamage, targetBlocking);
        baseDamage = enchantResult.damage();

        float difficulty = target instanceof Player
                ? ((Double) com.alrevio.spinmysuperman.config.SpinCommonConfig
                        .PLAYER_DAMAGE_MULTIPLIER.get()).floatValue()
                : ((Double) com.alrevio.spinmysuperman.config.SpinCommonConfig
                        .MOB_DAMAGE_MULTIPLIER.get()).floatValue();
        baseDamage *= difficulty;

        // Values of 1 to 19 in this target field are cleared before the damage call; 0 and values
        // of 20 or more are left untouched.
        if (target.f_19802_ > 0 && target.f_19802_ < 20) {
            target.f_19802_ = 0;
        }

        // Damage has a floor of 0.1. The returned flag decides the pushback weight, the cooldown
        // and whether the reduced branch below returns early.
        boolean damaged = target.m_6469_(
                attacker.m_269291_().m_269075_(attacker),
                Math.max(0.1F, baseDamage)
        );

        SpinPerfectCollision.tryTrigger(attacker, attackerData, relative, normal, surfaceDrivenSpeed);
        float attackerMass = SpinCoreLogic.mass(core, attackerData, attackerSurface);
        float targetMass;
        if (targetData == null) {
            // Targets without SpinData use width times height, with a floor of 0.65. Targets with
            // SpinData are cast to Player for surface sampling.
            targetMass = Math.max(0.65f, target.m_20205_() * target.m_20206_());
        } else {
            SpinCoreDefinition targetCore = SpinCoreManager.INSTANCE.get(targetData.coreId());
            targetMass = SpinCoreLogic.mass(targetCore, targetData,
                    SpinSurfacePhysics.sample((Player) target));
        }
        // Capped at 1.85 before the multipliers below. With speed 0.45 and equal masses it is 0.24
        // + 0.729 = 0.969.
        double knockback = Math.min(1.85D,
                (0.24D + surfaceDrivenSpeed * 1.62D) * attackerMass / Math.max(0.65F, targetMass));
        knockback *= SpinCommonConfig.KNOCKBACK_MULTIPLIER.get();
        knockback *= SpinCoreLogic.knockbackMultiplier(core, attackerData) * contact.knockbackMultiplier();
        knockback *= hitMods.knockbackMul();
        knockback += enchantResult.knockbackBonus();
        boolean mutualGyroContact = targetData != null && targetData.state().isSpinningVisual();
        if (mutualGyroContact) {
            // Ranges from 1 to 2.95; at angular velocity 12 on both sides it is 1 + 1 + 0.55 =
            // 2.55, and knockback is then capped at 3.35.
            float gyroClash = 1.0F
                    + Mth.m_14036_(attackerData.angularVelocity() / 12.0F, 0.0F, 1.4F)
                    + Mth.m_14036_(targetData.angularVelocity() / 12.0F, 0.0F, 1.0F) * 0.55F;
            knockback = Math.min(3.35D, knockback * 2.85D * gyroClash);
        }

        // A refused damage call applies 45% of the push, and the upward part is capped at 0.62.
        double hitWeight = damaged ? 1.0D : 0.45D;
        target.m_20256_(target.m_20184_()
                .m_82549_(normal.m_82490_(knockback * hitWeight))
                .m_82520_(0.0D, Math.min(0.62D, knockback * 0.28D * hitWeight), 0.0D));
        target.f_19864_ = true;

        double recoil = mutualGyroContact ? 0.55D : 0.08D;
        // The attacker keeps 78% of its velocity on a hard clash, 62% in mutual contact and 72%
        // otherwise. Recoil is scaled by the target-to-attacker mass ratio, and in mutual contact
        // also by 0.35 of the knockback.
        double attackerVelocityKeep = impactProfile.hardClash() ? 0.78D
                : (mutualGyroContact ? 0.62D : 0.72D);
        attacker.m_20256_(mine.m_82490_(attackerVelocityKeep).m_82549_(
                normal.m_82490_(-recoil * targetMass / Math.max(0.65F, attackerMass)
                        * hitWeight * (mutualGyroContact ? knockback * 0.35D : 1.0D))
        ));
        attacker.f_19864_ = true;
        // Hard corrections go to both spinning players only when mutual contact actually dealt
        // damage.
        if (mutualGyroContact && damaged) {
            SpinNetwork.syncHardCorrection(attacker);
            if (target instanceof ServerPlayer serverTarget) {
                SpinNetwork.syncHardCorrection(serverTarget);
            }
        }

        // Speed 0.45 and angular velocity 10 give 0.765 + 0.25, capped to 1.0.
        float intensity = (float) Math.min(1.0D,
                surfaceDrivenSpeed * 1.7D + attackerData.angularVelocity() * 0.025D);
        boolean airborne = !attacker.m_20096_() || attackerData.airborneTicks() > 2;
        // The value is 2 ticks for a hard clash with a spinning target, otherwise the configured
        // cooldown. A held-item contact raises it to the weapon's cooldown plus the category
        // delta.
        int cooldown = impactProfile.hardClash() && targetData != null && targetData.state().isSpinningVisual()
                ? 2
                : SpinCommonConfig.CONTACT_COOLDOWN_TICKS.get();
        if (contact.part() == SpinBodyPart.HELD_ITEM) {
            cooldown = Math.max(cooldown,
                    com.alrevio.spinmysuperman.system.SpinWeaponVolumes.cooldownFor(categoryWeapon)
                            + hitMods.cooldownDelta());
        }
        if (attackerData.diveCooldown() > 0 || attackerData.diveTicks() > 0) {
            // The floor of 3 means a dive can raise a 2-tick cooldown to 3.
            cooldown = Math.max(3, cooldown - 1);
        }
        if (!damaged) {
            // Halved with a floor of 2. Sound and effects are softened to 0.65 and 0.55, and the
            // method returns before durability, balance, energy and progression.
            cooldown = Math.max(2, cooldown / 2);
            attackerData.markHit(target.m_20148_(), cooldown);
            boolean heavy = surfaceDrivenSpeed > 0.54D || impactProfile.hardClash();
            SpinImpactSoundSystem.playImpact(
                    attacker, target, attackerData, contact.point(), contact.part(),
                    impactProfile, intensity * 0.65F
            );
            SpinEffectEmitter.impact(attacker, target, normal, intensity * 0.55F, core, heavy);
            return;
        }
        if (contact.part() == SpinBodyPart.HELD_ITEM) {
            com.alrevio.spinmysuperman.system.SpinDurabilitySystem.hurtHeldWeapon(
                    attacker, categoryWeapon, 1);
            // A loadout slot is worn whenever loadoutOrNull returned non-null for it, with the
            // right slot checked first.
            if (right != null) {
                com.alrevio.spinmysuperman.system.SpinDurabilitySystem.hurtLoadout(
                        attacker, attackerData, SpinEquipmentSlot.RIGHT_HAND, 1);
            } else if (left != null) {
                com.alrevio.spinmysuperman.system.SpinDurabilitySystem.hurtLoadout(
                        attacker, attackerData, SpinEquipmentSlot.LEFT_HAND, 1);
            }
        } else {
            com.alrevio.spinmysuperman.system.SpinDurabilitySystem.hurtArmorOnContact(
                    attacker, attackerData, 1);
        }

        // Speed 0.45 with equal masses gives 0.05 + 0.072 = 0.122. Blocking adds 0.16, and a head
        // contact multiplies by 1.22.
        float balanceGain = (float) ((0.05D + surfaceDrivenSpeed * 0.16D) * targetMass / attackerMass);
        if (targetBlocking) balanceGain += 0.16F;
        balanceGain *= SpinCoreLogic.resolvedContactSurface(core, attackerData).balanceRiskMultiplier();
        balanceGain *= SpinStabilitySystem.balanceGainScale(attackerData);
        if (contact.part() == SpinBodyPart.HEAD) balanceGain *= 1.22F;
        balanceGain *= hitMods.balanceMul();
        attackerData.addBalance(balanceGain);
        if (targetData != null) {
            SpinCoreDefinition targetCore = SpinCoreManager.INSTANCE.get(targetData.coreId());
            // The target gains 0.09 plus 72% of the attacker's gain, scaled by its core's incoming
            // multiplier.
            targetData.addBalance((0.09F + balanceGain * 0.72F)
                    * SpinCoreLogic.incomingBalanceMultiplier(targetCore, targetData));
        }
        attackerData.markHit(target.m_20148_(), cooldown);

        boolean heavy = baseDamage >= 8.5F || surfaceDrivenSpeed > 0.54D || impactProfile.hardClash();
        SpinImpactSoundSystem.playImpact(
                attacker, target, attackerData, contact.point(), contact.part(),
                impactProfile, intensity
        );
        // Fed the final damage after every multiplier, together with the attacker's collision
        // chain.
        SpinCombatEnergy.applyHitDealt(attackerData, core, attackerSurface, baseDamage,
                surfaceDrivenSpeed, hitMods.energyExtra(), attackerData.collisionChain());
        SpinEffectEmitter.impact(attacker, target, normal, intensity, core, heavy);
        SpinMobCollisionSystem.onPlayerContactSpinMob(
                attacker, target, normal, surfaceDrivenSpeed);
        com.alrevio.spinmysuperman.system.SpinProgressionSystem.onSpinCollision(
                attacker, attackerData, target, intensity, airborne,
                attackerData.recentWallReboundTicks() > 0);
        com.alrevio.spinmysuperman.system.SpinToolHitEffects.apply(
                attacker, target, categoryWeapon, contact.point());
        // Advances the tutorial on every hit whose damage was accepted.
        attackerData.advanceTutorialStep(3);
        SpinNetwork.sendTutorial(attacker, S2CTutorialEventPacket.of(S2CTutorialEventPacket.Kind.COLLISION));
    }

    /**
     * Needs the f_19862_ flag set and no wall cooldown. It uses the requested velocity, and a
     * horizontal speed below 0.05 (squared 0.0025) does nothing.
     */
    private static void wall(ServerPlayer player, SpinData data) {
        if (!player.f_19862_ || data.wallCooldown() > 0) return;

        Vec3 velocity = data.requestedVelocity();
        Vec3 horizontal = new Vec3(velocity.f_82479_, 0.0D, velocity.f_82481_);
        if (horizontal.m_82556_() < 0.0025D) return;

        AABB box = player.m_20191_();
        // Each axis is tested by shifting the box along that component alone. Velocity (0.3, 0.1)
        // blocked only on X gives the normal (-1, 0, 0); when both axes or neither are blocked,
        // the reversed motion direction is used.
        boolean collidesX = !player.m_9236_().m_45756_(player, box.m_82386_(horizontal.f_82479_, 0.0D, 0.0D));
        boolean collidesZ = !player.m_9236_().m_45756_(player, box.m_82386_(0.0D, 0.0D, horizontal.f_82481_));
        Vec3 normal;
        if (collidesX && !collidesZ) {
            normal = new Vec3(-Math.signum(horizontal.f_82479_), 0.0D, 0.0D);
        } else if (collidesZ && !collidesX) {
            normal = new Vec3(0.0D, 0.0D, -Math.signum(horizontal.f_82481_));
        } else {
            normal = VecUtil.safeHorizontal(horizontal, new Vec3(1.0D, 0.0D, 0.0D)).m_82490_(-1.0D);
        }

        SpinCoreDefinition core = SpinCoreManager.INSTANCE.get(data.coreId());
        SpinSurfacePhysics.Surface surface = SpinSurfacePhysics.sample(player);
        double restitution = SpinCoreLogic.restitution(core, data, surface);
        Vec3 next = VecUtil.reflect(horizontal, normal, restitution);
        // The vertical velocity is raised to at least 0.08, giving a small hop.
        player.m_20334_(next.f_82479_, Math.max(player.m_20184_().f_82480_, 0.08D), next.f_82481_);
        player.f_19864_ = true;
        data.setWallCooldown(5);
        // hit reads this 16-tick window to tell progression that a wall rebound happened recently.
        data.setRecentWallReboundTicks(16);

        float resolvedMass = SpinCoreLogic.mass(core, data, surface);
        // Speed 0.5 with mass 1 adds 0.16 balance, capped at 0.28, and costs 12 + 8 = 20 energy.
        data.addBalance((float) Math.min(0.28D, horizontal.m_82553_() * 0.32D / Math.max(0.6F, resolvedMass)));
        data.addEnergy(-(12.0F + (float) horizontal.m_82553_() * 16.0F));
        SpinCoreLogic.onWallRebound(data);
        SpinProgressionSystem.onWallRebound(player, data);
        SpinEffectEmitter.wall(
                player,
                normal,
                core,
                (float) Math.min(1.0D, horizontal.m_82553_() * 1.8D)
        );
        SpinNetwork.syncHardCorrection(player);
    }

    private SpinCollisionSystem() {}
}
