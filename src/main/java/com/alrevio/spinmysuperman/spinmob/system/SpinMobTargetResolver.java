package com.alrevio.spinmysuperman.spinmob.system;

import com.alrevio.spinmysuperman.spinmob.SpinMobDefinition;
import com.alrevio.spinmysuperman.spinmob.SpinMobPrototype;
import com.alrevio.spinmysuperman.spinmob.SpinMobTargetContext;
import com.alrevio.spinmysuperman.spinmob.SpinMobTargetRole;
import com.alrevio.spinmysuperman.spinmob.SpinMobTrigger;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.phys.Vec3;

/**
 * Picks what a spinning mob moves relative to, first match wins: a steering rider, a source to
 * flee, its owner's target, its own target, its orbit anchor, the way home, or nothing. The
 * chosen role and target are recorded in SpinMobData.
 */
public final class SpinMobTargetResolver {
    /**
     * Squared ranges: a remembered target beyond 32 blocks and a flee source beyond 16 are ignored.
     */
    private static final double MEMORY_RANGE_SQR = 32.0D * 32.0D;
    private static final double FLEE_RANGE_SQR = 16.0D * 16.0D;
    /**
     * Within 12 blocks of home the mob has no reason to return.
     */
    private static final double HOME_RANGE = 12.0D;

    public static SpinMobTargetContext resolve(LivingEntity entity, SpinMobData data, SpinMobDefinition def) {
        SpinMobTargetContext context = choose(entity, data, def);
        data.setTargetRole(context.role());
        data.setTargetId(context.target() == null ? null : context.target().m_20148_());
        return context;
    }

    private static SpinMobTargetContext choose(LivingEntity entity, SpinMobData data, SpinMobDefinition def) {
        Vec3 position = entity.m_20182_();
        if (entity.m_20160_() && (def.feature("RIDABLE_STEERING") || def.feature("CARROT_GUIDANCE"))) {
            // The first passenger steers with its facing; the anchor stays null so point() is the
            // mob itself.
            for (Entity passenger : entity.m_20197_()) {
                if (passenger instanceof LivingEntity rider) {
                    return new SpinMobTargetContext(SpinMobTargetRole.RIDER_INPUT, null, null,
                            SpinMobSystem.horizontalDirection(rider.m_146908_()));
                }
            }
        }
        if (!def.harmful() || def.trigger() == SpinMobTrigger.PANIC) {
            LivingEntity source = living(entity, data.fleeSourceId());
            if (source == null) source = entity.m_21188_();
            if (source != null && source != entity && source.m_6084_() && entity.m_20280_(source) < FLEE_RANGE_SQR) {
                Vec3 away = position.m_82546_(source.m_20182_());
                return new SpinMobTargetContext(SpinMobTargetRole.FLEE_SOURCE, null, null,
                        direction(new Vec3(away.f_82479_, 0.0D, away.f_82481_)));
            }
        }
        if (entity instanceof TamableAnimal tame && tame.m_21824_() && usable(entity, tame.m_5448_(), def)) {
            return toward(SpinMobTargetRole.OWNER_TARGET, entity, tame.m_5448_());
        }
        if (entity instanceof Mob mob && usable(entity, mob.m_5448_(), def)) {
            return toward(SpinMobTargetRole.ATTACK_TARGET, entity, mob.m_5448_());
        }
        // A mob with no target goal of its own, or one that lost it, keeps its last target while
        // it stays alive and near.
        LivingEntity remembered = living(entity, data.targetId());
        if (usable(entity, remembered, def) && entity.m_20280_(remembered) < MEMORY_RANGE_SQR) {
            return toward(SpinMobTargetRole.ATTACK_TARGET, entity, remembered);
        }
        if (def.prototype() == SpinMobPrototype.RANGED_ORBIT || def.prototype() == SpinMobPrototype.FIXED_TURRET) {
            Vec3 anchor = data.orbitAnchor();
            return new SpinMobTargetContext(SpinMobTargetRole.ORBIT_ANCHOR, null, anchor, direction(anchor.m_82546_(position)));
        }
        Vec3 home = data.homePosition();
        if (!home.equals(Vec3.f_82478_) && position.m_82554_(home) > HOME_RANGE) {
            return new SpinMobTargetContext(SpinMobTargetRole.HOME_POSITION, null, home, direction(home.m_82546_(position)));
        }
        return SpinMobTargetContext.none(entity);
    }

    private static SpinMobTargetContext toward(SpinMobTargetRole role, LivingEntity entity, LivingEntity target) {
        return new SpinMobTargetContext(role, target, target.m_20182_(), direction(target.m_20182_().m_82546_(entity.m_20182_())));
    }

    /**
     * A tame mob's owner is never a usable target when the definition has OWNER_SAFE.
     */
    private static boolean usable(LivingEntity entity, LivingEntity target, SpinMobDefinition def) {
        return target != null && target != entity && target.m_6084_() && !SpinMobFeatureSystem.ownerSafe(entity, target, def);
    }

    /**
     * Only a server level can look entities up by UUID, so elsewhere, or for a null id, this is
     * null.
     */
    private static LivingEntity living(LivingEntity entity, UUID id) {
        if (id == null || !(entity.m_9236_() instanceof ServerLevel level)) return null;
        return level.m_8791_(id) instanceof LivingEntity living ? living : null;
    }

    /**
     * Unit length, or Vec3.f_82478_ when the offset is too short to have a direction; callers then
     * fall back to their own direction.
     */
    private static Vec3 direction(Vec3 offset) {
        return offset.m_82556_() < 1.0E-6D ? Vec3.f_82478_ : offset.m_82541_();
    }

    private SpinMobTargetResolver() {
    }
}
