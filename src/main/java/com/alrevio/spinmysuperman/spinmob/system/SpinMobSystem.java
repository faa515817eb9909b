/*
 * Runs the server-side spin behaviour of living non-player entities, with all per-entity state
 * kept in SpinMobData. initialize picks eligibility, prototype and spin direction from the
 * SpinMobDefinition found for the entity type and from the config. tick then advances a state
 * machine: regular prototypes go NORMAL, WINDUP, ACTIVE or DASH, then STAGGER or RECOVERY, then
 * COOLDOWN and back to NORMAL, and each active tick picks a motion model by prototype. WORLD_AXIS
 * entities are handed to SpinBossController. While the state shows a spin, tick advances the
 * visual angle, runs collisions, emits trail particles and syncs to clients at a set interval.
 */
package com.alrevio.spinmysuperman.spinmob.system;

import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.config.SpinCommonConfig;
import com.alrevio.spinmysuperman.network.SpinNetwork;
import com.alrevio.spinmysuperman.spinmob.SpinMobDefinition;
import com.alrevio.spinmysuperman.spinmob.SpinMobDefinitionManager;
import com.alrevio.spinmysuperman.spinmob.SpinMobMode;
import com.alrevio.spinmysuperman.spinmob.SpinMobPrototype;
import com.alrevio.spinmysuperman.spinmob.SpinMobState;
import com.alrevio.spinmysuperman.spinmob.SpinMobTargetContext;
import com.alrevio.spinmysuperman.spinmob.SpinMobTargetRole;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobDataAccess;
import com.alrevio.spinmysuperman.system.SpinMovementDiscontinuity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Only static members; the class holds no fields, so every call reads and writes the entity's
 * SpinMobData.
 */
public final class SpinMobSystem {
    public static void initialize(LivingEntity entity, boolean loadedFromDisk) {
        // Client-side levels and players never get spin data set up.
        if (entity.m_9236_().f_46443_ || entity instanceof Player) return;
        SpinMobData data = SpinMobDataAccess.get(entity).orElse(null);
        if (data == null || data.initialized()) return;
        // Marked initialized before the config checks below, so an entity that returns early stays
        // initialized and tickInner does not retry it.
        data.setInitialized(true);
        data.setLastPosition(entity.m_20182_()); data.setHomePosition(entity.m_20182_());
        data.setOrbitAnchor(entity.m_20182_());
        // Positions are already recorded, so collision and orbit code has valid anchors even when
        // spinning is disabled.
        if (!SpinCommonConfig.SPIN_MOBS_ENABLED.get()) return;
        // Entities loaded from disk are converted only when the config allows existing mobs to be
        // converted.
        if (loadedFromDisk && !SpinCommonConfig.CONVERT_EXISTING_MOBS.get()) return;
        SpinMobDefinition def = definition(entity); if (def == null) return;
        String id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).m_135815_();
        // Hidden mobs only take part when enabled in the config.
        if ((id.equals("giant") || id.equals("illusioner") || id.equals("zombie_horse")) && !SpinCommonConfig.ENABLE_HIDDEN_MOBS.get()) return;
        SpinMobMode mode = resolvedMode(entity, def.mode());
        data.setPrototype(def.prototype()); data.setCameraShake(def.cameraShake());
        // Counter-rotation is only possible when the definition asks for a random direction;
        // otherwise the spin is always clockwise.
        data.setClockwise(!def.randomizeSpinDirection() || entity.m_217043_().m_188499_());
        switch (mode) {
            case NORMAL_ONLY -> data.setEligible(false);
            // One roll per initialization: with a chance of 0.3, a uniform draw in [0,1) below 0.3
            // makes about 30% of these mobs eligible.
            case COEXIST -> data.setEligible(entity.m_217043_().m_188500_() < resolvedChance(entity, def));
            // Forced makes shouldTransform return true regardless of mode or trigger.
            case SPIN_ONLY -> { data.setEligible(true); data.setForced(true); }
            case TRANSFORM, PHASED -> data.setEligible(true);
            case RANDOM_PER_FIGHT -> data.setEligible(true);
            // INHERIT is normally replaced in resolvedMode; if it still comes through, the mob is
            // left ineligible.
            case INHERIT -> data.setEligible(false);
        }
    }

    /**
     * Runs only on a ServerLevel, for living non-players that have spin data.
     */
    public static void tick(LivingEntity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level) || entity instanceof Player || !entity.m_6084_()) return;
        SpinMobData data = SpinMobDataAccess.get(entity).orElse(null); if (data == null) return;
        // Any exception from a spin tick is logged and swallowed, so one bad entity does not stop
        // the rest of the level from ticking.
        try { tickInner(entity, data, level); } catch (Throwable t) { SpinMySupermanMod.LOGGER.error("Spin mob tick failed for {} — keeping entity alive", entity.m_6095_().m_20675_(), t); }
    }

    private static void tickInner(LivingEntity entity, SpinMobData data, ServerLevel level) {
        // Covers entities that start ticking without going through the spawn or load
        // initialization.
        if (!data.initialized()) initialize(entity, false);
        // The zero vector stands for an unset position here and is replaced by the current
        // position.
        if (data.homePosition().equals(Vec3.f_82478_)) data.setHomePosition(entity.m_20182_());
        if (data.orbitAnchor().equals(Vec3.f_82478_)) data.setOrbitAnchor(entity.m_20182_());
        data.tickTimers();
        SpinMobDefinition def = definition(entity);
        // Ineligible entities still track their last position, so enabling them later does not
        // start with a stale position.
        if (def == null || !data.eligible()) { data.setLastPosition(entity.m_20182_()); return; }
        if (def.prototype() == SpinMobPrototype.WORLD_AXIS) {
            SpinBossController.tick(entity, data, def);
        } else {
            tickRegular(entity, data, def);
        }
        if (data.state().spinningVisual()) {
            float sign = data.clockwise() ? 1F : -1F;
            // The visual angle grows by angular velocity times 18 per tick, negated for
            // counter-clockwise; at 2.0 that is 36 per tick.
            data.setVisualAngle(data.visualAngle() + data.angularVelocity() * 18F * sign);
            if (SpinMovementDiscontinuity.exceedsLegitimateDistance(data.lastPosition(), entity.m_20182_(), entity.m_20184_(), data.angularVelocity())) data.markMovementDiscontinuity();
            // After a jump too long for legitimate movement, the collision sweep is skipped and
            // the last position is reset, so the next sweep does not span the teleport.
            if (data.consumeMovementDiscontinuity()) data.setLastPosition(entity.m_20182_()); else SpinMobCollisionSystem.tick(entity, data, def);
            emitTrail(level, entity, data, def);
        }
        // The sync counter resets when it reaches the configured interval; with an interval of 5,
        // a sync goes out on every fifth tick.
        data.setLastPosition(entity.m_20182_()); data.setSyncTicker(data.syncTicker() + 1);
        if (data.syncTicker() >= SpinCommonConfig.SPIN_MOB_SYNC_INTERVAL.get()) { data.setSyncTicker(0); SpinNetwork.syncMob(entity, data); }
    }

    /**
     * Handles every prototype except WORLD_AXIS.
     */
    private static void tickRegular(LivingEntity entity, SpinMobData data, SpinMobDefinition def) {
        SpinMobMode mode = resolvedMode(entity, def.mode());
        if (mode == SpinMobMode.RANDOM_PER_FIGHT) {
            boolean fighting = hasFightSignal(entity, data, def);
            // A negative definition chance means unset and falls back to an even 0.5.
            double spinChance = def.chance() >= 0 ? def.chance() : 0.5D;
            data.updateFightDecision(fighting, spinChance, entity.m_217043_());
            // After 100 ticks without a fight signal, any state other than NORMAL, RECOVERY or
            // COOLDOWN drops into RECOVERY.
            if (!fighting && data.state() != SpinMobState.NORMAL && data.state() != SpinMobState.RECOVERY && data.state() != SpinMobState.COOLDOWN && data.outOfCombatTicks() >= 100) data.setState(SpinMobState.RECOVERY);
        }
        switch (data.state()) {
            // Leaving NORMAL needs both a true trigger and room under the per-player cap on active
            // spinners.
            case NORMAL -> { if (shouldTransform(entity, data, def) && canActivateNearPlayers(entity)) beginWindup(entity, data, def); }
            case WINDUP -> tickWindup(entity, data, def);
            case ACTIVE, DASH -> tickActive(entity, data, def);
            case STAGGER -> tickStagger(entity, data, def);
            case RECOVERY -> tickRecovery(entity, data, def);
            case COOLDOWN -> tickCooldown(entity, data, def);
            default -> {}
        }
    }

    /**
     * Public so forceMode and synchronizeNearby can start a windup without going through the
     * trigger checks.
     */
    public static void beginWindup(LivingEntity entity, SpinMobData data, SpinMobDefinition def) {
        SpinMobTargetContext context;
        try {
            context = SpinMobTargetResolver.resolve(entity, data, def);
        } catch (Throwable throwable) {
            SpinMySupermanMod.LOGGER.error("SpinMobTargetResolver failed for {} — using look fallback", entity.m_6095_().m_20675_(), throwable);
            // If target resolution fails, a context without a target is used, so a windup still
            // starts.
            context = SpinMobTargetContext.none(entity);
        }
        // A near-zero desired direction is replaced by the vector from the entity to the context
        // point; safeDirection then falls back to the facing direction.
        Vec3 direction = context.desiredDirection().m_82556_() < 0.000001D ? context.point(entity).m_82546_(entity.m_20182_()) : context.desiredDirection();
        // Windup length is clamped to 15..40 ticks, so a definition asking for 10 gets 15 and one
        // asking for 60 gets 40.
        data.startWindup(Mth.m_14045_(def.windupTicks(), 15, 40), safeDirection(direction, horizontalDirection(entity.m_146908_())));
        // Every windup starts from the same angular velocity, 0.35, which tickWindup ramps from.
        data.setAngularVelocity(0.35F);
        // Stops the mob's own navigation, which would otherwise keep moving it during the windup.
        if (entity instanceof Mob mob) mob.m_21573_().m_26573_();
    }

    private static void tickWindup(LivingEntity entity, SpinMobData data, SpinMobDefinition def) {
        if (entity instanceof Mob mob) mob.m_21573_().m_26573_();
        // Horizontal motion is cut to 55% each tick while vertical motion is kept, so the mob
        // slows to a near stop without hovering.
        Vec3 v = entity.m_20184_(); entity.m_20334_(v.f_82479_ * 0.55D, v.f_82480_, v.f_82481_ * 0.55D);
        // alpha is windup progress in [0,1]; the divisor is at least 1, so a zero windup length
        // cannot divide by zero.
        float alpha = Mth.m_14036_((float)data.stateTicks() / Math.max(1, data.windupTicks()), 0F, 1F);
        // Angular velocity blends from 0.35 up to 42% of the maximum, capped at 3.2; with a
        // maximum of 6 and alpha 0.5 it gives 0.35+0.5*(2.52-0.35)=1.435.
        data.setAngularVelocity(Mth.m_14179_(alpha, 0.35F, Math.min(def.maxAngularVelocity() * 0.42F, 3.2F)));
        if (data.stateTicks() % 5 == 0 && entity.m_9236_() instanceof ServerLevel level) {
            double radius = 0.35D + alpha * 0.55D;
            // Eight particles 45 degrees apart form a ring whose radius widens from 0.35 to 0.9 as
            // the windup proceeds.
            for (int i = 0; i < 8; i++) { double a = Math.PI * 2D * i / 8D; level.m_8767_(ParticleTypes.f_175830_, entity.m_20185_()+Math.cos(a)*radius, entity.m_20186_()+0.08D, entity.m_20189_()+Math.sin(a)*radius, 1, 0, 0.02D, 0, 0); }
        }
        // On activation, angular velocity jumps to the definition maximum, capped at 4.2.
        if (data.stateTicks() >= data.windupTicks()) { data.activate(def.activeTicks()); data.setAngularVelocity(Math.min(def.maxAngularVelocity(), 4.2F)); }
    }

    private static void tickActive(LivingEntity entity, SpinMobData data, SpinMobDefinition def) {
        // Each tick closes 7% of the gap to the maximum, so 2.0 toward 6.0 becomes 2.28.
        data.setAngularVelocity(Mth.m_14179_(0.07F, data.angularVelocity(), def.maxAngularVelocity()));
        // The target is resolved again every active tick, so a spinner follows target changes
        // mid-spin.
        SpinMobTargetContext context = SpinMobTargetResolver.resolve(entity, data, def); LivingEntity target = context.target();
        Vec3 velocity = switch (def.prototype()) {
            case HAMMER_DISK -> hammerMovement(entity, data, def, context);
            case AGILE_DISK -> agileMovement(entity, data, def, context);
            case MARBLE_DISK -> marbleMovement(entity, data, def, context);
            case RANGED_ORBIT, FIXED_TURRET -> orbitMovement(entity, data, def, context, def.prototype()==SpinMobPrototype.FIXED_TURRET);
            case WALL_WHEEL -> wallMovement(entity, data, def, context);
            case AQUATIC_DRILL -> aquaticMovement(entity, data, def, context);
            case FLYING_ROTOR -> flyingMovement(entity, data, def, context);
            case WORLD_AXIS -> entity.m_20184_();
        };
        // The chosen velocity replaces the entity's motion outright rather than being added to it.
        entity.m_20256_(velocity); entity.f_19864_ = true;
        SpinMobFeatureSystem.tick(entity, data, def, target);
        // A full balance bar staggers the spinner: spin drops to 48%, and motion (0.4,0,0) turns
        // into a bounce of (-0.14,0.18,0); returning skips the timeout check below.
        if (data.balance() >= 1F) { data.setState(SpinMobState.STAGGER); data.setAngularVelocity(data.angularVelocity() * 0.48F); entity.m_20256_(entity.m_20184_().m_82490_(-0.35D).m_82520_(0, 0.18D, 0)); return; }
        // DASH shares this timeout with ACTIVE, so a dash also ends in RECOVERY once the active
        // ticks run out.
        if (data.stateTicks() >= data.activeTicks()) data.setState(SpinMobState.RECOVERY);
    }

    /**
     * Stagger lasts 24 ticks, with motion and spin each decaying to 82% per tick.
     */
    private static void tickStagger(LivingEntity entity, SpinMobData data, SpinMobDefinition def) { entity.m_20256_(entity.m_20184_().m_82490_(0.82D)); data.setAngularVelocity(data.angularVelocity() * 0.82F); if (data.stateTicks() >= 24) data.setState(SpinMobState.RECOVERY); }
    /**
     * Recovery lasts 18 ticks and drains balance by 0.06 per tick before the cooldown starts.
     */
    private static void tickRecovery(LivingEntity entity, SpinMobData data, SpinMobDefinition def) { entity.m_20256_(entity.m_20184_().m_82490_(0.9D)); data.setAngularVelocity(data.angularVelocity() * 0.84F); data.addBalance(-0.06F); if (data.stateTicks() >= 18) data.startCooldown(def.cooldownTicks()); }
    /**
     * Balance is reset to zero only when the cooldown ends and the state returns to NORMAL.
     */
    private static void tickCooldown(LivingEntity entity, SpinMobData data, SpinMobDefinition def) { data.setAngularVelocity(data.angularVelocity() * 0.7F); if (data.stateTicks() >= data.cooldownTicks()) { data.setBalance(0); data.setState(SpinMobState.NORMAL); } }

    private static Vec3 hammerMovement(LivingEntity entity, SpinMobData data, SpinMobDefinition def, SpinMobTargetContext context) {
        Vec3 desired = context.desiredDirection().m_82556_() < 0.000001D ? context.point(entity).m_82546_(entity.m_20182_()) : context.desiredDirection();
        // Only the horizontal part of the motion is steered; the entity's own vertical motion is
        // put back in withY.
        desired = safeHorizontal(desired, data.lockedDirection()); Vec3 current = horizontal(entity.m_20184_());
        // Fleeing or returning home never triggers a dash.
        boolean hunting = !context.isFleeing() && context.role() != SpinMobTargetRole.HOME_POSITION;
        // A dash needs the cooldown at zero, more than 20 ticks in the state and a target closer
        // than 10; it launches straight along the desired direction at 1.45 times the maximum
        // speed.
        if (data.dashCooldown() == 0 && hunting && context.distanceTo(entity) < 10D && data.stateTicks() > 20) { data.setDashCooldown(44); data.setState(SpinMobState.DASH); current = desired.m_82490_(effectiveMaxSpeed(entity, def)*1.45F); }
        else { float turn = def.feature("WIDE_TURN") ? def.turnRate()*0.42F : def.turnRate(); current = steer(current, desired, def.acceleration(), turn, effectiveMaxSpeed(entity, def)); if (data.state()==SpinMobState.DASH && data.dashCooldown()<32) data.setState(SpinMobState.ACTIVE); }
        return withY(current, entity.m_20184_().f_82480_);
    }

    private static Vec3 agileMovement(LivingEntity entity, SpinMobData data, SpinMobDefinition def, SpinMobTargetContext context) {
        Vec3 targetPoint = context.point(entity);
        // With no target role, the disk coasts, keeping 96% of its horizontal speed each tick.
        if (context.role()==SpinMobTargetRole.NONE) return withY(horizontal(entity.m_20184_()).m_82490_(0.96D), entity.m_20184_().f_82480_);
        if (context.isFleeing() || context.role()==SpinMobTargetRole.HOME_POSITION || context.isRiderControlled()) {
            Vec3 desired = safeHorizontal(context.desiredDirection(), data.lockedDirection());
            Vec3 current = steer(horizontal(entity.m_20184_()), desired, def.acceleration(), def.turnRate(), effectiveMaxSpeed(entity, def));
            return withY(current, entity.m_20184_().f_82480_);
        }
        // radial points toward the target in the horizontal plane; tangent turns it 90 degrees, so
        // radial (1,0,0) gives tangent (0,0,1), negated for counter-clockwise.
        Vec3 radial = safeHorizontal(targetPoint.m_82546_(entity.m_20182_()), horizontalDirection(entity.m_146908_()));
        Vec3 tangent = new Vec3(-radial.f_82481_, 0D, radial.f_82479_).m_82490_(data.clockwise() ? 1D : -1D);
        double distance = context.distanceTo(entity);
        // Circles the target within a band: beyond 4 it spirals inward, inside 2.2 it spirals
        // outward, and between the two it moves purely sideways.
        Vec3 desired = tangent.m_82549_(radial.m_82490_(distance > 4D ? 0.55D : (distance < 2.2D ? -0.45D : 0D))).m_82541_();
        Vec3 current = steer(horizontal(entity.m_20184_()), desired, def.acceleration(), def.turnRate(), effectiveMaxSpeed(entity, def));
        return withY(current, entity.m_20184_().f_82480_);
    }

    private static Vec3 marbleMovement(LivingEntity entity, SpinMobData data, SpinMobDefinition def, SpinMobTargetContext context) {
        Vec3 current = horizontal(entity.m_20184_());
        // When horizontal speed drops below 0.1, the marble is relaunched along the desired
        // direction or, failing that, the locked direction.
        if (current.m_82556_() < 0.01D) {
            Vec3 desired = context.desiredDirection().m_82556_() < 0.000001D ? data.lockedDirection() : context.desiredDirection();
            current = safeHorizontal(desired, data.lockedDirection());
        }
        if (entity.f_19862_) {
            Vec3 vertical = new Vec3(-current.f_82481_, 0D, current.f_82479_);
            // On a horizontal collision the marble turns 90 degrees, keeping its speed times
            // restitution but at least 0.2, and flips its spin direction.
            current = safeHorizontal(vertical, horizontalDirection(entity.m_146908_())).m_82490_(Math.max(0.2D, current.m_82553_()*def.restitution()));
            data.setClockwise(!data.clockwise());
        }
        if (context.isRiderControlled()) current = steer(current, context.desiredDirection(), def.acceleration()*0.7F, def.turnRate(), effectiveMaxSpeed(entity, def));
        // Speed grows by 1% each tick until the cap; 0.3 becomes 0.303.
        current = limit(current.m_82490_(1.01D), effectiveMaxSpeed(entity, def));
        return withY(current, entity.m_20184_().f_82480_);
    }

    private static Vec3 orbitMovement(LivingEntity entity, SpinMobData data, SpinMobDefinition def, SpinMobTargetContext context, boolean fixed) {
        if (context.isFleeing() || context.isRiderControlled()) {
            Vec3 desired = safeHorizontal(context.desiredDirection(), data.lockedDirection());
            // FIXED_TURRET movement is capped at 0.12 even when the feature multiplier allows
            // more.
            float max = fixed ? Math.min(0.12F, effectiveMaxSpeed(entity, def)) : effectiveMaxSpeed(entity, def);
            return withY(steer(horizontal(entity.m_20184_()), desired, def.acceleration(), def.turnRate(), max), entity.m_20184_().f_82480_);
        }
        Vec3 targetPoint = context.point(entity);
        Vec3 radial = safeHorizontal(targetPoint.m_82546_(entity.m_20182_()), horizontalDirection(entity.m_146908_()));
        Vec3 tangent = new Vec3(-radial.f_82481_, 0D, radial.f_82479_).m_82490_(data.clockwise() ? 1D : -1D);
        double distance = context.distanceTo(entity);
        // A preferred radius of 3 around an orbit anchor, otherwise 6.5 around the target point.
        double preferred = context.role()==SpinMobTargetRole.ORBIT_ANCHOR ? 3.0D : 6.5D;
        // Spirals inward beyond preferred+1.5 (8.0 or 4.5), outward within preferred-1.2 (5.3 or
        // 1.8), and purely sideways in between.
        Vec3 desired = tangent.m_82549_(radial.m_82490_(distance > preferred+1.5D ? 0.48D : (distance < preferred-1.2D ? -0.38D : 0.0D))).m_82541_();
        float max = fixed ? Math.min(0.12F, effectiveMaxSpeed(entity, def)) : effectiveMaxSpeed(entity, def);
        return withY(steer(horizontal(entity.m_20184_()), desired, def.acceleration(), def.turnRate(), max), entity.m_20184_().f_82480_);
    }

    private static Vec3 wallMovement(LivingEntity entity, SpinMobData data, SpinMobDefinition def, SpinMobTargetContext context) {
        Vec3 movement = agileMovement(entity, data, def, context);
        // Touching a wall adds 0.24 of lift, which lets the wheel climb.
        if (entity.f_19862_) movement = movement.m_82520_(0,0.24D,0);
        // Extra downward pull applies only in the air away from walls, so the wheel falls back
        // faster after a climb.
        if (!entity.m_20096_() && !entity.f_19862_) movement = movement.m_82520_(0,-0.025D,0);
        return movement;
    }

    private static Vec3 aquaticMovement(LivingEntity entity, SpinMobData data, SpinMobDefinition def, SpinMobTargetContext context) {
        Vec3 direction = context.desiredDirection().m_82556_() < 0.000001D ? context.point(entity).m_82546_(entity.m_20182_()) : context.desiredDirection();
        direction = safeDirection(direction, entity.m_20154_());
        Vec3 velocity = entity.m_20184_();
        // Keeps 88% of the previous motion and adds thrust along the direction; unlike the disk
        // models, the cap covers the full 3D speed, vertical included.
        Vec3 next = velocity.m_82490_(0.88D).m_82549_(direction.m_82490_(def.acceleration()*1.8F));
        return limit3d(next, effectiveMaxSpeed(entity, def));
    }

    private static Vec3 flyingMovement(LivingEntity entity, SpinMobData data, SpinMobDefinition def, SpinMobTargetContext context) {
        // With no target role, the rotor drifts, keeping 94% of its motion.
        if (context.role()==SpinMobTargetRole.NONE) return entity.m_20184_().m_82490_(0.94D);
        // Aims at the target's eye height when there is a target, otherwise at the context point.
        Vec3 eye = context.target()==null ? context.point(entity) : context.target().m_146892_();
        Vec3 radial = safeDirection(eye.m_82546_(entity.m_146892_()), entity.m_20154_());
        if (context.isFleeing() || context.isRiderControlled()) {
            Vec3 desired = safeDirection(context.desiredDirection(), entity.m_20154_());
            return limit3d(entity.m_20184_().m_82490_(0.84D).m_82549_(desired.m_82490_(def.acceleration()*1.8F)), effectiveMaxSpeed(entity, def));
        }
        // The tangent bobs vertically with a sine of the tick count, so the orbit weaves up and
        // down instead of staying flat.
        Vec3 tangent = new Vec3(-radial.f_82481_, 0.15D*Math.sin(entity.f_19797_*0.12D), radial.f_82479_).m_82541_().m_82490_(data.clockwise()?1D:-1D);
        double distance = context.distanceTo(entity);
        // Beyond 8 the orbit pulls in strongly; closer in it keeps only a slight inward bias.
        Vec3 desired = tangent.m_82549_(radial.m_82490_(distance>8D?0.6D:0.05D)).m_82541_();
        // Dashes only at an ATTACK_TARGET, after more than 28 ticks in the state and with the
        // cooldown clear; the dash aims straight along radial.
        if (data.dashCooldown()==0 && data.stateTicks()>28 && context.role()==SpinMobTargetRole.ATTACK_TARGET) { data.setDashCooldown(52); desired = radial; data.setState(SpinMobState.DASH); }
        Vec3 next = entity.m_20184_().m_82490_(0.88D).m_82549_(desired.m_82490_(def.acceleration()*1.6F));
        if (data.state()==SpinMobState.DASH) next = next.m_82549_(radial.m_82490_(0.055D));
        if (data.state()==SpinMobState.DASH && data.dashCooldown()<38) data.setState(SpinMobState.ACTIVE);
        // The speed cap is raised by 35% while the DASH state lasts, until dashCooldown falls
        // below 38.
        return limit3d(next, effectiveMaxSpeed(entity, def) * (data.state()==SpinMobState.DASH ? 1.35D : 1D));
    }

    private static boolean shouldTransform(LivingEntity entity, SpinMobData data, SpinMobDefinition def) {
        // Forced spinners skip every mode and trigger check.
        if (data.forced()) return true; SpinMobMode mode = resolvedMode(entity, def.mode());
        if (mode==SpinMobMode.SPIN_ONLY) return true; if (mode==SpinMobMode.NORMAL_ONLY || mode==SpinMobMode.PHASED) return false;
        // RANDOM_PER_FIGHT spins only after a valid fight decision has picked the spin variant.
        if (mode==SpinMobMode.RANDOM_PER_FIGHT && (!data.fightDecisionValid() || !data.fightSpinVariant())) return false;
        // COEXIST holds back a Mob without a target; a non-Mob entity passes on to the trigger.
        if (mode==SpinMobMode.COEXIST && entity instanceof Mob mob && mob.m_5448_()==null) return false;
        // HEALTH_PHASE compares the ratio m_21223_()/m_21233_() with spinPhaseHealth: 20 out of 40
        // gives 0.5, which meets a threshold of 0.5.
        return switch(def.trigger()){case ALWAYS->true;case TARGET_ACQUIRED->entity instanceof Mob mob&&mob.m_5448_()!=null;case HURT->data.recentHurtTicks()>0;case PANIC->data.recentHurtTicks()>0||entity.m_6060_()||entity.m_21188_()!=null;case RIDDEN->entity.m_20160_();case OWNER_COMMAND->entity instanceof TamableAnimal tame&&tame.m_21824_()&&tame.m_5448_()!=null;case VILLAGE_RAID->entity instanceof Mob mob&&mob.m_5448_()!=null&&entity.m_9236_() instanceof ServerLevel sl&&sl.m_8802_(entity.m_20183_());case ANGER->(entity instanceof NeutralMob neutralMob&&neutralMob.m_6784_()>0)||(entity instanceof Mob mob&&mob.m_5448_()!=null);case HEALTH_PHASE->entity.m_21223_()/entity.m_21233_()<=def.spinPhaseHealth();case NEVER->false;};
    }

    private static boolean canActivateNearPlayers(LivingEntity candidate) {
        // A cap of zero or less stops every spinner from activating.
        int limit = SpinCommonConfig.MAX_ACTIVE_SPIN_MOBS_PER_PLAYER.get(); if (limit<=0 || !(candidate.m_9236_() instanceof ServerLevel level)) return false;
        // Without a player within 64 blocks of the candidate, no spin can start.
        Player nearest = level.m_45930_(candidate,64D); if (nearest==null) return false;
        AABB box = nearest.m_20191_().m_82400_(48D);
        // Counts spinning non-player living entities in the nearest player's box grown by 48,
        // leaving out the candidate itself.
        long active = level.m_6443_(LivingEntity.class, box, other -> other != candidate && !(other instanceof Player))
                .stream().filter(other -> SpinMobDataAccess.get(other).map(data -> data.state().spinningVisual()).orElse(false)).count();
        // With a cap of 3, a candidate may start while two others spin, but not when three already
        // do.
        return active < limit;
    }

    /**
     * Looked up by the entity type's registry key; a null result means the type has no spin
     * behaviour.
     */
    public static SpinMobDefinition definition(LivingEntity entity) { return SpinMobDefinitionManager.INSTANCE.get(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_())); }

    private static SpinMobMode resolvedMode(LivingEntity entity, SpinMobMode configured) {
        boolean forceGlobal=SpinCommonConfig.FORCE_GLOBAL_MOB_MODES.get();
        // Without the global override, any mode other than INHERIT from the definition is used as
        // is.
        if(!forceGlobal && configured!=SpinMobMode.INHERIT) return configured;
        // The dragon keeps NORMAL_ONLY even under the global override; every other case falls to
        // the category defaults.
        if(configured==SpinMobMode.NORMAL_ONLY&&entity instanceof EnderDragon) return configured;
        if(entity instanceof Enemy) return SpinCommonConfig.DEFAULT_HOSTILE_MODE.get();
        if(entity instanceof NeutralMob||entity instanceof TamableAnimal) return SpinCommonConfig.DEFAULT_NEUTRAL_MODE.get();
        return SpinCommonConfig.DEFAULT_PASSIVE_MODE.get();
    }

    /**
     * A negative definition chance means unset: enemies then use the hostile default and all other
     * mobs get 0.
     */
    private static double resolvedChance(LivingEntity entity,SpinMobDefinition def){if(def.chance()>=0)return def.chance();return entity instanceof Enemy?SpinCommonConfig.DEFAULT_HOSTILE_CHANCE.get():0;}
    /**
     * A live target, recent damage, a last attacker, burning, riding with RIDABLE_STEERING, or a
     * tamed animal with a target each count as fighting.
     */
    private static boolean hasFightSignal(LivingEntity entity, SpinMobData data, SpinMobDefinition def) {
        if (entity instanceof Mob mob && mob.m_5448_()!=null && mob.m_5448_().m_6084_()) return true;
        if (data.recentHurtTicks()>0 || entity.m_21188_()!=null || entity.m_6060_()) return true;
        if (entity.m_20160_() && def.feature("RIDABLE_STEERING")) return true;
        return entity instanceof TamableAnimal tame && tame.m_5448_()!=null;
    }

    /**
     * Returns null when the entity type has no definition.
     */
    public static LivingEntity findTarget(LivingEntity entity, SpinMobData data) {
        SpinMobDefinition definition = definition(entity); if (definition == null) return null;
        return SpinMobTargetResolver.resolve(entity, data, definition).target();
    }

    private static void emitTrail(ServerLevel level, LivingEntity entity, SpinMobData data, SpinMobDefinition def) {
        // Emits only on ticks where bit 1 of the counter is clear, i.e. two of every four (0 and 1
        // emit, 2 and 3 skip); boss spinners get 10 particles, others 3.
        if ((entity.f_19797_ & 2)!=0) return; int count = def.prototype()==SpinMobPrototype.WORLD_AXIS ? 10 : 3; double spread=Math.max(0.22D,entity.m_20205_()*0.45D);
        SimpleParticleType particle = (def.prototype()==SpinMobPrototype.AQUATIC_DRILL)?ParticleTypes.f_123795_:ParticleTypes.f_123796_;
        level.m_8767_(particle,entity.m_20185_(),entity.m_20186_()+entity.m_20206_()*0.45D,entity.m_20189_(),count,spread,entity.m_20206_()*0.22D,spread,0.02D);
    }

    /**
     * The maximum speed from the definition times the feature-system multiplier.
     */
    private static float effectiveMaxSpeed(LivingEntity entity, SpinMobDefinition def) { return def.maxLinearSpeed() * SpinMobFeatureSystem.speedMultiplier(entity, def); }
    private static Vec3 steer(Vec3 current, Vec3 desired, float accel, float turn, float maxSpeed) {
        // Keeps current times (1-0.08*turn) and adds desired times accel*turn; with turn 0.5 and
        // accel 0.1 that keeps 96% and adds 0.05, and a turn of 12.5 or more discards the old
        // motion entirely.
        Vec3 d = safeHorizontal(desired, new Vec3(1,0,0)); Vec3 next = current.m_82490_(Math.max(0,1D-0.08D*turn)).m_82549_(d.m_82490_(accel*turn)); return limit(next,maxSpeed);
    }
    /**
     * Flattens to XZ; if that is near zero it uses the flattened fallback, then (1,0,0), so the
     * result is always a unit horizontal vector.
     */
    public static Vec3 safeHorizontal(Vec3 value, Vec3 fallback) { Vec3 flat = new Vec3(value.f_82479_,0,value.f_82481_); if(flat.m_82556_()<1.0E-6D) flat=new Vec3(fallback.f_82479_,0,fallback.f_82481_); return flat.m_82556_()<1.0E-6D?new Vec3(1,0,0):flat.m_82541_(); }
    /**
     * Like safeHorizontal but keeps the vertical component.
     */
    public static Vec3 safeDirection(Vec3 value, Vec3 fallback) { Vec3 d=value.m_82556_()<1.0E-6D?fallback:value; return d.m_82556_()<1.0E-6D?new Vec3(1,0,0):d.m_82541_(); }
    /**
     * Converts a yaw in degrees to a horizontal unit vector: 0 gives (0,0,1) and 90 gives
     * (-1,0,0).
     */
    public static Vec3 horizontalDirection(float degrees){double r=Math.toRadians(degrees);return new Vec3(-Math.sin(r),0,Math.cos(r));}
    private static Vec3 horizontal(Vec3 v){return new Vec3(v.f_82479_,0,v.f_82481_);} private static Vec3 withY(Vec3 xz,double y){return new Vec3(xz.f_82479_,y,xz.f_82481_);}
    /**
     * Both clamp by the full vector length and rescale only when the length exceeds max.
     */
    private static Vec3 limit(Vec3 v,double max){return v.m_82553_()>max?v.m_82541_().m_82490_(max):v;} private static Vec3 limit3d(Vec3 v,double max){return v.m_82553_()>max?v.m_82541_().m_82490_(max):v;}

    /**
     * Starts a windup for each eligible same-type entity in NORMAL within 8 blocks of the source,
     * still subject to the per-player cap.
     */
    public static void synchronizeNearby(LivingEntity source) { if(!(source.m_9236_() instanceof ServerLevel level)) return; level.m_6443_(LivingEntity.class,source.m_20191_().m_82400_(8D),other->other!=source&&other.m_6095_()==source.m_6095_()).forEach(other->SpinMobDataAccess.get(other).ifPresent(data->{ SpinMobDefinition def=definition(other); if(def!=null&&data.eligible()&&data.state()==SpinMobState.NORMAL&&canActivateNearPlayers(other))beginWindup(other,data,def); })); }
    /**
     * The attacker's UUID is stored as the flee source only when a source is given.
     */
    public static void markHurt(LivingEntity entity) { markHurt(entity,null); } public static void markHurt(LivingEntity entity, LivingEntity source) { SpinMobDataAccess.get(entity).ifPresent(data->{data.markHurt(); if(source!=null) data.setFleeSourceId(source.m_20148_());}); }
    /**
     * Forcing on starts a windup at once without checking the cap; forcing off clears spin state
     * and syncs straight away rather than waiting for the interval.
     */
    public static void forceMode(LivingEntity entity,boolean spinning){SpinMobDataAccess.get(entity).ifPresent(data->{data.setInitialized(true);data.setEligible(spinning);data.setForced(spinning);SpinMobDefinition def=definition(entity);if(spinning&&def!=null){data.setPrototype(def.prototype());beginWindup(entity,data,def);}else{data.setState(SpinMobState.NORMAL);data.setAngularVelocity(0);data.setBalance(0);SpinNetwork.syncMob(entity,data);}});}
    /**
     * Private, so the class cannot be instantiated.
     */
    private SpinMobSystem() {}
}
