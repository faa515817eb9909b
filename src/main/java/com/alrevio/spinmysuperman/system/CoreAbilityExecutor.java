/*
 * Handles a player's core abilities on the server and provides the effect helpers those abilities
 * use. request checks the player's state, core and ability, lets a SpinAbilityEvent veto the use,
 * charges energy and starts the matching cooldown, then calls activate. activate stores the
 * ability in SpinData, then runs the ability runtime, the core behavior and the visual effects in
 * that order. tick first reports any ability that ended since the last call, then runs the active
 * ability's per-tick handler, while cancel ends the active ability at once. Every call into
 * ability or behavior code goes through SpinRuntimeGuard.run with an id and a stage label.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.api.SpinRuntimeGuard;
import com.alrevio.spinmysuperman.api.event.SpinAbilityEvent;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinCoreManager;
import com.alrevio.spinmysuperman.core.SpinModuleBranch;
import com.alrevio.spinmysuperman.core.runtime.BuiltinAbilityIds;
import com.alrevio.spinmysuperman.core.runtime.BuiltinCoreRuntimeState;
import com.alrevio.spinmysuperman.core.runtime.ability.SpinAbilityRegistry;
import com.alrevio.spinmysuperman.core.runtime.ability.SpinAbilityRuntimeRegistry;
import com.alrevio.spinmysuperman.core.runtime.ability.SpinAbilitySpec;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehaviorRegistry;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreContext;
import com.alrevio.spinmysuperman.particle.SpinParticleOptions;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

public final class CoreAbilityExecutor {
    /**
     * The ultimate flag picks the ability slot and also the cost and cooldown pair. Missing data,
     * a blocking state and a restart lock all return with no message. Only an invalid core or
     * ability sends the player a message.
     */
    public static void request(ServerPlayer player, boolean ultimate) {
        SpinData data = SpinDataAccess.get(player).orElse(null);
        // These checks come before any registry lookup, so a player who is locked or cannot deal
        // contact damage spends nothing and triggers no event.
        if (data == null || !data.state().canDealContactDamage() || data.restartLockTicks() > 0) return;
        SpinCoreDefinition def = SpinCoreManager.INSTANCE.get(data.coreId());
        if (!def.valid()) {
            player.m_5661_(Component.m_237115_("message.spinmysuperman.invalid_core"), true);
            return;
        }
        ResourceLocation requestedAbility = ultimate ? def.ultimateAbilityId() : def.activeAbilityId();
        SpinAbilitySpec spec = SpinAbilityRegistry.get(requestedAbility);
        // The spec's own ultimate flag must match the slot it was requested from. An ultimate spec
        // placed in the active slot is rejected here, as is the NONE id, even when NONE has a
        // registered spec.
        if (spec == null || BuiltinAbilityIds.NONE.equals(requestedAbility) || spec.ultimate() != ultimate) {
            player.m_5661_(Component.m_237110_("message.spinmysuperman.invalid_ability", requestedAbility), true);
            return;
        }
        // The event is posted before the cooldown and energy checks. Listeners may therefore see
        // requests that then fail on cost, and a cancelled event leaves energy and cooldowns
        // untouched.
        if (MinecraftForge.EVENT_BUS.post(new SpinAbilityEvent(player, requestedAbility, ultimate))) return;
        if (ultimate) {
            // Energy must be at least the cost, so energy 40 with cost 40 passes while energy 39
            // returns with nothing charged. A running cooldown blocks the request even when energy
            // is enough.
            if (data.ultimateCooldown() > 0 || data.energy() < def.ultimateCost()) return;
            // Energy and cooldown are committed before activate runs, and nothing here gives them
            // back if the guarded handlers fail.
            data.addEnergy(-def.ultimateCost());
            data.setUltimateCooldown(def.ultimateCooldown());
            activate(player, data, def, spec);
        } else {
            if (data.activeCooldown() > 0 || data.energy() < def.activeCost()) return;
            data.addEnergy(-def.activeCost());
            data.setActiveCooldown(def.activeCooldown());
            activate(player, data, def, spec);
        }
    }

    /**
     * The spec's id is recorded rather than the requested id, although request has already looked
     * the spec up under the requested id.
     */
    private static void activate(ServerPlayer player, SpinData data, SpinCoreDefinition def, SpinAbilitySpec spec) {
        BuiltinAbilityRuntimeHandlers.bootstrap();
        ResourceLocation ability = spec.id();
        // The ability is written to data before either handler runs, so onActivate and
        // onAbilityActivated already see it as active with its duration and power.
        data.setAbility(ability, spec.durationTicks(), spec.power());
        SpinRuntimeGuard.run(ability, "ability_activate", () -> SpinAbilityRuntimeRegistry.get(ability).onActivate(player, data, def, spec));
        SpinRuntimeGuard.run(def.behaviorId(), "behavior_ability_activate", () -> SpinCoreBehaviorRegistry.get(def.behaviorId())
                .onAbilityActivated(new SpinCoreContext(player, data, def), spec.ultimate()));
        SpinEffectEmitter.ability(player, def, spec.ultimate(), spec.particleStyle());
    }

    /**
     * Ends the active ability at once rather than waiting for expiry. The ability's onEnd runs
     * first, then the behavior's onAbilityEnded, and the data is cleared last.
     */
    public static void cancel(ServerPlayer player, SpinData data, SpinCoreDefinition definition) {
        BuiltinAbilityRuntimeHandlers.bootstrap();
        ResourceLocation active = data.activeAbilityId();
        if (BuiltinAbilityIds.NONE.equals(active)) return;
        SpinAbilitySpec spec = SpinAbilityRegistry.get(active);
        // A spec that is no longer registered skips only the ability-side onEnd. The behavior is
        // still told the ability ended, and the data is still cleared.
        if (spec != null) SpinRuntimeGuard.run(active, "ability_end", () -> SpinAbilityRuntimeRegistry.get(active).onEnd(player, data, definition, spec));
        if (definition.valid()) {
            SpinRuntimeGuard.run(definition.behaviorId(), "behavior_ability_end", () -> SpinCoreBehaviorRegistry.get(definition.behaviorId())
                    .onAbilityEnded(new SpinCoreContext(player, data, definition)));
        }
        // Clearing comes after both callbacks so that they can still read the ending ability from
        // data.
        data.setAbility(BuiltinAbilityIds.NONE, 0, 0.0F);
    }

    /**
     * Runs in two stages. It first delivers end callbacks for an ability that expired since the
     * last call, then ticks whatever ability is still active. Both stages use the same definition,
     * fetched once.
     */
    public static void tick(ServerPlayer player, SpinData data) {
        BuiltinAbilityRuntimeHandlers.bootstrap();
        SpinCoreDefinition definition = SpinCoreManager.INSTANCE.get(data.coreId());
        // A NONE result means nothing expired. Any other id gets the same pair of end callbacks
        // that cancel uses, under the expired stage labels.
        ResourceLocation endedId = data.consumeEndedAbilityId();
        if (!BuiltinAbilityIds.NONE.equals(endedId)) {
            SpinAbilitySpec endedSpec = SpinAbilityRegistry.get(endedId);
            if (endedSpec != null) {
                SpinRuntimeGuard.run(endedId, "ability_expired", () -> SpinAbilityRuntimeRegistry.get(endedId).onEnd(player, data, definition, endedSpec));
            }
            if (definition.valid()) {
                SpinRuntimeGuard.run(definition.behaviorId(), "behavior_ability_expired", () -> SpinCoreBehaviorRegistry.get(definition.behaviorId())
                        .onAbilityEnded(new SpinCoreContext(player, data, definition)));
            }
        }
        ResourceLocation abilityId = data.activeAbilityId();
        // With an invalid core the active ability is neither ticked nor cleared, so it stays in
        // data until the core becomes valid again or the ability ends.
        if (BuiltinAbilityIds.NONE.equals(abilityId) || !definition.valid()) return;
        SpinAbilitySpec spec = SpinAbilityRegistry.get(abilityId);
        // An ability whose spec or runtime handler is gone is cleared without onEnd, and the
        // player is told it is invalid.
        if (spec == null || !SpinAbilityRuntimeRegistry.contains(abilityId)) {
            player.m_5661_(Component.m_237110_("message.spinmysuperman.invalid_ability", abilityId), true);
            data.setAbility(BuiltinAbilityIds.NONE, 0, 0.0F);
            return;
        }
        SpinRuntimeGuard.run(abilityId, "ability_tick", () -> SpinAbilityRuntimeRegistry.get(abilityId).onTick(player, data, definition, spec));
        player.f_19864_ = true;
    }

    /**
     * Only targets the policy accepts for CONTROL are affected. A target is skipped when its
     * horizontal offset scored against forward falls below -0.25, so only targets well behind the
     * facing direction escape.
     */
    static void burningRoar(ServerPlayer player, SpinData data, double radius) {
        Vec3 forward = VecUtil.horizontalDirection(data.controlYaw());
        for (LivingEntity target : nearby(player, radius, SpinEffectKind.CONTROL)) {
            Vec3 delta = target.m_20191_().m_82399_().m_82546_(player.m_20182_());
            Vec3 horizontal = VecUtil.safeHorizontal(delta, Vec3.f_82478_);
            // A target straight to the side scores 0 and is still hit. One directly behind scores
            // -1 and is skipped.
            if (horizontal.m_82526_(forward) < -0.25) continue;
            target.m_20254_(2);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 24, 0));
            // The push adds 0.22 along the horizontal offset and 0.08 upward to the target's
            // existing velocity rather than replacing it.
            target.m_20256_(target.m_20184_().m_82549_(horizontal.m_82490_(0.22)).m_82520_(0.0, 0.08, 0.0));
            target.f_19864_ = true;
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(SpinParticleOptions.fromRgb(3, 0xFF4A24, 0.7F, 12), player.m_20185_() + forward.f_82479_ * 1.2, player.m_20186_() + 0.7, player.m_20189_() + forward.f_82481_ * 1.2, 18, 0.75, 0.45, 0.75, 0.08);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 0.85F, 0.72F);
        }
    }

    /**
     * The lane gets wider with distance. A target is hit only when along lies between 0 and length
     * and lateral is at most 0.75 + along × 0.08. Damage is 2.2 + along × 0.18, so a target at
     * along 5 may be 1.15 to the side and takes 3.1.
     */
    static void earthFaultLine(ServerPlayer player, SpinData data, double length) {
        Vec3 forward = VecUtil.horizontalDirection(data.controlYaw());
        Vec3 right = new Vec3(forward.f_82481_, 0.0, -forward.f_82479_);
        // The box is only a coarse prefilter padded by 0.85 sideways, and the exact along and
        // lateral test below decides who is hit.
        AABB lane = player.m_20191_().m_82369_(forward.m_82490_(length)).m_82377_(0.85, 0.35, 0.85);
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, lane, e -> SpinTargetPolicy.canAffect(player, e, SpinEffectKind.DAMAGE))) {
            Vec3 rel = target.m_20182_().m_82546_(player.m_20182_());
            double along = rel.m_82526_(forward);
            double lateral = Math.abs(rel.m_82526_(right));
            if (along < 0.0 || along > length || lateral > 0.75 + along * 0.08) continue;
            target.m_6469_(player.m_269291_().m_269075_(player), 2.2F + (float) along * 0.18F);
            target.m_20256_(target.m_20184_().m_82549_(forward.m_82490_(0.18)).m_82520_(0.0, 0.34, 0.0));
            target.f_19864_ = true;
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            // At least two particle steps are made even for short lines. For length 1.5 the cast
            // gives 1, and max raises it to 2, so samples fall at 1 and 2 along forward.
            for (int i = 1; i <= Math.max(2, (int) length); i++) {
                Vec3 pos = player.m_20182_().m_82549_(forward.m_82490_(i));
                BlockPos blockPos = BlockPos.m_274561_(pos.f_82479_, player.m_20186_() - 0.15, pos.f_82481_);
                BlockState state = level.m_8055_(blockPos);
                // Particles are spawned only where the sampled block state returns false from
                // m_60795_, using that state for the particle.
                if (!state.m_60795_()) {
                    level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), pos.f_82479_, player.m_20186_() + 0.08, pos.f_82481_, 6, 0.28, 0.1, 0.28, 0.07);
                }
            }
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.55F, 0.58F);
        }
    }

    /**
     * The phase advances every 8 ability ticks and cycles through 7 effects, so a full cycle takes
     * 56 ticks. For example, abilityTicks 45 gives 45 / 8 = 5, which slows nearby targets.
     * floorMod keeps the phase between 0 and 6 even for negative tick counts.
     */
    static void rainbowPhase(ServerPlayer player, SpinData data) {
        int phase = Math.floorMod(data.abilityTicks() / 8, 7);
        Vec3 velocity = player.m_20184_();
        Vec3 forward = VecUtil.horizontalDirection(data.controlYaw());
        switch (phase) {
            // Phases 0 to 5 act on every tick of their 8-tick window. Phase 1 therefore removes
            // 0.018 balance eight times, and phase 2 adds 2.5 energy eight times, 20 in total.
            case 0 -> player.m_20256_(velocity.m_82549_(forward.m_82490_(0.045)));
            case 1 -> data.addBalance(-0.018F);
            case 2 -> data.addEnergy(2.5F);
            case 3 -> pullTangential(player, 3.8, -0.018, 0.045);
            case 4 -> player.m_20256_(VecUtil.rotateY(velocity, (data.clockwise() ? 1 : -1) * 0.075));
            case 5 -> slowNearby(player, 3.2, 10, 0);
            case 6 -> {
                // Only the first tick of phase 6 teleports, for example abilityTicks 48, so one
                // cycle gives at most one mirage step.
                if (data.abilityTicks() % 8 == 0) mirageStep(player, data);
            }
            default -> {}
        }
        // The stored rainbow phase is raised once per 8 ticks and is never read back here. The
        // local phase above comes only from abilityTicks.
        if (data.abilityTicks() % 8 == 0) BuiltinCoreRuntimeState.setRainbowPhase(data, BuiltinCoreRuntimeState.rainbowPhase(data) + 1);
    }

    /**
     * The lane sits behind the player, opposite the current horizontal velocity, with the control
     * direction passed in as the alternative. The enhanced flag widens the area from 0.95 to 1.85,
     * moves it from 1.2 to 1.65 back, lengthens the effects and adds extra effects and damage.
     */
    static void frostLane(ServerPlayer player, SpinData data, boolean enhanced) {
        Vec3 velocity = player.m_20184_();
        Vec3 back = VecUtil.safeHorizontal(velocity, VecUtil.horizontalDirection(data.controlYaw())).m_82490_(-1.0);
        double radius = enhanced ? 1.85 : 0.95;
        AABB lane = player.m_20191_().m_82383_(back.m_82490_(enhanced ? 1.65 : 1.2)).m_82377_(radius, 0.35, radius);
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, lane, e -> SpinTargetPolicy.canAffect(player, e, SpinEffectKind.DAMAGE))) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, enhanced ? 42 : 18, enhanced ? 2 : 0));
            if (enhanced) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 36, 1));
                // Enhanced damage lands only on ticks divisible by 10. The effects above are
                // reapplied on every call, so each target takes 0.75 per 10 ticks it stays in the
                // lane.
                if (data.abilityTicks() % 10 == 0) target.m_6469_(player.m_269291_().m_269109_(), 0.75F);
            }
        }
        // Particles appear every 2 ticks when enhanced and every 4 otherwise, so the trail is
        // denser when enhanced.
        if (player.m_9236_() instanceof ServerLevel level && data.abilityTicks() % (enhanced ? 2 : 4) == 0) {
            Vec3 pos = player.m_20182_().m_82549_(back.m_82490_(enhanced ? 0.9 : 0.55));
            level.m_8767_(SpinParticleOptions.fromRgb(enhanced ? 4 : 5, enhanced ? 0xFFFFFF : 0xDDF8FF, enhanced ? 0.62F : 0.34F, enhanced ? 20 : 12), pos.f_82479_, player.m_20186_() + 0.1, pos.f_82481_, enhanced ? 11 : 4, radius * 0.38, 0.1, radius * 0.38, 0.025);
        }
    }

    /**
     * While balance is above 0.28 and energy covers the cost, each call trades energy for balance.
     * With ultimate, balance 0.5 and energy 10, one call leaves energy 6 and balance 0.46.
     */
    static void prismGuardPulse(ServerPlayer player, SpinData data, boolean ultimate) {
        if (data.balance() > 0.28F && data.energy() >= (ultimate ? 4.0F : 2.0F)) {
            data.addEnergy(ultimate ? -4.0F : -2.0F);
            data.addBalance(ultimate ? -0.04F : -0.018F);
        }
        // The knockback pulse and particles fire only every 4th tick for ultimate and every 7th
        // tick otherwise. The energy trade above still runs on every call.
        if (data.abilityTicks() % (ultimate ? 4 : 7) != 0) return;
        double radius = ultimate ? 4.6 : 2.8;
        for (LivingEntity target : nearby(player, radius, SpinEffectKind.KNOCKBACK)) {
            Vec3 away = VecUtil.safeHorizontal(target.m_20182_().m_82546_(player.m_20182_()), Vec3.f_82478_);
            // The target's velocity is turned by 0.18 in the spin direction and then pushed
            // outward by 0.1 for ultimate or 0.045 otherwise.
            target.m_20256_(VecUtil.rotateY(target.m_20184_(), (data.clockwise() ? 1.0 : -1.0) * 0.18).m_82549_(away.m_82490_(ultimate ? 0.1 : 0.045)));
            target.f_19864_ = true;
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            int[] colors = {0xFF5A5A, 0xFFD95A, 0x6BFF6B, 0x5AE8FF, 0xC96BFF};
            Vec3 origin = player.m_20182_().m_82520_(0.0, 0.85, 0.0);
            for (int i = 0; i < colors.length; i++) {
                // The five colours sit 2π/5 apart on a ring that turns 0.28 radians per tick. The
                // height term uses twice the angle, so it bobs twice per lap.
                double angle = data.abilityTicks() * 0.28 + i * Math.PI * 2.0 / colors.length;
                Vec3 pos = origin.m_82520_(Math.cos(angle) * (ultimate ? 1.4 : 0.9), 0.15 * Math.sin(angle * 2.0), Math.sin(angle) * (ultimate ? 1.4 : 0.9));
                level.m_8767_(SpinParticleOptions.fromRgb(4, colors[i], ultimate ? 0.6F : 0.38F, 14), pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.04, 0.04, 0.04, 0.01);
            }
        }
    }

    static void tidalSideflowField(ServerPlayer player, SpinData data) {
        Vec3 forward = VecUtil.horizontalDirection(data.controlYaw());
        // The sideways direction flips with clockwise. Every call adds 0.055 of it to each target,
        // so the drift builds up the longer a target stays inside the 3.8 area.
        Vec3 side = new Vec3(forward.f_82481_, 0.0, -forward.f_82479_).m_82490_(data.clockwise() ? 1.0 : -1.0);
        for (LivingEntity target : nearby(player, 3.8, SpinEffectKind.KNOCKBACK)) {
            target.m_20256_(target.m_20184_().m_82549_(side.m_82490_(0.055)));
            target.f_19864_ = true;
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            Vec3 pos = player.m_20182_().m_82549_(side.m_82490_(1.2)).m_82520_(0.0, 0.55, 0.0);
            level.m_8767_(SpinParticleOptions.fromRgb(6, 0x59DFFF, 0.42F, 12), pos.f_82479_, pos.f_82480_, pos.f_82481_, 7, 0.28, 0.2, 0.28, 0.035);
        }
    }

    /**
     * Without a valid forward target, or on the ALPHA branch, the player takes a mirage step,
     * nearby mobs drop the player as their target, and the spin direction flips. A failed swap
     * only does the mirage step and leaves the spin unchanged.
     */
    static void butterflySwap(ServerPlayer player, SpinData data) {
        LivingEntity target = findForwardTarget(player, 6.5, 0.62, SpinEffectKind.TELEPORT);
        SpinModuleBranch branch = data.moduleBranch(data.coreId());
        if (target == null || branch == SpinModuleBranch.ALPHA) {
            mirageStep(player, data);
            confuseNearbyMobs(player, 5.0);
            data.setClockwise(!data.clockwise());
            return;
        }
        // Both positions are captured before the swap, so the bursts mark where each entity stood
        // before moving.
        Vec3 playerBefore = player.m_20182_();
        Vec3 targetBefore = target.m_20182_();
        if (!SafeSpinTeleport.swap(player, target)) {
            mirageStep(player, data);
            return;
        }
        target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 50, 0, false, false));
        // Only a target that has SpinData has its spin flipped and gains 0.18 balance. Any other
        // target only receives the effect.
        SpinDataAccess.get(target).ifPresent(targetData -> {
            targetData.setClockwise(!targetData.clockwise());
            targetData.addBalance(0.18F);
        });
        data.setClockwise(!data.clockwise());
        data.addBalance(-0.12F);
        spawnMirageBurst(player, playerBefore.m_82520_(0.0, 0.8, 0.0));
        spawnMirageBurst(player, targetBefore.m_82520_(0.0, 0.8, 0.0));
    }

    /**
     * The destination is 2.4 ahead and 1.35 to the side chosen by clockwise. On success the
     * velocity is replaced, not added to, and a failed teleport changes nothing.
     */
    static void neonBlink(ServerPlayer player, SpinData data) {
        Vec3 forward = VecUtil.horizontalDirection(data.controlYaw());
        Vec3 right = new Vec3(forward.f_82481_, 0.0, -forward.f_82479_);
        double side = data.clockwise() ? 1.0 : -1.0;
        Vec3 before = player.m_20182_();
        Vec3 destination = before.m_82549_(forward.m_82490_(2.4)).m_82549_(right.m_82490_(1.35 * side));
        if (!SafeSpinTeleport.teleport(player, player, destination, true)) return;
        player.m_20256_(forward.m_82490_(0.42).m_82549_(right.m_82490_(0.12 * side)));
        player.f_19864_ = true;
        spawnMirageBurst(player, before.m_82520_(0.0, 0.8, 0.0));
        spawnMirageBurst(player, destination.m_82520_(0.0, 0.8, 0.0));
    }

    static void mirageStep(ServerPlayer player, SpinData data) {
        Vec3 forward = VecUtil.horizontalDirection(data.controlYaw());
        // This side sign is the reverse of neonBlink's: clockwise picks -1 here and +1 there.
        Vec3 right = new Vec3(forward.f_82481_, 0.0, -forward.f_82479_).m_82490_(data.clockwise() ? -1.0 : 1.0);
        Vec3 before = player.m_20182_();
        // The step is 1.35 sideways and 0.35 backward from the current position.
        Vec3 move = right.m_82490_(1.35).m_82549_(forward.m_82490_(-0.35));
        Vec3 destination = before.m_82549_(move);
        if (!SafeSpinTeleport.teleport(player, player, destination, true)) return;
        player.m_20256_(forward.m_82490_(0.18).m_82549_(right.m_82490_(0.34)));
        spawnMirageBurst(player, before.m_82520_(0.0, 0.8, 0.0));
        spawnMirageBurst(player, destination.m_82520_(0.0, 0.8, 0.0));
    }

    static void spawnMirageBurst(ServerPlayer player, Vec3 pos) {
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(SpinParticleOptions.fromRgb(7, 0x6D3B91, 0.75F, 18), pos.f_82479_, pos.f_82480_, pos.f_82481_, 18, 0.35, 0.55, 0.35, 0.04);
        }
    }

    static void confuseNearbyMobs(ServerPlayer player, double radius) {
        for (LivingEntity living : nearby(player, radius, SpinEffectKind.CONTROL)) {
            // Only mobs whose current target is this player lose it. Mobs chasing anyone else keep
            // their target.
            if (living instanceof Mob mob && mob.m_5448_() == player) mob.m_6710_(null);
        }
    }

    /**
     * The mark and the visible effect both last 100 ticks. If no target qualifies, any earlier
     * mark is left as it was.
     */
    static void markForwardTarget(ServerPlayer player, SpinData data) {
        LivingEntity best = findForwardTarget(player, 9.0, 0.66, SpinEffectKind.CONTROL);
        if (best == null) return;
        best.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0, false, false));
        BuiltinCoreRuntimeState.setMarkedTarget(data, best.m_20148_(), 100);
    }

    /**
     * Chooses the candidate best aligned with the look direction. Because bestDot starts at
     * minDot, a candidate must score strictly above minDot. Candidates farther than range from the
     * eye are skipped, as are those almost exactly at the eye, and the block ray test runs only
     * after a candidate beats the current best.
     */
    static LivingEntity findForwardTarget(ServerPlayer player, double range, double minDot, SpinEffectKind effectKind) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        AABB box = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.6);
        LivingEntity best = null;
        double bestDot = minDot;
        for (LivingEntity entity : player.m_9236_().m_6443_(LivingEntity.class, box, e -> SpinTargetPolicy.canAffect(player, e, effectKind))) {
            Vec3 center = entity.m_20191_().m_82399_();
            Vec3 delta = center.m_82546_(eye);
            // Distances are compared in squared form, so range 9 compares against 81. The 1.0e-6
            // floor avoids normalising a near-zero offset.
            if (delta.m_82556_() > range * range || delta.m_82556_() < 1.0e-6) continue;
            double dot = delta.m_82541_().m_82526_(look);
            if (dot <= bestDot) continue;
            HitResult hit = player.m_9236_().m_45547_(new ClipContext(eye, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            // Any block hit between the eye and the target's centre disqualifies it, while fluids
            // are ignored by the clip settings.
            if (hit.m_6662_() != HitResult.Type.MISS) continue;
            bestDot = dot;
            best = entity;
        }
        return best;
    }

    /**
     * A mark that no longer resolves to a living entity, that fails m_6084_, or that lies beyond
     * 144 (12 squared) is cleared instead of steered toward.
     */
    static void steerTowardMarkedTarget(ServerPlayer player, SpinData data) {
        if (BuiltinCoreRuntimeState.markedTarget(data) == null || !(player.m_9236_() instanceof ServerLevel level)) return;
        Entity entity = level.m_8791_(BuiltinCoreRuntimeState.markedTarget(data));
        if (!(entity instanceof LivingEntity target) || !target.m_6084_() || player.m_20280_(target) > 144.0) {
            BuiltinCoreRuntimeState.clearMarkedTarget(data);
            return;
        }
        Vec3 desired = VecUtil.safeHorizontal(target.m_20191_().m_82399_().m_82546_(player.m_20182_()), Vec3.f_82478_);
        Vec3 velocity = player.m_20184_();
        Vec3 horizontal = new Vec3(velocity.f_82479_, 0.0, velocity.f_82481_);
        // Each call keeps 90% of the horizontal velocity and adds the target direction scaled by
        // 0.075 + 0.018 per wall stack. Three stacks give 0.129, and vertical velocity is left
        // unchanged.
        horizontal = horizontal.m_82490_(0.9).m_82549_(desired.m_82490_(0.075 + BuiltinCoreRuntimeState.wallStacks(data) * 0.018));
        player.m_20334_(horizontal.f_82479_, velocity.f_82480_, horizontal.f_82481_);
    }

    /**
     * Unlike earthFaultLine, the lane has a fixed half-width of 1.25 and adds no lift. Damage
     * grows with wall stacks instead of distance: 1.5 + 0.8 per stack, so two stacks give 3.1.
     */
    static void bladeCorridor(ServerPlayer player, SpinData data, double length) {
        Vec3 forward = VecUtil.horizontalDirection(data.controlYaw());
        Vec3 right = new Vec3(forward.f_82481_, 0.0, -forward.f_82479_);
        AABB lane = player.m_20191_().m_82369_(forward.m_82490_(length)).m_82377_(1.25, 0.55, 1.25);
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, lane, e -> SpinTargetPolicy.canAffect(player, e, SpinEffectKind.DAMAGE))) {
            Vec3 rel = target.m_20182_().m_82546_(player.m_20182_());
            double along = rel.m_82526_(forward);
            double lateral = Math.abs(rel.m_82526_(right));
            if (along < 0.0 || along > length || lateral > 1.25) continue;
            target.m_6469_(player.m_269291_().m_269075_(player), 1.5F + BuiltinCoreRuntimeState.wallStacks(data) * 0.8F);
            // Targets are pushed 0.22 outward on whichever side of the lane they stand. A target
            // exactly on the centre line goes to the positive right side.
            target.m_20256_(target.m_20184_().m_82549_(right.m_82490_((rel.m_82526_(right) >= 0.0 ? 1 : -1) * 0.22)));
            target.f_19864_ = true;
        }
    }

    /**
     * Here radial points from the target toward the player, so a positive radialStrength pulls
     * inward and a negative one pushes outward, as rainbowPhase's -0.018 does. The tangent is
     * radial turned a quarter turn and scaled by tangentStrength.
     */
    static void pullTangential(ServerPlayer player, double radius, double radialStrength, double tangentStrength) {
        List<LivingEntity> targets = nearby(player, radius, SpinEffectKind.KNOCKBACK);
        for (LivingEntity target : targets) {
            Vec3 toCenter = player.m_20182_().m_82546_(target.m_20182_());
            Vec3 radial = VecUtil.safeHorizontal(toCenter, Vec3.f_82478_);
            Vec3 tangent = new Vec3(-radial.f_82481_, 0.0, radial.f_82479_).m_82490_(tangentStrength);
            target.m_20256_(target.m_20184_().m_82549_(radial.m_82490_(radialStrength)).m_82549_(tangent));
            target.f_19864_ = true;
        }
    }

    static void radialImpulse(ServerPlayer player, double radius, double strength, float damage, boolean lift) {
        // Any positive damage switches the target filter from KNOCKBACK to DAMAGE, so zero damage
        // may reach targets that a damaging call would not.
        SpinEffectKind kind = damage > 0.0F ? SpinEffectKind.DAMAGE : SpinEffectKind.KNOCKBACK;
        for (LivingEntity target : nearby(player, radius, kind)) {
            // A target at the player's horizontal position has no outward direction, so it is
            // pushed along the fixed alternative (1, 0, 0).
            Vec3 away = VecUtil.safeHorizontal(target.m_20182_().m_82546_(player.m_20182_()), new Vec3(1.0, 0.0, 0.0));
            target.m_20256_(target.m_20184_().m_82549_(away.m_82490_(strength)).m_82520_(0.0, lift ? 0.24 : 0.06, 0.0));
            if (damage > 0.0F) target.m_6469_(player.m_269291_().m_269075_(player), damage);
            target.f_19864_ = true;
        }
    }

    static void slowNearby(ServerPlayer player, double radius, int duration, int amplifier) {
        for (LivingEntity target : nearby(player, radius, SpinEffectKind.CONTROL)) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, amplifier));
        }
    }

    /**
     * Targets are filtered by SpinTargetPolicy for the given effect kind. The search area is a box
     * derived from the player's bounding box and radius with no distance check, so targets in the
     * corners lie farther away than radius.
     */
    static List<LivingEntity> nearby(ServerPlayer player, double radius, SpinEffectKind kind) {
        return player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius), e -> SpinTargetPolicy.canAffect(player, e, kind));
    }

    /**
     * Blocks instantiation, because every member is static.
     */
    private CoreAbilityExecutor() {}
}
