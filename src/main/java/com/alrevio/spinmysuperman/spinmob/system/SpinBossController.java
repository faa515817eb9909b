/*
 * Runs the per-tick boss behaviour for spinning mobs. tick picks a handler by entity type: dragon,
 * wither, warden, or a generic fallback. Each handler reads and writes the shared SpinMobData
 * state machine (phase, state, stateTicks, angular velocity, cooldowns) and then writes the
 * entity's motion. Every handler starts with a windup through bossWindup, which switches to
 * BOSS_PHASE once stateTicks reaches the windup length, before any phase movement runs. The
 * private helpers draw particle shapes, push and hurt nearby living targets, and cap the length of
 * the computed motion; the dragon, wither and warden paths cast the level to ServerLevel.
 */
package com.alrevio.spinmysuperman.spinmob.system;

import com.alrevio.spinmysuperman.config.SpinCommonConfig;
import com.alrevio.spinmysuperman.spinmob.SpinMobDefinition;
import com.alrevio.spinmysuperman.spinmob.SpinMobState;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;
import com.alrevio.spinmysuperman.system.SpinEffectKind;
import com.alrevio.spinmysuperman.system.SpinTargetPolicy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class SpinBossController {
    /**
     * The checks are exclusive, and any entity that is none of the three named bosses falls
     * through to the generic handler.
     */
    public static void tick(LivingEntity entity, SpinMobData data, SpinMobDefinition def) {
        if (entity instanceof EnderDragon dragon) {
            tickDragon(dragon, data, def);
        } else if (entity instanceof WitherBoss wither) {
            tickWither(wither, data, def);
        } else if (entity instanceof Warden warden) {
            tickWarden(warden, data, def);
        } else {
            tickGenericWorldAxis(entity, data, def);
        }
    }

    private static void tickDragon(EnderDragon dragon, SpinMobData data, SpinMobDefinition def) {
        float ratio = dragon.m_21223_() / dragon.m_21233_();
        // Midpoint between the spin and world-axis thresholds, which splits phases 1 and 2. With
        // spin 0.8, world-axis 0.3 and final 0.1 it is 0.55, so a ratio of 0.4 fails the >0.8,
        // <=0.1 and <=0.3 tests and lands in phase 2. The final test runs first, so phase 4 wins
        // over 3 when both hold.
        float normalWorldAxis = (def.spinPhaseHealth() + def.worldAxisPhaseHealth()) * 0.5F;
        // 0 = not spinning, 1..4 = progressively more violent spin phases as health drops
        int phase = ratio > def.spinPhaseHealth() ? 0 : ratio <= def.finalSpinHealth() ? 4 : ratio <= def.worldAxisPhaseHealth() ? 3 : ratio <= normalWorldAxis ? 2 : 1;
        // Above the spin threshold the data is reset to a resting NORMAL state on every tick. That
        // NORMAL state is what makes the next drop below the threshold start a fresh windup
        // through the check below.
        if (phase == 0) { data.setPhase(0, dragon.m_9236_().m_46467_()); data.setState(SpinMobState.NORMAL); data.setAngularVelocity(0.0F); data.setBalance(0.0F); return; }
        // Entering from NORMAL or changing phase records the new phase and starts a 30-tick windup
        // seeded with the current motion.
        if (data.phase() != phase || data.state() == SpinMobState.NORMAL) { data.setPhase(phase, dragon.m_9236_().m_46467_()); data.startWindup(30, dragon.m_20184_()); }
        // The windup tick returns early so no phase steering is applied; phase 3 uses its own
        // particle.
        if (data.state() == SpinMobState.WINDUP) { bossWindup(dragon, data, def, phase == 3 ? ParticleTypes.f_123789_ : ParticleTypes.f_123799_); return; }
        // While staggered, the dragon slows, sinks, and its spin decays by 12% per tick. After 80
        // state ticks the balance is cleared and control falls through into boss steering; before
        // that the tick ends here.
        if (data.state() == SpinMobState.STAGGER) { dragon.m_20256_(dragon.m_20184_().m_82490_(0.72).m_82520_(0.0, -0.08, 0.0)); data.setAngularVelocity(data.angularVelocity() * 0.88F); if (data.stateTicks() >= 80) data.setBalance(0.0F); else return; }
        data.setState(SpinMobState.BOSS_PHASE);
        // More live crystals mean more chaos. With 4 crystals chaos is 0.4, so phase 1 targets 3.5
        // + 0.72 = 4.22 and phase 2 targets 7.5 - 0.48 = 7.02; Mth.m_14036_ holds it between 0 and
        // 1 from 10 crystals on.
        int crystals = countCrystals(dragon); float chaos = Mth.m_14036_(crystals / 10.0F, 0.0F, 1.0F);
        float angular = switch (phase) { case 1 -> 3.5F + chaos * 1.8F; case 2 -> 7.5F - chaos * 1.2F; case 3 -> 5.4F; default -> 9.4F; };
        data.setAngularVelocity(Mth.m_14179_(0.045F, data.angularVelocity(), angular));
        ServerLevel level = (ServerLevel) dragon.m_9236_();
        // The nearest player is searched within 160 and may be null, so each phase guards its use.
        Player target = level.m_45930_(dragon, 160.0);
        Vec3 desired = dragon.m_20184_();
        if (phase == 1) {
            // Phase 1 adds a small drift toward the target: 0.008 with chaos 0, up to 0.014 with
            // chaos 1.
            if (target != null) desired = desired.m_82549_(SpinMobSystem.safeDirection(target.m_20182_().m_82546_(dragon.m_20182_()), dragon.m_20154_()).m_82490_(0.008 + chaos * 0.006));
            DragonSpinHazardSystem.tickHelix(level, dragon, data, 0.75, 2.0F);
        } else if (phase == 2) {
            if (target != null && data.dashCooldown() == 0) {
                // Dashes at most once per 70 ticks of dash cooldown. The new motion is 45% of the
                // old plus 55% of a unit direction toward the target, and a radius-3 ring marks
                // the target's feet.
                data.setDashCooldown(70);
                Vec3 direction = SpinMobSystem.safeDirection(target.m_146892_().m_82546_(dragon.m_146892_()), dragon.m_20154_());
                desired = desired.m_82490_(0.45).m_82549_(direction.m_82490_(0.55)); warningRing(level, target.m_20182_(), 3.0, 0xB45CFF);
            }
            // When f_19862_ is set, the horizontal part turns a quarter turn, the vertical part is
            // kept at no less than 0.08, and the whole vector shrinks to 92%.
            if (dragon.f_19862_) desired = new Vec3(-desired.f_82481_, Math.max(0.08, desired.f_82480_), desired.f_82479_).m_82490_(0.92);
            DragonSpinHazardSystem.tickHelix(level, dragon, data, 1.0, 2.8F);
        } else if (phase == 3) {
            // Phase 3 pulls toward the column at x 0, z 0 without aiming below height 78. It fires
            // a world-axis pulse each time the 30-tick pulse cooldown runs out.
            Vec3 center = new Vec3(0.0, Math.max(78.0, dragon.m_20186_()), 0.0);
            Vec3 toCenter = center.m_82546_(dragon.m_20182_());
            desired = desired.m_82490_(0.82).m_82549_(SpinMobSystem.safeDirection(toCenter, Vec3.f_82478_).m_82490_(0.035));
            if (data.pulseCooldown() == 0) { data.setPulseCooldown(30); DragonSpinHazardSystem.worldAxisPulse(level, dragon, data, 14.0, 1.05, 3.0F); }
        } else {
            Vec3 center = new Vec3(0.0, 72.0, 0.0);
            Vec3 radial = SpinMobSystem.safeHorizontal(dragon.m_20182_().m_82546_(center), new Vec3(1.0, 0.0, 0.0));
            // Phase 4 orbits a fixed point at height 72. The tangent is the horizontal radial
            // turned a quarter turn and flipped by clockwise(), while a weak pull back to the
            // center (0.02 vertically, 0.004 horizontally) keeps the orbit in place.
            Vec3 tangent = new Vec3(-radial.f_82481_, 0.0, radial.f_82479_).m_82490_(data.clockwise() ? 1.0 : -1.0);
            desired = desired.m_82490_(0.72).m_82549_(tangent.m_82490_(0.12)).m_82549_(center.m_82546_(dragon.m_20182_()).m_82542_(0.004, 0.02, 0.004));
            DragonSpinHazardSystem.tickHelix(level, dragon, data, 1.4, 3.2F);
        }
        // Phase 4 allows 1.35 of motion, and the others allow 0.85.
        dragon.m_20256_(limit(desired, phase == 4 ? 1.35 : 0.85)); dragon.f_19864_ = true;
    }

    private static void tickWither(WitherBoss wither, SpinMobData data, SpinMobDefinition def) {
        // The wither has two phases split at ratio 0.5, each entered through a 24-tick windup.
        // Unlike the dragon, it has no NORMAL reset and no stagger handling.
        float ratio = wither.m_21223_() / wither.m_21233_(); int phase = ratio <= 0.50F ? 2 : 1; if (data.phase() != phase) { data.setPhase(phase, wither.m_9236_().m_46467_()); data.startWindup(24, wither.m_20184_()); }
        if (data.state() == SpinMobState.WINDUP) { bossWindup(wither, data, def, ParticleTypes.f_123745_); return; }
        data.setState(SpinMobState.BOSS_PHASE); data.setAngularVelocity(Mth.m_14179_(0.06F, data.angularVelocity(), phase == 1 ? 5.8F : 8.4F)); ServerLevel level = (ServerLevel) wither.m_9236_(); Player target = level.m_45930_(wither, 96.0); Vec3 desired = wither.m_20184_();
        if (phase == 1) {
            // Circles the target. The tangent is the radial turned a quarter turn with a 0.1
            // upward bias, renormalised and flipped by clockwise(), and a weaker 0.012 radial term
            // draws it inward.
            if (target != null) { Vec3 radial = SpinMobSystem.safeDirection(target.m_146892_().m_82546_(wither.m_146892_()), wither.m_20154_()); Vec3 tangent = new Vec3(-radial.f_82481_, 0.1, radial.f_82479_).m_82541_().m_82490_(data.clockwise() ? 1.0 : -1.0); desired = desired.m_82490_(0.84).m_82549_(tangent.m_82490_(0.025)).m_82549_(radial.m_82490_(0.012)); }
            if (wither.f_19797_ % 14 == 0) spiralParticles(level, wither.m_20182_().m_82520_(0.0, 2.0, 0.0), ParticleTypes.f_123746_, 3.0);
        } else {
            // Phase 2 chases horizontally and closes on a point 1.5 above the target at 3% of the
            // height gap per tick, so a 10-block gap adds 0.3.
            if (target != null) desired = desired.m_82490_(0.70).m_82549_(SpinMobSystem.safeHorizontal(target.m_20182_().m_82546_(wither.m_20182_()), wither.m_20154_()).m_82490_(0.065)).m_82520_(0.0, (target.m_20186_() + 1.5 - wither.m_20186_()) * 0.03, 0.0);
            // Hitting f_19862_ reverses the motion, shrinks it to 42%, and adds 0.32 balance.
            if (wither.f_19862_) { desired = desired.m_82490_(-0.42); data.addBalance(0.32F); }
            // Every 10th tick it emits a burst. Only when both the common config and the
            // definition allow block damage does it place Blocks.f_50070_ below the wither, and
            // only where that spot passes m_60795_.
            if (wither.f_19797_ % 10 == 0) { level.m_8767_(ParticleTypes.f_123745_, wither.m_20185_(), wither.m_20186_() + 0.8, wither.m_20189_(), 18, 1.8, 0.25, 1.8, 0.03); if (SpinCommonConfig.SPIN_MOB_BLOCK_DAMAGE.get() && def.blockDamage()) { BlockPos below = wither.m_20183_().m_7495_(); if (level.m_8055_(below).m_60795_()) level.m_46597_(below, Blocks.f_50070_.m_49966_()); } }
        }
        wither.m_20256_(limit(desired, phase == 2 ? 0.72 : 0.48)); wither.f_19864_ = true;
    }

    private static void tickWarden(Warden warden, SpinMobData data, SpinMobDefinition def) {
        // Chasing needs a target from m_5448_ plus either a ratio at or below spinPhaseHealth or a
        // recent hurt.
        boolean chase = warden.m_5448_() != null && (warden.m_21223_() / warden.m_21233_() <= def.spinPhaseHealth() || data.recentHurtTicks() > 0);
        // An idle warden that is not chasing is left alone. Once the cycle is running it continues
        // after the chase ends, but leaving COOLDOWN for a new windup requires chasing again.
        if (!chase && data.state() == SpinMobState.NORMAL) return;
        // Cycle: 30-tick windup, boss phase until stateTicks reaches 120, 45-tick recovery,
        // cooldown, then a new windup once def.cooldownTicks() have passed while still chasing.
        if (data.state() == SpinMobState.NORMAL || (chase && data.state() == SpinMobState.COOLDOWN && data.stateTicks() >= def.cooldownTicks())) data.startWindup(30, Vec3.f_82478_);
        if (data.state() == SpinMobState.WINDUP) { bossWindup(warden, data, def, ParticleTypes.f_235898_); return; }
        // Recovery decays the spin by 28% per tick and, after 45 state ticks, enters a 140-tick
        // cooldown.
        if (data.state() == SpinMobState.RECOVERY) { data.setAngularVelocity(data.angularVelocity() * 0.72F); if (data.stateTicks() >= 45) data.startCooldown(140); return; }
        if (data.state() == SpinMobState.COOLDOWN) return;
        // Each boss tick cuts the horizontal motion to 35% and keeps the vertical motion.
        data.setState(SpinMobState.BOSS_PHASE); data.setAngularVelocity(Mth.m_14179_(0.05F, data.angularVelocity(), 3.6F)); warden.m_20256_(warden.m_20184_().m_82542_(0.35, 1.0, 0.35)); ServerLevel level = (ServerLevel) warden.m_9236_();
        // Each time the 24-tick pulse cooldown runs out, it pushes everything within 10 with 5
        // damage. Strength is 0.95, or 0.45 when woolAttenuation finds enough tagged blocks
        // nearby, and a radius-8 gap ring is placed using m_146908_.
        if (data.pulseCooldown() == 0) { data.setPulseCooldown(24); double carry = woolAttenuation(level, warden.m_20183_()) ? 0.45 : 0.95; radialPush(level, warden, 10.0, carry, 5.0F, false); gapRing(level, warden.m_20182_().m_82520_(0.0, 0.15, 0.0), warden.m_146908_(), 8.0); }
        if (data.stateTicks() >= 120) data.setState(SpinMobState.RECOVERY);
    }

    /**
     * Fallback for any other mob: a windup of def.windupTicks(), then only the spin toward
     * def.maxAngularVelocity(). It sets no movement.
     */
    private static void tickGenericWorldAxis(LivingEntity entity, SpinMobData data, SpinMobDefinition def) {
        if (data.state() == SpinMobState.NORMAL) data.startWindup(def.windupTicks(), entity.m_20184_());
        if (data.state() == SpinMobState.WINDUP) { bossWindup(entity, data, def, ParticleTypes.f_123809_); return; }
        data.setState(SpinMobState.BOSS_PHASE); data.setAngularVelocity(Mth.m_14179_(0.05F, data.angularVelocity(), def.maxAngularVelocity()));
    }

    /**
     * Shared windup step. The spin approaches 2.0, motion is cut to 72% per tick, and particles
     * spawn every third tick on a ServerLevel. Callers return right after it, so boss logic starts
     * on the tick after the state flips.
     */
    private static void bossWindup(LivingEntity entity, SpinMobData data, SpinMobDefinition def, ParticleOptions particle) {
        data.setAngularVelocity(Mth.m_14179_(0.08F, data.angularVelocity(), 2.0F)); entity.m_20256_(entity.m_20184_().m_82490_(0.72)); if (entity.m_9236_() instanceof ServerLevel level && entity.f_19797_ % 3 == 0) level.m_8767_(particle, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.45, entity.m_20189_(), 12, entity.m_20205_() * 0.6, entity.m_20206_() * 0.4, entity.m_20205_() * 0.6, 0.02);
        if (data.stateTicks() >= data.windupTicks()) data.setState(SpinMobState.BOSS_PHASE);
    }

    /**
     * Counts EndCrystal entities that pass Entity::m_6084_ within the dragon's box grown by 128;
     * it returns 0 off a ServerLevel.
     */
    private static int countCrystals(EnderDragon dragon) { return dragon.m_9236_() instanceof ServerLevel level ? level.m_6443_(EndCrystal.class, dragon.m_20191_().m_82400_(128.0), Entity::m_6084_).size() : 0; }

    private static void emitDragonHelix(ServerLevel level, EnderDragon dragon, SpinMobData data, double amplitude) {
        Vec3 forward = SpinMobSystem.safeDirection(dragon.m_20184_(), dragon.m_20154_()); Vec3 right = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_).m_82541_();
        // Twelve points spread over 12 blocks behind the dragon trace two full turns (t times 4π).
        // The sideways swing grows from amplitude to twice amplitude toward the tail, and the
        // pattern rotates 0.28 rad per entity tick.
        for (int i = 0; i < 12; i++) { double t = i / 11.0; double angle = dragon.f_19797_ * 0.28 + t * Math.PI * 4.0 * (data.clockwise() ? 1.0 : -1.0); Vec3 base = dragon.m_20182_().m_82546_(forward.m_82490_(t * 12.0)); Vec3 offset = right.m_82490_(Math.cos(angle) * amplitude * (1.0 + t)).m_82520_(0.0, Math.sin(angle) * amplitude, 0.0); level.m_8767_(ParticleTypes.f_123799_, base.f_82479_ + offset.f_82479_, base.f_82480_ + 2.0 + offset.f_82480_, base.f_82481_ + offset.f_82481_, 1, 0.0, 0.0, 0.0, 0.0); }
    }

    /**
     * Unpacks a 0xRRGGBB int into 0 to 1 channels, so 0xB45CFF gives 180/255, 92/255 and 255/255,
     * about 0.71, 0.36 and 1.0. It then places 32 evenly spaced dust points.
     */
    private static void warningRing(ServerLevel level, Vec3 center, double radius, int rgb) { DustParticleOptions dust = new DustParticleOptions(new Vector3f((rgb >> 16 & 255) / 255.0F, (rgb >> 8 & 255) / 255.0F, (rgb & 255) / 255.0F), 1.2F); for (int i = 0; i < 32; i++) { double angle = Math.PI * 2.0 * i / 32.0; level.m_8767_(dust, center.f_82479_ + Math.cos(angle) * radius, center.f_82480_ + 0.1, center.f_82481_ + Math.sin(angle) * radius, 1, 0.0, 0.0, 0.0, 0.0); } }

    /**
     * Draws three rings at radii 3.0, 5.4 and 7.8. Each ring's gap advances one slot per 3 units
     * of m_46467_ and is offset 9 slots per ring; the distance is not wrapped, so a gap at slot 1
     * hides only slots 0 to 4.
     */
    private static void incompleteRings(ServerLevel level, Vec3 center, boolean clockwise) { for (int ring = 0; ring < 3; ring++) { double radius = 3.0 + ring * 2.4; int gap = Math.floorMod(level.m_46467_() / 3L + ring * 9, 36); for (int i = 0; i < 36; i++) if (Math.abs(i - gap) >= 4) { double angle = Math.PI * 2.0 * i / 36.0 * (clockwise ? 1.0 : -1.0); level.m_8767_(ParticleTypes.f_123799_, center.f_82479_ + Math.cos(angle) * radius, center.f_82480_, center.f_82481_ + Math.sin(angle) * radius, 1, 0.0, 0.0, 0.0, 0.0); } } }

    // Ring of 36 particles with a gap of roughly 7 slots around the index derived from yaw
    private static void gapRing(ServerLevel level, Vec3 center, float yaw, double radius) { int gap = Math.floorMod(Mth.m_14143_(Mth.m_14177_(yaw) / 10.0F), 36); for (int i = 0; i < 36; i++) if (Math.abs(i - gap) >= 4) { double angle = Math.PI * 2.0 * i / 36.0; level.m_8767_(ParticleTypes.f_235898_, center.f_82479_ + Math.cos(angle) * radius, center.f_82480_, center.f_82481_ + Math.sin(angle) * radius, 1, 0.0, 0.02, 0.0, 0.0); } }

    /**
     * Draws 18 points whose radius grows from 40% to about 97% of the radius, spread over three
     * heights by i % 3 (-0.35, 0, +0.35), with the whole spiral turning 0.18 rad per unit of
     * m_46467_.
     */
    private static void spiralParticles(ServerLevel level, Vec3 center, ParticleOptions particle, double radius) { for (int i = 0; i < 18; i++) { double angle = level.m_46467_() * 0.18 + Math.PI * 2.0 * i / 18.0; double r = radius * (0.4 + 0.6 * i / 18.0); level.m_8767_(particle, center.f_82479_ + Math.cos(angle) * r, center.f_82480_ + (i % 3 - 1) * 0.35, center.f_82481_ + Math.sin(angle) * r, 1, 0.0, 0.0, 0.0, 0.0); } }

    /**
     * Targets pass SpinTargetPolicy as DAMAGE when damage is positive, otherwise as KNOCKBACK.
     * Distance is floored at 0.5, and force normally falls off but never below 25%: with radius 10
     * and strength 0.95, distance 4 gives 0.57 and distance 9 gives 0.2375. With ignoreRole set,
     * force instead grows with distance; each target also gets 0.12 lift.
     */
    private static void radialPush(ServerLevel level, LivingEntity source, double radius, double strength, float damage, boolean ignoreRole) { for (LivingEntity target : level.m_6443_(LivingEntity.class, source.m_20191_().m_82400_(radius), candidate -> SpinTargetPolicy.canAffect(source, candidate, damage > 0.0F ? SpinEffectKind.DAMAGE : SpinEffectKind.KNOCKBACK))) { Vec3 delta = target.m_20182_().m_82546_(source.m_20182_()); double distance = Math.max(0.5, delta.m_82553_()); double force = strength * (ignoreRole ? Math.min(1.0, distance / radius) : Math.max(0.25, 1.0 - distance / radius)); Vec3 vector = SpinMobSystem.safeHorizontal(delta, new Vec3(1.0, 0.0, 0.0)).m_82490_(force); target.m_20256_(target.m_20184_().m_82549_(vector).m_82520_(0.0, 0.12, 0.0)); target.f_19864_ = true; target.m_6469_(source.m_269291_().m_269333_(source), damage); } }

    /**
     * Scans the 5x2x5 box (50 positions) from one below to level with the center and returns true
     * as soon as the 4th block in tag BlockTags.f_13089_ is found.
     */
    private static boolean woolAttenuation(ServerLevel level, BlockPos center) { int count = 0; for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-2, -1, -2), center.m_7918_(2, 0, 2))) if (level.m_8055_(pos).m_204336_(BlockTags.f_13089_) && ++count >= 4) return true; return false; }

    /**
     * Returns the vector unchanged when m_82553_ is within maximum; otherwise it rescales the
     * vector to exactly maximum, keeping its direction.
     */
    private static Vec3 limit(Vec3 vector, double maximum) { return vector.m_82553_() > maximum ? vector.m_82541_().m_82490_(maximum) : vector; }

    private SpinBossController() { }
}
