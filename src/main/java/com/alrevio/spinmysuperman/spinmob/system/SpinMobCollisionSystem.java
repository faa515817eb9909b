/*
 * Runs server-side contact physics for spinning mobs: each tick it finds nearby living targets,
 * applies damage, knockback, balance changes and an impact sound, then bounces the source off
 * obstacles. Most mobs use a small box around their own box, while an ender dragon searches a wide
 * box and lets DragonSpinGeometry pick the body zone that scales each effect. Every contact goes
 * through collide, which posts a cancellable SpinContactEvent before changing anything. It then
 * records a per-target cooldown in SpinMobData so canHit blocks repeat hits. Two public helpers
 * cover the reverse case, a spinning player touching a spinning mob, where relative spin direction
 * decides the outcome.
 */
package com.alrevio.spinmysuperman.spinmob.system;

import com.alrevio.spinmysuperman.advancement.SpinAdvancementSystem;
import com.alrevio.spinmysuperman.api.event.SpinContactEvent;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.config.SpinCommonConfig;
import com.alrevio.spinmysuperman.spinmob.SpinMobDefinition;
import com.alrevio.spinmysuperman.spinmob.SpinMobPrototype;
import com.alrevio.spinmysuperman.spinmob.SpinMobState;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobDataAccess;
import com.alrevio.spinmysuperman.system.SpinBodyPart;
import com.alrevio.spinmysuperman.system.SpinEffectKind;
import com.alrevio.spinmysuperman.system.SpinImpactMaterial;
import com.alrevio.spinmysuperman.system.SpinTargetPolicy;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

public final class SpinMobCollisionSystem {
    public static void tick(LivingEntity source, SpinMobData data, SpinMobDefinition def) {
        // Nothing happens on the client or while the mob's state disallows damage; harmless
        // definitions still reach here and only push.
        if (!(source.m_9236_() instanceof ServerLevel level) || !data.state().canDamage()) {
            return;
        }
        if (source instanceof EnderDragon dragon) {
            tickDragon(level, dragon, data, def);
            return;
        }

        // The horizontal reach grows with the source's width but never drops below 0.55: width 2.0
        // gives 1.24, width 0.6 gives 0.372 and is raised to 0.55.
        double radius = Math.max(0.55, source.m_20205_() * 0.62);
        AABB area = source.m_20191_().m_82377_(radius, 0.35, radius);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                target -> SpinTargetPolicy.canAffect(source, target, def.harmful() ? SpinEffectKind.DAMAGE : SpinEffectKind.KNOCKBACK));

        for (LivingEntity target : targets) {
            // Targets pass only when their per-target cooldown has ended and they are players or
            // mob-versus-mob collision is enabled in config. Both boxes must also still overlap
            // after small inflations (0.34 and 0.22), which is tighter than the search box.
            if (data.canHit(target.m_20148_()) && (target instanceof Player || ((Boolean) SpinCommonConfig.MOB_VS_MOB_COLLISION.get()))
                    && source.m_20191_().m_82400_(0.34).m_82381_(target.m_20191_().m_82400_(0.22))) {
                collide(source, data, def, target, 1.0F, 1.0F, 1.0F, 7);
            }
        }

        // On a collision flag the mob rotates its horizontal velocity by a quarter turn, scaled by
        // restitution, and gets a small upward floor. Velocity (0.5, 0, 0) with restitution 0.6
        // becomes (0, 0.08, 0.3). Spin direction flips and balance rises by min(0.3, 0.5 × 0.55) =
        // 0.275. Flying rotors and aquatic drills never bounce this way.
        if (source.f_19862_ && def.prototype() != SpinMobPrototype.FLYING_ROTOR && def.prototype() != SpinMobPrototype.AQUATIC_DRILL) {
            Vec3 velocity = source.m_20184_();
            source.m_20334_(-velocity.f_82481_ * def.restitution(), Math.max(velocity.f_82480_, 0.08), velocity.f_82479_ * def.restitution());
            data.setClockwise(!data.clockwise());
            data.addBalance((float) Math.min(0.3, horizontal(velocity).m_82553_() * 0.55));
        }
    }

    private static void tickDragon(ServerLevel level, EnderDragon dragon, SpinMobData data, SpinMobDefinition def) {
        // The dragon's search box is large because the exact hit test happens per target in
        // DragonSpinGeometry.
        AABB area = dragon.m_20191_().m_82377_(15.0, 8.0, 15.0);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                target -> SpinTargetPolicy.canAffect(dragon, target, def.harmful() ? SpinEffectKind.DAMAGE : SpinEffectKind.KNOCKBACK));
        for (LivingEntity target : targets) {
            if (!data.canHit(target.m_20148_()) || !(target instanceof Player || ((Boolean) SpinCommonConfig.MOB_VS_MOB_COLLISION.get()))) {
                continue;
            }
            // A null zone means no capsule of the dragon's spin shape reaches this target, so it
            // is skipped without using its cooldown.
            DragonSpinGeometry.Capsule zone = DragonSpinGeometry.firstIntersection(dragon, data, target);
            if (zone == null) {
                continue;
            }
            collide(dragon, data, def, target, zone.damageMultiplier(), zone.pushMultiplier(), zone.balanceMultiplier(), zone.cooldownTicks());
            emitDragonZoneImpact(level, zone, target.m_20191_().m_82399_());
        }
    }

    private static void emitDragonZoneImpact(ServerLevel level, DragonSpinGeometry.Capsule zone, Vec3 point) {
        SimpleParticleType particle = switch (zone.zone()) {
            case LEFT_WING_TIP, RIGHT_WING_TIP -> ParticleTypes.f_123766_;
            case TAIL_AXIS -> ParticleTypes.f_123799_;
            case HEAD -> ParticleTypes.f_123797_;
            case BODY_INNER -> ParticleTypes.f_123760_;
        };
        // The inner body gets 3 particles and every other zone gets 10, all spawned at the
        // target's box center.
        level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, zone.zone() == DragonSpinGeometry.Zone.BODY_INNER ? 3 : 10, 0.5, 0.45, 0.5, 0.04);
    }

    private static void collide(LivingEntity source, SpinMobData data, SpinMobDefinition def, LivingEntity target,
                                float damageZone, float pushZone, float balanceZone, int cooldownTicks) {
        // Owner-protected targets and cancelled events return before any effect, so no damage,
        // push, balance or cooldown is applied.
        if (SpinMobFeatureSystem.ownerSafe(source, target, def)) {
            return;
        }
        Vec3 eventPoint = target.m_20191_().m_82399_();
        if (MinecraftForge.EVENT_BUS.post(new SpinContactEvent(source, target, SpinBodyPart.TORSO, eventPoint))) {
            return;
        }
        Vec3 centerA = source.m_20191_().m_82399_();
        Vec3 centerB = target.m_20191_().m_82399_();
        // The push direction is the horizontal line from source center to target center.
        // safeHorizontal is also given the source velocity to use when that line is unusable.
        Vec3 normal = SpinMobSystem.safeHorizontal(centerB.m_82546_(centerA), source.m_20184_());
        Vec3 relative = source.m_20184_().m_82546_(target.m_20184_());
        double speed = horizontal(relative).m_82553_();
        // The size factor is width × height × 0.55, floored at 0.45 so tiny mobs still carry some
        // mass.
        float sizeMass = Math.max(0.45F, source.m_20205_() * source.m_20206_() * 0.55F);
        float mass = def.mass() * sizeMass * SpinMobFeatureSystem.massMultiplier(source, def);
        // Damage is base contact damage plus 0.26 per unit of angular velocity plus 6 per unit of
        // horizontal relative speed. Contact 4, angular 10 and speed 0.3 give 4 + 2.6 + 1.8 = 8.4
        // before the multipliers.
        float damage = (def.contactDamage() + data.angularVelocity() * 0.26F + (float) speed * 6.0F)
                * SpinMobFeatureSystem.damageMultiplier(source, data, def, target)
                * damageZone;
        boolean allied = sameFaction(source, target);
        if (!def.harmful()) {
            damage = 0.0F;
        }
        if (allied) {
            damage *= ((Double) SpinCommonConfig.SAME_FACTION_DAMAGE_MULTIPLIER.get()).floatValue();
        }
        // Hits at or below 0.05 are skipped, which covers harmless definitions and near-zero
        // same-faction damage.
        if (damage > 0.05F) {
            target.m_6469_(source.m_269291_().m_269333_(source), damage);
        }

        double targetMass = Math.max(0.55, target.m_20205_() * target.m_20206_());
        // Push rises with speed and spin and is scaled by the mass ratio, then capped at 1.95.
        // Speed 0.3, angular 10, mass 2 and target mass 1.08 give (0.22 + 0.39 + 0.25) × 2 / 1.08
        // ≈ 1.59. The later multipliers apply after this cap.
        double push = Math.min(1.95, (0.22 + speed * 1.3 + data.angularVelocity() * 0.025) * mass / targetMass);
        if (def.prototype() == SpinMobPrototype.WORLD_AXIS) {
            push *= 1.45;
        }
        push *= SpinMobFeatureSystem.pushMultiplier(def) * pushZone;
        // Lift is 18% of push, capped at 0.52.
        target.m_20256_(target.m_20184_().m_82549_(normal.m_82490_(push)).m_82520_(0.0, Math.min(0.52, push * 0.18), 0.0));
        target.f_19864_ = true;
        // The source keeps 78% of its velocity and recoils against the normal, more strongly when
        // the target is heavy relative to it.
        source.m_20256_(source.m_20184_().m_82490_(0.78).m_82549_(normal.m_82490_(-0.045 * targetMass / Math.max(0.4, mass))));
        source.f_19864_ = true;

        var targetMob = SpinMobDataAccess.get(target).orElse(null);
        if (targetMob != null && targetMob.state().spinningVisual()) {
            // A spinning mob target loses balance in proportion to the push and mass. Opposite
            // spin directions also cost the source a little balance.
            targetMob.addBalance((float) Math.min(0.28, push * mass / Math.max(0.7, targetMass)) * balanceZone);
            if (targetMob.clockwise() != data.clockwise()) {
                data.addBalance(0.05F * balanceZone);
            }
        }
        var targetPlayer = SpinDataAccess.get(target).orElse(null);
        if (targetPlayer != null && targetPlayer.state().isSpinningVisual()) {
            targetPlayer.addBalance((float) Math.min(0.3, push * 0.12) * balanceZone);
        }
        data.addBalance((float) Math.min(0.18, targetMass / Math.max(0.7, mass) * 0.05) * balanceZone);
        SpinMobFeatureSystem.onContact(source, data, def, target);
        // The cooldown is set last, after all effects, so the next canHit for this target is
        // refused for cooldownTicks.
        data.markHit(target.m_20148_(), cooldownTicks);
        playImpact(source, target, centerA.m_82549_(centerB).m_82490_(0.5), speed, mass);
    }

    /**
     * Only a spinning mob with a definition changes the multiplier. For a dragon,
     * counterSpinRequired takes precedence over counterSpinBonus, and matching spin under the
     * required rule cuts damage to 8%.
     */
    public static float playerContactDamageMultiplier(LivingEntity target, SpinData playerData) {
        var mobData = SpinMobDataAccess.get(target).orElse(null);
        var def = SpinMobSystem.definition(target);
        if (mobData == null || def == null || !mobData.state().spinningVisual()) {
            return 1.0F;
        }
        boolean opposite = playerData.clockwise() != mobData.clockwise();
        if (target instanceof EnderDragon && def.counterSpinRequired()) {
            return opposite ? 1.35F : 0.08F;
        }
        if (target instanceof EnderDragon && def.counterSpinBonus()) {
            return opposite ? 1.18F : 0.82F;
        }
        return 1.0F;
    }

    public static void onPlayerContactSpinMob(ServerPlayer player, LivingEntity target, Vec3 normal, double speed) {
        var mobData = SpinMobDataAccess.get(target).orElse(null);
        var def = SpinMobSystem.definition(target);
        if (mobData == null || def == null || !mobData.state().spinningVisual()) {
            return;
        }
        var playerData = SpinDataAccess.get(player).orElse(null);
        if (playerData == null) {
            return;
        }
        boolean opposite = playerData.clockwise() != mobData.clockwise();
        // Opposite spin unbalances the mob more: at speed 0.5 it adds 0.18 + 0.11 = 0.29, against
        // 0.04 + 0.11 = 0.15 for matching spin.
        float base = opposite ? 0.18F : 0.04F;
        mobData.addBalance(base + (float) Math.min(0.22, speed * 0.22));
        if (target instanceof EnderDragon && def.counterSpinBonus()) {
            if (opposite) {
                playerData.addBalance(0.12F);
                player.m_20256_(player.m_20184_().m_82549_(normal.m_82490_(-0.42)));
                SpinAdvancementSystem.onCounterSpinDragon(player);
                // A counter-spun dragon that reaches full balance is staggered, pushed down and
                // left with 35% of its spin.
                if (mobData.balance() >= 1.0F) {
                    target.m_20256_(target.m_20184_().m_82490_(0.25).m_82520_(0.0, -0.32, 0.0));
                    mobData.setState(SpinMobState.STAGGER);
                    mobData.setAngularVelocity(mobData.angularVelocity() * 0.35F);
                    SpinAdvancementSystem.onDragonWorldAxisBreak(player);
                }
            } else {
                // Spinning with the dragon speeds it up and throws the player back harder, with
                // some lift.
                mobData.setAngularVelocity(mobData.angularVelocity() + 0.65F);
                player.m_20256_(player.m_20184_().m_82549_(normal.m_82490_(-0.75)).m_82520_(0.0, 0.18, 0.0));
            }
        }
    }

    private static void playImpact(LivingEntity source, LivingEntity target, Vec3 point, double speed, float mass) {
        if (!(source.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        SpinImpactMaterial sourceMaterial = SpinImpactMaterial.defenderMaterial(source, point);
        SpinImpactMaterial targetMaterial = SpinImpactMaterial.defenderMaterial(target, point);
        // Hardness is the sum of both materials at the contact point, plus 0.20 when the source's
        // stack is not empty. It picks one of three sounds at the 2.0 and 1.35 thresholds.
        float hardness = sourceMaterial.hardness() + targetMaterial.hardness();
        if (!source.m_21205_().m_41619_()) {
            hardness += 0.20F;
        }
        SoundEvent sound = hardness >= 2.0F ? SoundEvents.f_11668_
                : hardness >= 1.35F ? SoundEvents.f_12058_
                : SoundEvents.f_12314_;
        // Hardness 1.0 and speed 0.4 give volume 0.38 + 0.22 + 0.10 = 0.70. Hard hits use a fixed
        // pitch of 1.38; softer ones rise with speed from 1.05.
        float volume = Math.min(1.40F, 0.38F + hardness * 0.22F + (float) speed * 0.25F);
        float pitch = hardness >= 2.0F ? 1.38F : 1.05F + (float) speed * 0.25F;
        level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, sound, SoundSource.HOSTILE, volume, pitch);
    }

    private static boolean sameFaction(LivingEntity first, LivingEntity second) {
        // Allies are entities sharing a non-null team, sharing a type, or both implementing Enemy.
        if (first.m_5647_() != null && first.m_5647_() == second.m_5647_()) {
            return true;
        }
        if (first.m_6095_() == second.m_6095_()) {
            return true;
        }
        return first instanceof Enemy && second instanceof Enemy;
    }

    /**
     * Drops the vertical component so speeds and directions ignore falling or jumping.
     */
    private static Vec3 horizontal(Vec3 value) {
        return new Vec3(value.f_82479_, 0.0, value.f_82481_);
    }

    private SpinMobCollisionSystem() {
    }
}
