/*
 * Drives the server side of a player's spin. A launcher item charges it, a launch impulse starts
 * it, each spin state runs its own per-tick physics, and it ends by braking, by a forced stop or
 * eject, or in recovery; maneuvers and leaps act along the way. Every entry point fetches the
 * player's SpinData and returns early when it is absent. State changes go through setState or
 * resetTemporary, which mirror the spinning flag into persistent player data and post a
 * SpinModeChangeEvent whenever the state really changes. tick is the per-tick driver: it runs
 * timers and restriction checks, dispatches to one tick method per state group, then handles
 * visuals, collisions and periodic dynamic sync. beginCharging must come first, because
 * releaseLaunch acts only in CHARGING with the launcher bound at that point.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.advancement.SpinAdvancementSystem;
import com.alrevio.spinmysuperman.api.ExternalSpinPolicy;
import com.alrevio.spinmysuperman.api.SpinRestrictionRegistry;
import com.alrevio.spinmysuperman.api.SpinRuntimeGuard;
import com.alrevio.spinmysuperman.api.event.CanEnterSpinEvent;
import com.alrevio.spinmysuperman.api.event.SpinModeChangeEvent;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.capability.SpinState;
import com.alrevio.spinmysuperman.capability.SpinStopReason;
import com.alrevio.spinmysuperman.compat.CarryOnCompat;
import com.alrevio.spinmysuperman.config.SpinCommonConfig;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinCoreManager;
import com.alrevio.spinmysuperman.core.SpinModuleBranch;
import com.alrevio.spinmysuperman.core.runtime.BuiltinCoreRuntimeState;
import com.alrevio.spinmysuperman.core.runtime.SpinStat;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehaviorRegistry;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreContext;
import com.alrevio.spinmysuperman.item.SpinLauncherItem;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentAbilityRegistry;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;
import com.alrevio.spinmysuperman.loadout.SpinLoadoutProfile;
import com.alrevio.spinmysuperman.loadout.SpinLoadoutResolver;
import com.alrevio.spinmysuperman.network.SpinNetwork;
import com.alrevio.spinmysuperman.network.packet.S2CTutorialEventPacket;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

public final class SpinController {
    /**
     * Absolute floor for a charge; releaseLaunch rejects anything shorter before resolving the
     * loadout, then applies a weight-adjusted floor between 7 and 21 ticks.
     */
    private static final int MIN_CHARGE_TICKS = 7;
    /**
     * Charge length at which the charge fraction reaches 1.0; with weight 0 the ramp spans 36 - 7
     * = 29 ticks, so 21 ticks held gives (21 - 7) / 29 ≈ 0.48.
     */
    private static final int FULL_CHARGE_TICKS = 36;

    /**
     * Starts CHARGING only from IDLE with no restart lock, a valid core on the stack and no start
     * block; each refusal sends a translation key to the player and returns false. On success it
     * binds the launcher id and core into the data, so releaseLaunch and the CHARGING branch of
     * tick can confirm the same launcher is still in use.
     */
    public static boolean beginCharging(ServerPlayer player, ItemStack stack) {
        SpinData data = SpinDataAccess.get(player).orElse(null);
        if (data == null) return false;
        // restartLockTicks is set by an emergency brake (26 ticks) and by forceEject (36 ticks),
        // so both block a new charge for that long.
        if (data.state() != SpinState.IDLE || data.restartLockTicks() > 0) {
            player.m_5661_(Component.m_237115_("message.spinmysuperman.charge_blocked_state"), true);
            return false;
        }
        ResourceLocation coreId = SpinLauncherItem.getCore(stack);
        SpinCoreDefinition def = SpinCoreManager.INSTANCE.get(coreId);
        if (!def.valid()) {
            player.m_5661_(Component.m_237115_("message.spinmysuperman.charge_need_core"), true);
            return false;
        }
        String blockReason = startBlockReason(player);
        if (blockReason != null) {
            player.m_5661_(Component.m_237115_(blockReason), true);
            return false;
        }
        UUID launcherId = SpinLauncherItem.ensureLauncherId(stack);
        data.setCoreId(coreId);
        data.bindLauncher(launcherId, coreId);
        data.setControlYaw(player.m_146908_());
        setState(player, data, SpinState.CHARGING, SpinStopReason.NONE);
        data.setLastPosition(player.m_20182_());
        SpinNetwork.sync(player, data);
        return true;
    }

    /**
     * Turns a finished charge into a launch. It checks the binding, the charge length, the start
     * conditions and the core, then derives energy, angular velocity, balance and control locks
     * from the charge fraction and the loadout weight, adds the launch impulse and enters
     * LAUNCH_LOCK. Every failure path calls resetTemporary and syncs, so the player drops out of
     * CHARGING instead of staying in it.
     */
    public static void releaseLaunch(ServerPlayer player, ItemStack stack, int chargeTicks) {
        SpinData data = SpinDataAccess.get(player).orElse(null);
        if (data == null || data.state() != SpinState.CHARGING) return;
        UUID launcherId = SpinLauncherItem.ensureLauncherId(stack);
        ResourceLocation launchCore = SpinLauncherItem.getCore(stack);
        // A launcher or core different from the one bound in beginCharging cancels the charge
        // without any message.
        if (!data.isBoundTo(launcherId, launchCore)) {
            resetTemporary(player, data);
            SpinNetwork.sync(player, data);
            return;
        }
        // This cheap check against the absolute floor runs before the loadout is resolved; the
        // weighted floor below can only be higher.
        if (chargeTicks < MIN_CHARGE_TICKS) {
            resetTemporary(player, data);
            player.m_5661_(Component.m_237115_("message.spinmysuperman.charge_too_short"), true);
            SpinNetwork.sync(player, data);
            return;
        }
        String blockReason = startBlockReason(player);
        if (blockReason != null) {
            resetTemporary(player, data);
            player.m_5661_(Component.m_237115_(blockReason), true);
            SpinNetwork.sync(player, data);
            return;
        }
        SpinCoreDefinition def = SpinCoreManager.INSTANCE.get(launchCore);
        if (!def.valid()) {
            resetTemporary(player, data);
            player.m_5661_(Component.m_237115_("message.spinmysuperman.invalid_core"), true);
            SpinNetwork.sync(player, data);
            return;
        }
        SpinLoadoutProfile loadoutProfile = SpinLoadoutResolver.resolve(player, data);
        float weight = loadoutProfile.weight();
        // Weight adds int(weight * 1.4) ticks, clamped to 0..14: weight 5 adds 7, making the floor
        // 14 ticks, and weight 10 or more adds the full 14, making it 21.
        int weightedMinCharge = MIN_CHARGE_TICKS + Mth.m_14045_((int) (weight * 1.4F), 0, 14);
        if (chargeTicks < weightedMinCharge) {
            resetTemporary(player, data);
            player.m_5661_(Component.m_237115_("message.spinmysuperman.charge_too_short"), true);
            SpinNetwork.sync(player, data);
            return;
        }
        // Charge fraction over the window left after the floor, clamped to 0..1; Math.max(1, ...)
        // keeps the divisor positive. Example: floor 14 and 25 ticks held give (25 - 14) / (36 -
        // 14) = 0.5.
        float charge = Mth.m_14036_((float) (chargeTicks - weightedMinCharge) / Math.max(1, FULL_CHARGE_TICKS - weightedMinCharge), 0.0F, 1.0F);
        // The launch bias collects 4% of the LAUNCH_SPEED stat, another 0.10 depending on the
        // LAUNCH_CORE loadout stack, and -0.008 per unit of weight. All of this is added to the
        // existing bias, and the total is clamped to ±0.30.
        float launchCoreBoost = SpinCoreLogic.resolved(SpinStat.LAUNCH_SPEED, def, data, null, false, 0.0F).finalValue() * 0.04F;
        if (!data.loadout(SpinEquipmentSlot.LAUNCH_CORE).m_41619_()) launchCoreBoost += 0.10F;
        data.setLaunchBias(Mth.m_14036_(data.launchBias() + launchCoreBoost - (weight * 0.008F), -0.30F, 0.30F));
        data.setCoreId(def.id());
        // Max energy is resolved and stored first, so the energy lerp below uses the current core
        // and loadout.
        float resolvedMaxEnergy = SpinCoreLogic.maxEnergy(def, data, null);
        data.setMaxEnergy(resolvedMaxEnergy);
        // Energy lerps from 42% to 100% of max energy by charge, then scales by the bias. Example:
        // charge 0.5, max 100 and bias 0.2 give 71 × 1.07 = 75.97.
        data.setEnergy(Mth.m_14179_(charge, resolvedMaxEnergy * 0.42F, resolvedMaxEnergy) * (1.0F + data.launchBias() * 0.35F));
        // Base spin lerps from 3.2 to 7.6 by charge; launchSpeed and the INITIAL_SPIN stat then
        // scale it.
        float baseAngularVelocity = Mth.m_14179_(charge, 3.2F, 7.6F);
        float initialSpin = SpinCoreLogic.resolved(SpinStat.INITIAL_SPIN, def, data, null, false, 1.0F).finalValue();
        data.setAngularVelocity(SpinCoreLogic.launchSpeed(def, data, baseAngularVelocity) * initialSpin);
        // Starting balance load grows with the distance of centerOfMass from 0.5 and with charge:
        // centerOfMass 0.7 and charge 1.0 give 0.016 + 0.06 = 0.076.
        data.setBalance(Math.max(0.0F, Math.abs(data.centerOfMass() - 0.5F) * 0.08F) + charge * 0.06F);
        // The spin direction follows m_6144_: clockwise when it is false.
        data.setClockwise(!player.m_6144_());
        data.setControlYaw(player.m_146908_());
        data.setLauncherGraceTicks(0);
        // Control lock tiers: charge ≥ 0.85 gives 8 ticks, ≥ 0.45 gives 4, otherwise none. The
        // control penalty is 12 ticks at charge ≥ 0.55, otherwise int(charge × 6), so charge 0.5
        // gives 3.
        data.setControlLockTicks(charge >= 0.85F ? 8 : (charge >= 0.45F ? 4 : 0));
        data.setLaunchControlPenaltyTicks(charge >= 0.55F ? 12 : (int) (charge * 6.0F));
        // Overload needs weight ≥ 8 at charge ≥ 0.72, or weight ≥ 12 at charge ≥ 0.40. It locks
        // braking for 36 ticks, since requestBrake refuses while that timer runs. It also adds
        // balance, raises the control penalty to at least 18 ticks, damages the held weapon and
        // the launch-core slot, and scales the impulse by 1.16 below.
        boolean overload = (weight >= 8.0F && charge >= 0.72F) || (weight >= 12.0F && charge >= 0.40F);
        if (overload) {
            data.setOverloadBrakeLockTicks(36);
            data.addBalance(0.12F + weight * 0.006F);
            data.setLaunchControlPenaltyTicks(Math.max(data.launchControlPenaltyTicks(), 18));
            SpinDurabilitySystem.hurtHeldWeapon(player, stack, 3);
            SpinDurabilitySystem.hurtLoadout(player, data, SpinEquipmentSlot.LAUNCH_CORE, 2);
            player.m_5661_(Component.m_237115_("message.spinmysuperman.launch_overload"), true);
        }
        // Clears any lost-control flag left over from an earlier spin before the new one starts.
        BuiltinCoreRuntimeState.setLostControl(data, false);
        setState(player, data, SpinState.LAUNCH_LOCK, SpinStopReason.NONE);
        data.setLastPosition(player.m_20182_());
        // The impulse is added to the current velocity rather than replacing it, so motion from
        // before the launch carries over.
        Vec3 impulse = SpinLaunchMath.launchImpulse(player.m_146908_(), player.m_146909_(), charge, data.launchBias());
        if (overload) {
            impulse = impulse.m_82490_(1.16D);
        }
        Vec3 current = player.m_20184_();
        player.m_20334_(
                current.f_82479_ + impulse.f_82479_,
                current.f_82480_ + impulse.f_82480_,
                current.f_82481_ + impulse.f_82481_);
        player.f_19864_ = true;
        // Core behavior hooks always run through SpinRuntimeGuard, keyed by the behavior id and
        // tagged with a phase name (launch, tick or stop).
        SpinRuntimeGuard.run(def.behaviorId(), "launch", () -> SpinCoreBehaviorRegistry.get(def.behaviorId()).onLaunch(new SpinCoreContext(player, data, def)));
        SpinEffectEmitter.launch(player, def);
        SpinAdvancementSystem.onPlayerFirstLaunch(player);
        // The tip and the tutorial dummy appear once per spin data, because the seenNewbieTip flag
        // is set before either happens.
        if (!data.seenNewbieTip()) {
            data.setSeenNewbieTip(true);
            player.m_5661_(Component.m_237115_("message.spinmysuperman.newbie_tip"), true);
            // First launch: spawn the tutorial dummy.
            com.alrevio.spinmysuperman.system.SpinTutorialDummy.spawn(player);
        }
        SpinNetwork.sendTutorial(player, S2CTutorialEventPacket.of(S2CTutorialEventPacket.Kind.LAUNCHED));
        SpinNetwork.sync(player, data);
    }

    /**
     * Accepts a brake only when the state's canBrake is true, the bound launcher is in either hand
     * and no overload brake lock is running. An emergency brake needs both the request flag and
     * sneak held in the control input. It costs 28% of max energy, cuts spin to 38%, adds 0.24
     * balance, sets a 26-tick restart lock and marks control as lost. The stop reason stored here
     * is what tickBraking reads to choose the harsher emergency decay.
     */
    public static void requestBrake(ServerPlayer player, boolean requestedEmergency) {
        SpinData data = SpinDataAccess.get(player).orElse(null);
        if (data == null || !data.state().canBrake() || !holdsBoundLauncher(player, data)) return;
        if (data.overloadBrakeLockTicks() > 0) {
            player.m_5661_(Component.m_237115_("message.spinmysuperman.overload_no_brake"), true);
            return;
        }
        SpinCoreDefinition def = SpinCoreManager.INSTANCE.get(data.coreId());
        boolean emergency = requestedEmergency && data.control().sneak();
        if (emergency) {
            data.setEnergy(data.energy() - data.maxEnergy() * 0.28F);
            data.setAngularVelocity(data.angularVelocity() * 0.38F);
            data.addBalance(0.24F);
            data.setRestartLockTicks(26);
            BuiltinCoreRuntimeState.setLostControl(data, true);
            setState(player, data, player.m_20096_() ? SpinState.BRAKING : SpinState.AIR_BRAKING, SpinStopReason.EMERGENCY_BRAKE);
            // Reaction damage is tested after the spin cut: a spin of 15 drops to 5.7, which is
            // above 5, and deals min(2, 5.7 × 0.12) = 0.684.
            if (SpinCommonConfig.REACTION_DAMAGE.get() && data.angularVelocity() > 5.0F) {
                player.m_6469_(player.m_269291_().m_269264_(), Math.min(2.0F, data.angularVelocity() * 0.12F));
            }
        } else {
            setState(player, data, player.m_20096_() ? SpinState.BRAKING : SpinState.AIR_BRAKING, player.m_20096_() ? SpinStopReason.NORMAL_BRAKE : SpinStopReason.AIR_BRAKE);
        }
        SpinEffectEmitter.brake(player, def, emergency);
        SpinNetwork.sync(player, data);
    }

    /**
     * Order matters here. Timers, stability, loadout profile, spinning flag, rhythm sounds and the
     * airborne counter run for every state, and IDLE stops after recording position and yaw.
     * Active states then pass the restriction, policy and force-stop checks. CHARGING only
     * verifies that the launcher use continues. All other states run the core tick hook, refresh
     * max energy and dispatch by state, with visual bookkeeping and periodic sync last.
     */
    public static void tick(ServerPlayer player) {
        SpinData data = SpinDataAccess.get(player).orElse(null);
        if (data == null) return;
        data.tickTimers();
        SpinStabilitySystem.tick(player, data);
        SpinCoreLogic.loadoutProfile(player, data);
        // The spinning flag is rewritten every tick, as well as in setState and resetTemporary.
        player.getPersistentData().m_128379_("spinmysuperman:spinning", data.state().isSpinningVisual());
        SpinImpactSoundSystem.tickRhythm(player, data);

        // tickControlled updates this counter again, so in a controlled airborne state it advances
        // by two per tick: 2 after the first airborne tick, 4 after the second.
        if (player.m_20096_()) {
            data.setAirborneTicks(0);
        } else {
            data.setAirborneTicks(data.airborneTicks() + 1);
        }

        if (data.state() == SpinState.IDLE) {
            data.setLastPosition(player.m_20182_());
            data.setLastBodyYaw(player.m_146908_());
            return;
        }
        // canMaintain failing ends the spin outright, while a RECOVERY policy keeps the recovery
        // phase by passing keepRecovery.
        if (!SpinRestrictionRegistry.canMaintain(player, data)) {
            forceStop(player, SpinStopReason.FORCED_STATE, false);
            return;
        }
        ExternalSpinPolicy externalPolicy = SpinRestrictionRegistry.resolvePolicy(player, data, false);
        if (externalPolicy == ExternalSpinPolicy.RECOVERY) {
            forceStop(player, SpinStopReason.FORCED_STATE, true);
            return;
        }
        // A VISUAL_ONLY policy moves a visibly spinning player into CARRIED_SPIN; the state check
        // keeps this from re-entering every tick.
        if (externalPolicy == ExternalSpinPolicy.VISUAL_ONLY && data.state() != SpinState.CARRIED_SPIN && data.state().isSpinningVisual()) {
            enterCarriedSpin(player, data);
        }
        if (mustForceStop(player, data)) {
            forceStop(player, SpinStopReason.FORCED_STATE, false);
            return;
        }

        if (data.state() == SpinState.CHARGING) {
            // While charging, the use must still be in progress with a launcher item that matches
            // the binding, or the charge is dropped. Either way no spin physics run in CHARGING.
            if (!player.m_6117_() || !(player.m_21211_().m_41720_() instanceof SpinLauncherItem) || !matchesBoundLauncher(data, player.m_21211_())) {
                resetTemporary(player, data);
                SpinNetwork.sync(player, data);
            }
            return;
        }

        SpinCoreDefinition def = SpinCoreManager.INSTANCE.get(data.coreId());
        // A core that has become invalid since launch stops the spin fully and tells the player.
        if (!def.valid()) {
            forceStop(player, SpinStopReason.FORCED_STATE, false);
            player.m_5661_(Component.m_237115_("message.spinmysuperman.invalid_core"), true);
            return;
        }
        SpinRuntimeGuard.run(def.behaviorId(), "tick", () -> SpinCoreBehaviorRegistry.get(def.behaviorId()).onTick(new SpinCoreContext(player, data, def)));
        SpinSurfacePhysics.Surface surface = SpinSurfacePhysics.sample(player);
        float resolvedMaxEnergy = SpinCoreLogic.maxEnergy(def, data, surface);
        // Max energy is rewritten only when it moves by more than 0.001, so small float noise from
        // the surface sample leaves it unchanged.
        if (Math.abs(resolvedMaxEnergy - data.maxEnergy()) > 0.001F) data.setMaxEnergy(resolvedMaxEnergy);

        player.m_6858_(false);
        // IDLE and CHARGING never reach this switch, because both return earlier.
        switch (data.state()) {
            case LAUNCH_LOCK, SPIN_ACTIVE, SPIN_BOOST, AIRBORNE_SPIN -> tickControlled(player, data, def, surface);
            case BRAKING, AIR_BRAKING -> tickBraking(player, data, def, surface);
            case NATURAL_SPINDOWN -> tickNatural(player, data, def, surface);
            case STAGGER -> tickStagger(player, data);
            case FORCED_EJECT -> tickEject(player, data);
            case OVERLOAD_PRONE -> tickOverloadProne(player, data);
            case RECOVERY -> tickRecovery(player, data);
            case CARRIED_SPIN -> tickCarried(player, data);
            default -> {
            }
        }

        SpinProgressionSystem.tickTechnique(player, data, surface);
        if (data.state().isSpinningVisual()) {
            float direction = data.clockwise() ? 1.0F : -1.0F;
            // The visual angle advances 18 per unit of angular velocity each tick, signed by
            // direction: spin 5 clockwise adds 90, counter-clockwise subtracts 90.
            data.setVisualAngle(data.visualAngle() + data.angularVelocity() * 18.0F * direction);
                SpinEffectEmitter.trail(player, data, def);
            // A position jump larger than the current motion allows is flagged. When the flag is
            // consumed, collisions are skipped and only the last position and yaw are rebased, so
            // the jump is not swept as a collision path.
            if (SpinMovementDiscontinuity.exceedsLegitimateDistance(data.lastPosition(), player.m_20182_(), player.m_20184_(), data.angularVelocity())) {
                data.markMovementDiscontinuity();
            }
            if (data.consumeMovementDiscontinuity()) {
                data.setLastPosition(player.m_20182_());
                data.setLastBodyYaw(player.m_146908_());
            } else {
                SpinCollisionSystem.tick(player, data);
            }
        }
        // Recorded for every non-idle state that reaches this point, so next tick's discontinuity
        // check and collision sweep measure from here.
        data.setLastPosition(player.m_20182_());
        data.setLastBodyYaw(player.m_146908_());
        int syncInterval = SpinCommonConfig.STATE_SYNC_INTERVAL.get();
        // The counter syncs dynamic data once every STATE_SYNC_INTERVAL ticks: with an interval of
        // 4, the sync goes out when the counter reaches 4 and then restarts from 0.
        data.setSyncTicker(data.syncTicker() + 1);
        if (data.syncTicker() >= syncInterval) {
            data.setSyncTicker(0);
            SpinNetwork.syncDynamic(player, data);
        }
    }

    /**
     * Handles LAUNCH_LOCK, SPIN_ACTIVE, SPIN_BOOST and AIRBORNE_SPIN. It tracks launcher grace,
     * picks boost and the sub-state, moves spin toward a target and drains energy. It builds
     * horizontal velocity from input, rush, slope and unstuck logic, and writes it unless an
     * external authority or policy owns motion. After jumps, landings, kinetic overload and the
     * ability systems, it checks the endings: LAUNCH_LOCK expiry, empty energy and broken balance.
     */
    private static void tickControlled(ServerPlayer player, SpinData data, SpinCoreDefinition def, SpinSurfacePhysics.Surface surface) {
        // Without the bound launcher the spin gets 10 ticks of grace; on the 11th consecutive tick
        // without it, control is lost and the spin winds down naturally.
        if (!holdsBoundLauncher(player, data)) {
            data.setLauncherGraceTicks(data.launcherGraceTicks() + 1);
            if (data.launcherGraceTicks() > 10) {
                BuiltinCoreRuntimeState.setLostControl(data, true);
                setState(player, data, SpinState.NATURAL_SPINDOWN, SpinStopReason.LAUNCHER_LOST);
                return;
            }
        } else {
            data.setLauncherGraceTicks(0);
        }
        boolean wantBoost = data.control().boost() && data.energy() > 1.0F && player.m_20096_();
        // The probe cap uses the wanted boost flag to decide whether this tick is a maintenance
        // boost, meaning spin at 92% of the cap or more. That decision feeds the drain used to
        // test affordability: boosting needs energy above twice one tick's boosted drain.
        float maxAngularProbe = Math.max(1.0F, SpinCoreLogic.resolved(SpinStat.MAX_ANGULAR_VELOCITY, def, data, surface, wantBoost, SpinCommonConfig.MAX_ANGULAR_VELOCITY.get().floatValue()).finalValue());
        boolean maintainBoost = wantBoost && data.angularVelocity() >= maxAngularProbe * 0.92F;
        boolean boosting = wantBoost && data.energy() > SpinCoreLogic.energyDrain(def, data, surface, true, maintainBoost) * 2.0F;
        boolean precisionBrake = data.control().sneak() && player.m_20096_();
        // Airborne always forces AIRBORNE_SPIN. Grounded picks SPIN_BOOST or SPIN_ACTIVE, except
        // that LAUNCH_LOCK holds until the 5-tick expiry checked at the end of this method.
        if (!player.m_20096_()) setState(player, data, SpinState.AIRBORNE_SPIN, SpinStopReason.NONE);
        else if (data.state() != SpinState.LAUNCH_LOCK) setState(player, data, boosting ? SpinState.SPIN_BOOST : SpinState.SPIN_ACTIVE, SpinStopReason.NONE);

        float grip = SpinCoreLogic.grip(def, data, surface);
        // Sneaking on the ground acts as a precision brake: 1.55× grip, spin × 0.94 per tick, an
        // extra 35% of the non-boost drain, and 72% of the ground speed cap.
        if (precisionBrake) grip *= 1.55F;
        float turn = SpinCoreLogic.turnRate(def, data);
        // The BETA module branch of the current core turns 12% faster.
        if (data.moduleBranch(data.coreId()) == SpinModuleBranch.BETA) turn *= 1.12F;

        float maxAngular = Math.max(1.0F, SpinCoreLogic.resolved(SpinStat.MAX_ANGULAR_VELOCITY, def, data, surface, boosting, SpinCommonConfig.MAX_ANGULAR_VELOCITY.get().floatValue()).finalValue());
        // The cap is recomputed with the real boosting flag, which can differ from the probe;
        // speedRatio is current spin over this cap, clamped to 0..1.
        float speedRatio = Mth.m_14036_(data.angularVelocity() / Math.max(1.0F, maxAngular), 0.0F, 1.0F);
        float targetAngular = SpinMovementMath.targetAngular(speedRatio, maxAngular, boosting);
        // During LAUNCH_LOCK the target never falls below the current spin, so launch spin is not
        // pulled down, although Math.min still applies the cap.
        if (data.state() == SpinState.LAUNCH_LOCK) targetAngular = Math.max(targetAngular, data.angularVelocity());
        data.setAngularVelocity(SpinMovementMath.lerpAngular(data.angularVelocity(), Math.min(targetAngular, maxAngular), boosting));
        if (precisionBrake) {
            data.setAngularVelocity(data.angularVelocity() * 0.94F);
            data.addEnergy(-SpinCoreLogic.energyDrain(def, data, surface, false, false) * 0.35F);
        }
        data.addEnergy(-SpinCoreLogic.energyDrain(def, data, surface, boosting, maintainBoost));
        // Grip bleeds balance load each tick: grip 2 removes 0.011.
        data.addBalance(-0.0055F * grip);

        float yaw = applyTargetAssist(player, data, data.control().controlYaw(), data.control().forward(), data.control().strafe());
        data.setControlYaw(yaw);
        float inputForward = data.control().forward();
        float inputStrafe = data.control().strafe();

        // The post-launch control lock scales input to 35%: forward 1.0 becomes 0.35, which is
        // under the 0.5 ramRush threshold and not above the 0.35 air-push threshold, so neither
        // fires while the lock runs.
        if (data.controlLockTicks() > 0) {
            inputForward *= 0.35F;
            inputStrafe *= 0.35F;
        }

        // The loadout's lateral bias pulls the strafe input to one side.
        inputStrafe = Mth.m_14036_(inputStrafe + data.loadoutLateralBias() * 0.65F, -1.0F, 1.0F);
        Vec3 current = player.m_20184_();
        Vec3 horizontal = new Vec3(current.f_82479_, 0.0D, current.f_82481_);
        // Ground speed cap before stats: base × 0.78 at no spin up to base × 1.33 at full spin, ×
        // 1.62 when boosting. Base 0.5 at full spin while boosting gives 0.5 × 1.33 × 1.62 ≈
        // 1.077.
        double baseGroundSpeed = SpinCommonConfig.BASE_MAX_GROUND_SPEED.get() * (0.78D + speedRatio * 0.55D) * (boosting ? 1.62D : 1.0D);
        if (precisionBrake) baseGroundSpeed *= 0.72D;
        double maxSpeed = SpinCoreLogic.resolved(SpinStat.GROUND_SPEED, def, data, surface, boosting, (float) baseGroundSpeed).finalValue();
        if (!player.m_20096_()) maxSpeed *= 0.92D;
        // Stored so beginKineticOverload and other systems can read this tick's caps without
        // resolving stats again.
        data.setResolvedMaxAngular(maxAngular);
        data.setResolvedMaxSpeed((float) maxSpeed);

        float accelMult = SpinCoreLogic.resolved(SpinStat.ACCELERATION, def, data, surface, boosting, 1.0F).finalValue();
        float airMult = SpinCoreLogic.resolved(SpinStat.AIR_CONTROL, def, data, surface, boosting, 1.0F).finalValue();
        float brakeMult = SpinCoreLogic.resolved(SpinStat.BRAKE_FORCE, def, data, surface, boosting, 1.0F).finalValue();
        float hscMult = SpinCoreLogic.resolved(SpinStat.HIGH_SPEED_CONTROL, def, data, surface, boosting, 1.0F).finalValue();
        float spinSustain = SpinCoreLogic.resolved(SpinStat.SPIN_SUSTAIN, def, data, surface, boosting, 1.0F).finalValue();
        // Sustain above 1 grows spin slightly every tick: sustain 1.5 multiplies it by 1.002.
        if (spinSustain > 1.0F) {
            data.setAngularVelocity(data.angularVelocity() * (1.0F + (spinSustain - 1.0F) * 0.004F));
        }
        // Regeneration adds 5% of the ENERGY_REGEN stat per tick, and only when not boosting.
        float energyRegen = SpinCoreLogic.resolved(SpinStat.ENERGY_REGEN, def, data, surface, false, 0.0F).finalValue();
        if (energyRegen > 0.0F && !boosting) {
            data.addEnergy(energyRegen * 0.05F);
        }
        // Integrates with the input already scaled by the control lock and shifted by the lateral
        // bias, so both effects shape this tick's velocity.
        horizontal = SpinMovementMath.integrateHorizontal(
                horizontal, inputForward, inputStrafe, yaw, grip, turn, player.m_20096_(), boosting, maxSpeed,
                surface.slopeMagnitude(), surface.slopeX(), surface.slopeZ(),
                SpinCoreLogic.intentScale(data), 0.0F,
                SpinCoreLogic.gripScale(data),
                accelMult, airMult, brakeMult, hscMult);
        boolean boostHeld = data.control().boost();
        // A ram rush needs affordable boost and forward input above 0.5.
        boolean ramRush = boosting && inputForward > 0.5F;
        float rushMul = SpinCoreLogic.resolved(SpinStat.RUSH_ACCELERATION, def, data, surface, true, 1.0F).finalValue();
        float dashKinetic = SpinCoreLogic.resolved(SpinStat.DASH_KINETIC, def, data, surface, true, 1.0F).finalValue();
        if (ramRush) {
            // Heavier builds get a smaller rush velocity cap.
            float massMul = Math.max(0.70F, SpinCoreLogic.loadoutProfile(player, data).massMultiplier());
            // The rush cap shrinks with mass and never exceeds 2.05. With rushMul 1, dashKinetic 1
            // and mass 1 it is 1.55; mass 0.5 is floored to 0.70, giving 2.214, which is capped to
            // 2.05.
            double rushCap = Math.min(2.05D, 1.55D * rushMul * dashKinetic / massMul);
            Vec3 look = lookHorizontal(player, yaw);
            double along = horizontal.m_82526_(look);
            double push = (player.m_20096_() ? 0.48D : 0.18D) * rushMul;
            // The look push only tops speed up along the look axis to the cap, and then the whole
            // vector is clamped, so sideways speed cannot carry the total past the cap.
            if (along < rushCap) horizontal = horizontal.m_82549_(look.m_82490_(Math.min(push, rushCap - along)));
            if (horizontal.m_82553_() > rushCap) horizontal = horizontal.m_82541_().m_82490_(rushCap);
            // A rush tick costs an extra 55% of the boosted drain and keeps rush readiness at 16
            // ticks, which the leap bonus and the landing tier upgrade read.
            data.addEnergy(-SpinCoreLogic.energyDrain(def, data, surface, true, true) * 0.55F);
            data.setRushReadyTicks(16);
            data.addBalance(0.004F); // small balance cost per rush tick
        } else if (!player.m_20096_() && inputForward > 0.35F && boostHeld && data.energy() > 2.0F) {
            // An airborne push with forward above 0.35, boost held and energy above 2 adds 0.06 ×
            // max(0.5, rushMul) along the look and stays within 105% of the speed cap.
            Vec3 look = lookHorizontal(player, yaw);
            horizontal = horizontal.m_82549_(look.m_82490_(0.06D * Math.max(0.5F, rushMul)));
            if (horizontal.m_82553_() > maxSpeed * 1.05D) {
                horizontal = horizontal.m_82541_().m_82490_(maxSpeed * 1.05D);
            }
        }

        // Grounded slopes steeper than 0.03 add balance load in proportion: slope 0.4 adds 0.0014
        // per tick.
        if (player.m_20096_() && surface.slopeMagnitude() > 0.03F) {
            data.addBalance(surface.slopeMagnitude() * 0.0035F);
        }

        // Stuck ticks grow by one while horizontal speed is almost zero and f_19862_ is set, and
        // fall by two otherwise. At 15, with the cooldown at 0 and the player grounded, a 0.18
        // push along the raw input is added, the cooldown becomes 40 and the counter restarts at
        // 8.
        if (horizontal.m_82556_() < 0.0025D && player.f_19862_) {
            data.setStuckTicks(data.stuckTicks() + 1);
        } else {
            data.setStuckTicks(Math.max(0, data.stuckTicks() - 2));
        }
        if (data.stuckTicks() >= 15 && data.unstuckCooldown() == 0 && player.m_20096_()) {
            Vec3 push = SpinMovementMath.wishDirection(data.control().forward(), data.control().strafe(), yaw).m_82490_(0.18D);
            horizontal = horizontal.m_82549_(push);
            data.setUnstuckCooldown(40);
            data.setStuckTicks(8);
            player.m_5661_(Component.m_237115_("message.spinmysuperman.unstuck"), true);
        }

        Vec3 requested = new Vec3(horizontal.f_82479_, current.f_82480_, horizontal.f_82481_);
        // Any non-finite component zeroes the whole velocity and clears the control input, so a
        // NaN or infinity is never written to the player.
        if (!Double.isFinite(requested.f_82479_) || !Double.isFinite(requested.f_82480_) || !Double.isFinite(requested.f_82481_)) {
            requested = Vec3.f_82478_;
            data.control().clear();
        }
        // The requested velocity is recorded even when it is not applied; when motion is owned
        // elsewhere, only the vertical part is kept.
        data.setRequestedVelocity(requested);
        if (!SpinRestrictionRegistry.hasExternalMotionAuthority(player, data) && !externalPolicyBlocksMotion(player, data)) {
            player.m_20256_(requested);
            player.f_19864_ = true;
        } else {
            data.setRequestedVelocity(new Vec3(0.0D, current.f_82480_, 0.0D));
        }

        // Jump input, landing and kinetic overload are skipped while an
        // external policy owns horizontal motion.
        if (!externalPolicyBlocksMotion(player, data)) {
            if (player.m_20096_()) {
                data.setAirborneTicks(0);
                tickJumpInput(player, data, def, surface, horizontal, inputForward);
            } else {
                data.setAirborneTicks(data.airborneTicks() + 1);
                // An airborne leap is still honored while a press or charge is pending, but only
                // inside the first airborne tick (counter value 2), because the counter advances
                // twice per tick. From the next tick the pending charge and press are dropped.
                boolean pendingLeap = data.control().peekJumpPressed() || data.jumpChargeTicks() > 0;
                if (pendingLeap && data.airborneTicks() <= 2) {
                    tickJumpInput(player, data, def, surface, horizontal, inputForward);
                } else if (data.airborneTicks() > 2) {
                    data.setJumpChargeTicks(0);
                    data.control().consumeJumpPressed();
                }
            }

            // Landing is detected from the previous tick's ground flag, and lastFallSpeed holds
            // the previous tick's vertical velocity, so impact is the downward speed just before
            // touchdown. The 8-tick cooldown stops a landing from triggering twice.
            if (!data.wasOnGround() && player.m_20096_() && data.landingCooldown() == 0) {
                double impact = Math.max(0.0D, -data.lastFallSpeed());
                SpinLaunchMath.LandingTier tier = SpinLaunchMath.classifyLanding(impact);
                data.setLandingCooldown(8);
                // landDr is one minus the reduction stat, so a reduction of 0.25 scales the
                // balance and energy landing costs by 0.75.
                float landDr = 1.0F - SpinCoreLogic.resolved(SpinStat.LANDING_DAMAGE_REDUCTION, def, data, surface, false, 0.0F).finalValue();
                // An active rush or dive overrides the classified tier: impact above 0.35 becomes
                // HIGH and anything else MID. Dive ticks are also kept at 10 or more.
                if (data.rushReadyTicks() > 0 || data.diveTicks() > 0) {
                    data.setDiveTicks(Math.max(data.diveTicks(), 10));
                    tier = impact > 0.35D ? SpinLaunchMath.LandingTier.HIGH : SpinLaunchMath.LandingTier.MID;
                }
                if (tier == SpinLaunchMath.LandingTier.MID) {
                    data.addBalance(0.060F * landDr);
                    data.addEnergy(-8.0F * landDr);
                    SpinLandingImpactSystem.apply(player, data, def, impact, tier);
                } else if (tier == SpinLaunchMath.LandingTier.HIGH) {
                    // A HIGH landing keeps 88% of spin plus 8% per point of reduction: a reduction
                    // of 0.5 keeps 92%.
                    data.addBalance(0.140F * landDr);
                    data.addEnergy(-18.0F * landDr);
                    data.setAngularVelocity(data.angularVelocity() * (0.88F + (1.0F - landDr) * 0.08F));
                    SpinEffectEmitter.wall(player, new Vec3(0.0D, 1.0D, 0.0D), def, (float) Math.min(1.0D, impact));
                    SpinLandingImpactSystem.apply(player, data, def, impact, tier);
                }
            }

            // Kinetic overload needs no overload flight or prone timer running, spin at 88% or
            // more of the cap, balance load of at least 0.72 and horizontal speed of at least
            // 0.85.
            float angRatio = Mth.m_14036_(data.angularVelocity() / Math.max(1.0F, maxAngular), 0.0F, 1.0F);
            if (data.overloadFlightTicks() <= 0
                    && data.overloadProneTicks() <= 0
                    && angRatio >= 0.88F
                    && data.balance() >= 0.72F
                    && horizontal.m_82553_() >= 0.85D) {
                beginKineticOverload(player, data, horizontal);
            }
        }
        // Recorded after every velocity write, so next tick's landing check sees this tick's final
        // fall speed and ground flag.
        data.setLastFallSpeed(player.m_20184_().f_82480_);
        data.setWasOnGround(player.m_20096_());
        CoreAbilityExecutor.tick(player, data);
        SpinEquipmentAbilityRegistry.tick(player, data);
        SpinWeaponCategoryBehavior.tick(player, data);
        // LAUNCH_LOCK ends once it has lasted 5 state ticks, moving to SPIN_ACTIVE on the ground
        // or AIRBORNE_SPIN in the air.
        if (data.state() == SpinState.LAUNCH_LOCK && data.stateTicks() >= 5) setState(player, data, player.m_20096_() ? SpinState.SPIN_ACTIVE : SpinState.AIRBORNE_SPIN, SpinStopReason.NONE);
        // Energy and balance endings are checked last, so costs paid earlier this tick by
        // landings, rushes or leaps can trigger them.
        if (data.energy() <= 0.0F) {
            BuiltinCoreRuntimeState.setLostControl(data, true);
            setState(player, data, SpinState.NATURAL_SPINDOWN, SpinStopReason.ENERGY_EMPTY);
        }
        // Passing the reversed velocity as the source makes forceEject's push away from it point
        // along the current motion.
        if (data.balance() >= 1.0F) forceEject(player, data, player.m_20184_().m_82490_(-1.0D), SpinStopReason.BALANCE_BROKEN);
    }

    /**
     * Decays horizontal velocity and spin until the player is grounded, slow and nearly still,
     * then enters STAGGER after an emergency brake or RECOVERY otherwise. Ground decay is 0.72 for
     * an emergency; otherwise it is 0.86 minus grip × 0.04 capped at 0.12, so grip 2 gives 0.78.
     * Airborne decay is 0.84 or 0.94. Switching between BRAKING and AIR_BRAKING keeps the stop
     * reason, which is what marks an emergency.
     */
    private static void tickBraking(ServerPlayer player, SpinData data, SpinCoreDefinition def, SpinSurfacePhysics.Surface surface) {
        boolean emergency = data.stopReason() == SpinStopReason.EMERGENCY_BRAKE;
        Vec3 velocity = player.m_20184_();
        double horizontalDecay = emergency ? 0.72D : 0.86D - Math.min(0.12D, SpinCoreLogic.grip(def, data, surface) * 0.04D);
        if (!player.m_20096_()) {
            horizontalDecay = emergency ? 0.84D : 0.94D;
            setState(player, data, SpinState.AIR_BRAKING, data.stopReason());
        }
        else if (data.state() == SpinState.AIR_BRAKING) setState(player, data, SpinState.BRAKING, data.stopReason());
        player.m_20334_(velocity.f_82479_ * horizontalDecay, velocity.f_82480_, velocity.f_82481_ * horizontalDecay);
        data.setRequestedVelocity(player.m_20184_());
        // Spin keeps 78% per tick in an emergency, otherwise 90% on the ground or 96.5% in the
        // air.
        data.setAngularVelocity(data.angularVelocity() * (emergency ? 0.78F : (player.m_20096_() ? 0.90F : 0.965F)));
        // The brake ends only when all three hold: spin under 0.35, horizontal speed under 0.08
        // and the player grounded.
        if (data.angularVelocity() < 0.35F && new Vec3(player.m_20184_().f_82479_, 0.0D, player.m_20184_().f_82481_).m_82553_() < 0.08D && player.m_20096_()) {
            setState(player, data, emergency ? SpinState.STAGGER : SpinState.RECOVERY, data.stopReason());
        }
    }

    /**
     * Unpowered wind-down. It applies drag to horizontal speed and config-scaled spin decay, and
     * raises balance load by 0.003 per tick, or 0.009 above 0.80. Input steers weakly, with 70%
     * grip, 55% turn and a 0.42 speed cap. It ejects at balance 1.0, or hands over to RECOVERY
     * once spin is under 0.22 on the ground.
     */
    private static void tickNatural(ServerPlayer player, SpinData data, SpinCoreDefinition def, SpinSurfacePhysics.Surface surface) {
        Vec3 velocity = player.m_20184_();
        double drag = player.m_20096_() ? 0.978D : 0.99D;
        float decay = player.m_20096_() ? 0.985F : 0.992F;
        // The config multiplier scales the per-tick loss: ground decay 0.985 with multiplier 2
        // becomes 0.97, and multiplier 0 makes it 1.0, so spin no longer decays.
        decay = 1.0F - (1.0F - decay) * SpinCommonConfig.angularDecayMultiplier();
        player.m_20334_(velocity.f_82479_ * drag, velocity.f_82480_, velocity.f_82481_ * drag);
        data.setRequestedVelocity(player.m_20184_());
        data.setAngularVelocity(data.angularVelocity() * decay);
        data.addBalance(0.003F + (data.balance() > 0.80F ? 0.006F : 0.0F));
        if (data.control().forward() != 0.0F || data.control().strafe() != 0.0F) {
            Vec3 h = new Vec3(player.m_20184_().f_82479_, 0.0D, player.m_20184_().f_82481_);
            h = SpinMovementMath.integrateHorizontal(h, data.control().forward(), data.control().strafe(), data.control().controlYaw(), SpinCoreLogic.grip(def, data, surface) * 0.70F, SpinCoreLogic.turnRate(def, data) * 0.55F, player.m_20096_(), false, 0.42D, surface.slopeMagnitude(), surface.slopeX(), surface.slopeZ(), 0.55F, 0.0F, 1.0F);
            player.m_20334_(h.f_82479_, player.m_20184_().f_82480_, h.f_82481_);
        }
        if (data.balance() >= 1.0F) forceEject(player, data, player.m_20184_().m_82490_(-1.0D), SpinStopReason.BALANCE_BROKEN);
        else if (data.angularVelocity() < 0.22F && player.m_20096_()) setState(player, data, SpinState.RECOVERY, data.stopReason());
    }


    /**
     * Resolves the pending combat action (dive or maneuver) for a player whose
     * spin state currently accepts control.
     */
    public static void resolveCombatActions(ServerPlayer player, SpinData data) {
        // Failures go to the client and stop processing. A requested dive takes priority and
        // returns before any maneuver, advancing tutorial step 6 and sending the dive event.
        if (data == null || !data.state().acceptsControl()) return;
        SpinActionResolver.Result result = SpinActionResolver.resolve(player, data);
        if (result.fail() != SpinActionResolver.FailReason.NONE) {
            SpinNetwork.sendActionFail(player, result.fail());
            return;
        }
        if (result.diveRequested()) {
            performDive(player, data);
            data.advanceTutorialStep(6);
            SpinNetwork.sendTutorial(player, S2CTutorialEventPacket.of(S2CTutorialEventPacket.Kind.DIVE));
            return;
        }
        if (result.maneuver() != null) {
            requestManeuver(player, result.maneuver());
        }
    }

    /**
     * Needs the cooldown at 0 and at least 18 energy; it spends 18 and sets an 18-tick cooldown.
     * The dive adds 0.14 of the look's horizontal parts and -0.42 + 0.10 × look.y vertically, so
     * looking straight down adds -0.52.
     */
    private static void performDive(ServerPlayer player, SpinData data) {
        if (data.diveCooldown() > 0 || data.energy() < 18.0F) return;
        data.addEnergy(-18.0F);
        data.setDiveCooldown(18);
        Vec3 look = player.m_20154_();
        Vec3 dive = player.m_20184_()
                .m_82520_(look.f_82479_ * 0.14D, -0.42D + look.f_82480_ * 0.10D, look.f_82481_ * 0.14D);
        player.m_20256_(dive);
        player.f_19864_ = true;
        data.addBalance(0.04F);
        SpinNetwork.syncHardCorrection(player);
    }

    /**
     * Applies one maneuver only if the state accepts control, the maneuver cooldown is 0 and
     * energy is above 0.01. Each case then needs its config cost times the module factor and
     * returns early, with no milestone, if energy falls short. A successful maneuver advances a
     * tutorial step (snap turn 5, side cut 4, grip burst 7), sends the tutorial event and syncs
     * dynamic data.
     */
    public static void requestManeuver(ServerPlayer player, SpinManeuver maneuver) {
        SpinDataAccess.get(player).ifPresent(data -> {
            if (!data.state().acceptsControl() || data.maneuverCooldown() > 0) return;
            if (data.energy() <= 0.01F) return;
            SpinCoreManager.INSTANCE.get(data.coreId());
            float costMult = SpinCoreLogic.moduleManeuverFactor(data);
            // Mass is floored at 0.5 and grip at 0.4, so the side-cut divisor stays positive and
            // the grip term stays meaningful.
            float mass = Math.max(0.5F, SpinCoreLogic.loadoutProfile(player, data).massMultiplier());
            float grip = Math.max(0.4F, SpinCoreLogic.loadoutProfile(player, data).gripMultiplier());
            switch (maneuver) {
                case SNAP_TURN -> {
                    float cost = SpinCommonConfig.SNAP_TURN_COST.get().floatValue() * costMult;
                    if (data.energy() < cost) return;
                    data.addEnergy(-cost);
                    data.setAngularVelocity(data.angularVelocity() * 0.82F);
                    data.setSnapTurnTicks(10);
                    data.setManeuverCooldown(16);
                    data.addBalance(0.03F * mass);
                }
                case SIDE_CUT_LEFT, SIDE_CUT_RIGHT -> {
                    float cost = SpinCommonConfig.SIDE_CUT_COST.get().floatValue() * costMult;
                    if (data.energy() < cost) return;
                    data.addEnergy(-cost);
                    // LEFT uses +1. side is the control-yaw direction turned a quarter turn in the
                    // horizontal plane. The old horizontal velocity keeps 78%, and the cut grows
                    // with grip and falls with mass: mass 1 and grip 1 give 0.55 × 1.1 = 0.605.
                    float sign = maneuver == SpinManeuver.SIDE_CUT_LEFT ? 1.0F : -1.0F;
                    Vec3 look = VecUtil.horizontalDirection(data.controlYaw());
                    Vec3 side = new Vec3(look.f_82481_, 0.0D, -look.f_82479_);
                    Vec3 vel = player.m_20184_();
                    Vec3 horiz = new Vec3(vel.f_82479_, 0.0D, vel.f_82481_);
                    double cut = 0.55D / mass * (0.85D + grip * 0.25D);
                    horiz = horiz.m_82490_(0.78D).m_82549_(side.m_82490_(cut * sign));
                    player.m_20334_(horiz.f_82479_, vel.f_82480_, horiz.f_82481_);
                    player.f_19864_ = true;
                    data.setAngularVelocity(data.angularVelocity() * 0.92F);
                    data.setGripBurstTicks(Math.max(data.gripBurstTicks(), 4));
                    data.setSideCutTicks(12);
                    data.setManeuverCooldown(14);
                    SpinNetwork.syncHardCorrection(player);
                }
                case GRIP_BURST -> {
                    float cost = SpinCommonConfig.GRIP_BURST_COST.get().floatValue() * costMult;
                    if (data.energy() < cost) return;
                    data.addEnergy(-cost);
                    data.setGripBurstTicks(8);
                    data.setAngularVelocity(data.angularVelocity() * 0.96F);
                    // Damp horizontal velocity as the burst bites in.
                    Vec3 vel = player.m_20184_();
                    Vec3 horiz = new Vec3(vel.f_82479_, 0.0D, vel.f_82481_).m_82490_(0.88D);
                    player.m_20334_(horiz.f_82479_, vel.f_82480_, horiz.f_82481_);
                    player.f_19864_ = true;
                    data.addBalance(0.025F);
                    data.setManeuverCooldown(18);
                }
                default -> {
                }
            }
            int milestone = switch (maneuver) {
                case SNAP_TURN -> 5;
                case SIDE_CUT_LEFT,
                        SIDE_CUT_RIGHT -> 4;
                case GRIP_BURST -> 7;
            };
            data.advanceTutorialStep(milestone);
            SpinNetwork.sendTutorial(player, S2CTutorialEventPacket.maneuver(maneuver));
            SpinNetwork.syncDynamic(player, data);
        });
    }

    /**
     * Grounded jump input: a tap with Forward makes a quick leap, holding the
     * key charges a full leap, and releasing spends the pending charge.
     */
    private static void tickJumpInput(
            ServerPlayer player,
            SpinData data,
            SpinCoreDefinition def,
            SpinSurfacePhysics.Surface surface,
            Vec3 horizontal,
            float inputForward) {
        boolean forwardIntent = inputForward > 0.15F;
        boolean jumpHeld = data.control().jumpHeld();
        boolean jumpEdge = data.control().peekJumpPressed();

        // On cooldown, a fresh press, or a hold with no charge built, reports COOLDOWN and drops
        // the press; a charge already building is left untouched and resumes once the cooldown
        // ends.
        if (data.jumpCooldown() > 0) {
            if (jumpEdge || (jumpHeld && data.jumpChargeTicks() == 0)) {
                SpinNetwork.sendActionFail(player, SpinActionResolver.FailReason.COOLDOWN);
                data.control().consumeJumpPressed();
            }
            return;
        }

        // Tap with Forward = quick forward leap; hold = charge toward a full leap.
        if (jumpEdge && forwardIntent) {
            float need = 22.9F;
            if (data.energy() < need) {
                SpinNetwork.sendActionFail(player, SpinActionResolver.FailReason.NO_ENERGY);
                data.control().consumeJumpPressed();
                return;
            }
            performForwardLeap(player, data, def, surface, horizontal, 0.35F, true);
            return;
        }
        if (jumpHeld) {
            // Holding builds one charge tick per tick up to 20. Reaching 20 fires a full leap at
            // once without waiting for release, needing 28 energy with forward intent or 22
            // without.
            data.setJumpChargeTicks(Math.min(20, data.jumpChargeTicks() + 1));
            if (data.jumpChargeTicks() >= 20) {
                float need = forwardIntent ? 28.0F : 22.0F;
                if (data.energy() < need) {
                    SpinNetwork.sendActionFail(player, SpinActionResolver.FailReason.NO_ENERGY);
                    data.setJumpChargeTicks(0);
                    data.control().consumeJumpPressed();
                    return;
                }
                performForwardLeap(player, data, def, surface, horizontal, 1.0F, forwardIntent);
            }
            return;
        }

        // Key released: spend the pending charge or tap, otherwise clear it.
        if (data.jumpChargeTicks() > 0 || jumpEdge) {
            // On release, a tap without forward intent leaps at 0.12. A held charge uses
            // jumpChargeFraction, floored at 0.25 with forward intent or 0.12 without. The
            // required energy is 18 + 14 × charge, so a charge of 0.5 needs 25.
            float charge01 = data.jumpChargeTicks() <= 0
                    ? (forwardIntent ? 0.35F : 0.12F)
                    : Math.max(forwardIntent ? 0.25F : 0.12F, SpinLaunchMath.jumpChargeFraction(data.jumpChargeTicks()));
            float need = 18.0F + charge01 * 14.0F;
            if (data.energy() < need) {
                SpinNetwork.sendActionFail(player, SpinActionResolver.FailReason.NO_ENERGY);
                data.setJumpChargeTicks(0);
                data.control().consumeJumpPressed();
                return;
            }
            performForwardLeap(player, data, def, surface, horizontal, charge01, forwardIntent);
        } else {
            // Nothing pending, so any stale charge and press are cleared.
            data.setJumpChargeTicks(0);
            data.control().consumeJumpPressed();
        }
    }

    /**
     * Flattens the look vector and normalizes it. When looking almost straight up or down the flat
     * part is near zero, so the direction from the fallback yaw is used instead.
     */
    private static Vec3 lookHorizontal(ServerPlayer player, float yawFallback) {
        Vec3 look = player.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() < 1.0e-6D) return VecUtil.horizontalDirection(yawFallback);
        return horizontal.m_82541_();
    }

    /**
     * Spends 18 + 16 × charge, plus 4 with forward intent, so a full forward leap costs 38. The
     * cooldown is 14 ticks for a forward leap above 0.7 charge, otherwise 10. It then replaces the
     * player's velocity outright with lookBasedLeap's result and enters AIRBORNE_SPIN. A strong
     * forward leap, or one taken while rush-ready, also arms dive ticks and clears rush readiness.
     */
    private static void performForwardLeap(
            ServerPlayer player,
            SpinData data,
            SpinCoreDefinition def,
            SpinSurfacePhysics.Surface surface,
            Vec3 horizontal,
            float charge01,
            boolean forwardIntent) {
        float c = Mth.m_14036_(charge01, 0.0F, 1.0F);
        float energyCost = 18.0F + c * 16.0F + (forwardIntent ? 4.0F : 0.0F);
        data.addEnergy(-energyCost);
        data.setJumpCooldown(forwardIntent && c > 0.7F ? 14 : 10);
        data.setJumpChargeTicks(0);
        data.control().consumeJumpPressed();

        float mass = Math.max(0.65F, SpinCoreLogic.loadoutProfile(player, data).massMultiplier());
        double jumpPower = SpinCoreLogic.resolved(SpinStat.JUMP_POWER, def, data, surface, false, 0.58F).finalValue();
        float dash = SpinCoreLogic.resolved(SpinStat.DASH_KINETIC, def, data, surface, false, 1.0F).finalValue();
        // speedBonus adds horizontal speed over 0.55 (capped at 1.4) × 0.35, plus 0.45 while
        // rush-ready, plus any DASH_KINETIC above 1. Speed 0.55, rush-ready and dash 1.2 give 0.35
        // + 0.45 + 0.2 = 1.0.
        float speedBonus = (float) Math.min(1.4D, horizontal.m_82553_() / 0.55D) * 0.35F
                + (data.rushReadyTicks() > 0 ? 0.45F : 0.0F)
                + Math.max(0.0F, dash - 1.0F);
        Vec3 leap = SpinLaunchMath.lookBasedLeap(
                player,
                horizontal,
                c,
                forwardIntent,
                jumpPower,
                mass,
                speedBonus);
        player.m_20334_(leap.f_82479_, leap.f_82480_, leap.f_82481_);
        player.f_19864_ = true;
        setState(player, data, SpinState.AIRBORNE_SPIN, SpinStopReason.NONE);
        SpinNetwork.syncHardCorrection(player);

        // A forward leap at charge 0.55 or more, or one from a rush, sets at least 12 dive ticks
        // and resets peak fall speed; at 0.85 or more the player also gets the gyro leap message.
        if (forwardIntent && (c >= 0.55F || data.rushReadyTicks() > 0)) {
            data.setDiveTicks(Math.max(data.diveTicks(), 12));
            data.setRushReadyTicks(0);
            data.setPeakFallSpeed(0.0D);
            if (c >= 0.85F) {
                player.m_5661_(Component.m_237115_("message.spinmysuperman.gyro_leap"), true);
            }
        }
    }

    private static void performSpinJump(
            ServerPlayer player,
            SpinData data,
            SpinCoreDefinition def,
            SpinSurfacePhysics.Surface surface,
            Vec3 horizontal,
            float yaw,
            float charge01) {
        // Forward intent comes from the raw control input above 0.15, the same threshold
        // tickJumpInput uses.
        performForwardLeap(player, data, def, surface, horizontal, charge01, data.control().forward() > 0.15F);
    }

    private static void performGyroLeap(
            ServerPlayer player,
            SpinData data,
            SpinCoreDefinition def,
            SpinSurfacePhysics.Surface surface,
            Vec3 horizontal,
            float yaw,
            float dashKinetic) {
        // A fixed 0.85 charge reaches the gyro leap message threshold in performForwardLeap.
        performForwardLeap(player, data, def, surface, horizontal, 0.85F, true);
    }

    /**
     * Throws the player along the current motion when spin, balance load and
     * speed peak together, costing energy and part of the balance load.
     */
    private static void beginKineticOverload(ServerPlayer player, SpinData data, Vec3 horizontal) {
        // Without meaningful horizontal motion the throw follows the control yaw direction
        // instead.
        Vec3 dir = horizontal.m_82556_() > 1.0e-4D ? horizontal.m_82541_() : VecUtil.horizontalDirection(data.controlYaw());
        Vec3 push = dir.m_82490_(1.20D).m_82520_(0.0D, player.m_20096_() ? 0.22D : 0.18D, 0.0D);
        // Keeps 40% of the current velocity and adds 1.2 along the direction, plus a lift of 0.22
        // on the ground or 0.18 in the air.
        player.m_20256_(player.m_20184_().m_82490_(0.40D).m_82549_(push));
        player.f_19864_ = true;
        // The 40 flight ticks block another overload, because tickControlled requires that timer
        // to be 0. Spin keeps at least 42% of the resolved cap. Balance drops to 82%, but never
        // above 0.58, which sits below the 0.72 trigger.
        data.setOverloadFlightTicks(40);
        data.setAngularVelocity(Math.max(data.angularVelocity() * 0.78F, data.resolvedMaxAngular() * 0.42F));
        data.setBalance(Math.min(0.58F, data.balance() * 0.82F));
        data.addEnergy(-22.0F);
        if (data.state().acceptsControl() && !player.m_20096_() && data.state() != SpinState.AIRBORNE_SPIN) {
            setState(player, data, SpinState.AIRBORNE_SPIN, SpinStopReason.NONE);
        }
        SpinNetwork.syncHardCorrection(player);
        player.m_5661_(Component.m_237115_("message.spinmysuperman.kinetic_overload"), true);
    }

    /**
     * Holds the player nearly still: 35% of horizontal speed and half the spin each tick, with
     * control input cleared. It leaves for RECOVERY with 20 ticks of get-up protection when the
     * prone timer runs out or after 36 state ticks, whichever comes first.
     */
    private static void tickOverloadProne(ServerPlayer player, SpinData data) {
        Vec3 v = player.m_20184_();
        player.m_20334_(v.f_82479_ * 0.35D, v.f_82480_, v.f_82481_ * 0.35D);
        data.setAngularVelocity(data.angularVelocity() * 0.50F);
        data.control().clear();
        if (data.overloadProneTicks() <= 0 || data.stateTicks() >= 36) {
            data.setOverloadProneTicks(0);
            data.setGetUpProtectionTicks(20);
            setState(player, data, SpinState.RECOVERY, data.stopReason());
        }
    }

    /**
     * Soft target assist: nudges the control yaw toward the nearest visible,
     * affectable player inside the configured cone.
     */
    private static float applyTargetAssist(ServerPlayer player, SpinData data, float yaw, float forward, float strafe) {
        SpinCommonConfig.TargetAssist assist = SpinCommonConfig.targetAssist();
        if (assist == SpinCommonConfig.TargetAssist.OFF) return yaw;
        // No movement input means no assist, so spinning in place never turns toward players.
        if (Math.abs(forward) < 0.01F && Math.abs(strafe) < 0.01F) return yaw;
        // MED uses a 40° cone and a 15% pull; any other active setting uses 25° and 8%.
        double cone = assist == SpinCommonConfig.TargetAssist.MED ? 40.0D : 25.0D;
        double pull = assist == SpinCommonConfig.TargetAssist.MED ? 0.15D : 0.08D;
        ServerPlayer best = null;
        // bestDist is both the 16-block range and the nearest distance found so far, so each
        // accepted candidate shrinks the search for the rest.
        double bestDist = 16.0D;
        Vec3 look = VecUtil.horizontalDirection(yaw);
        for (ServerPlayer other : player.m_284548_().m_6907_()) {
            if (other == player || !other.m_6084_()) continue;
            if (!SpinTargetPolicy.canAffect(player, other, SpinEffectKind.DAMAGE)) continue;
            Vec3 to = other.m_20182_().m_82546_(player.m_20182_());
            // Distance and the cone test use only the horizontal offset; height differences are
            // ignored.
            double dist = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
            if (dist < 0.5D || dist > bestDist) continue;
            Vec3 flat = new Vec3(to.f_82479_, 0.0D, to.f_82481_).m_82541_();
            double dot = flat.m_82526_(look);
            if (dot < Math.cos(Math.toRadians(cone))) continue;
            // Any block collider between the two positions passed to ClipContext rejects the
            // candidate; fluids do not.
            if (player.m_9236_().m_45547_(new ClipContext(
                    player.m_146892_(), other.m_146892_(),
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player)).m_6662_()
                    != HitResult.Type.MISS) continue;
            best = other;
            bestDist = dist;
        }
        if (best == null) return yaw;
        // Blend part of the way toward the target's yaw.
        Vec3 to = best.m_20182_().m_82546_(player.m_20182_());
        // The target yaw comes from atan2 of the horizontal offset, and the result moves only the
        // pull fraction of the adjusted difference toward it, so repeated ticks converge
        // gradually.
        float targetYaw = (float) Math.toDegrees(Math.atan2(-to.f_82479_, to.f_82481_));
        return yaw + Mth.m_14177_(targetYaw - yaw) * (float) pull;
    }

    /**
     * Horizontal speed keeps 72% and spin 70% per tick for 20 state ticks, then the stop goes on
     * to RECOVERY with the same reason.
     */
    private static void tickStagger(ServerPlayer player, SpinData data) {
        Vec3 v = player.m_20184_();
        player.m_20334_(v.f_82479_ * 0.72D, v.f_82480_, v.f_82481_ * 0.72D);
        data.setAngularVelocity(data.angularVelocity() * 0.70F);
        if (data.stateTicks() >= 20) setState(player, data, SpinState.RECOVERY, data.stopReason());
    }

    /**
     * Spin keeps 76% per tick. Overload flight and prone timers are cleared, so an overload does
     * not continue through an eject. After 13 ticks the chain continues to STAGGER, then RECOVERY.
     */
    private static void tickEject(ServerPlayer player, SpinData data) {
        data.setAngularVelocity(data.angularVelocity() * 0.76F);
        if (data.overloadFlightTicks() > 0) {
            data.setOverloadFlightTicks(0);
            data.setOverloadProneTicks(0);
        }
        if (data.stateTicks() >= 13) setState(player, data, SpinState.STAGGER, data.stopReason());
    }

    private static void tickRecovery(ServerPlayer player, SpinData data) {
        // The stability system is notified while stateTicks is at most 1, that is on entering
        // recovery.
        if (data.stateTicks() <= 1) SpinStabilitySystem.onEnterRecovery(data);
        data.setAngularVelocity(data.angularVelocity() * 0.55F);
        data.setBalance(Math.max(0.0F, data.balance() - 0.12F));
        // Balance drops by 0.12 per tick, so 0.9 is gone after eight ticks. From the 9th state
        // tick abilities are cancelled, the stop hook runs for a valid core, the data resets and a
        // full sync follows.
        if (data.stateTicks() >= 9) {
            SpinCoreDefinition definition = SpinCoreManager.INSTANCE.get(data.coreId());
            CoreAbilityExecutor.cancel(player, data, definition);
            if (definition.valid()) SpinRuntimeGuard.run(definition.behaviorId(), "stop", () -> SpinCoreBehaviorRegistry.get(definition.behaviorId()).onStop(new SpinCoreContext(player, data, definition)));
            resetTemporary(player, data);
            SpinNetwork.sync(player, data);
        }
    }

    /**
     * Carried spin: slowly bleeds spin, energy and balance without writing any
     * motion, and drops into recovery once the player is no longer riding or
     * the spin has run out.
     */
    private static void tickCarried(ServerPlayer player, SpinData data) {
        data.setAngularVelocity(data.angularVelocity() * 0.994F);
        data.addEnergy(-1.2F);
        data.setBalance(Math.max(0.0F, data.balance() - 0.01F));
        // Flagging a discontinuity every tick keeps collisions off for the whole carried spin,
        // since tick consumes the flag instead of running a sweep.
        data.markMovementDiscontinuity();
        data.setLastPosition(player.m_20182_());
        data.setLastBodyYaw(player.m_146908_());
        data.setRequestedVelocity(Vec3.f_82478_);
        if (!player.m_20159_()
                || data.energy() <= 0.0F
                || data.angularVelocity() < 0.18F) {
            // Ends in RECOVERY, not a full reset. At 0.994 per tick, spin 5 falls below 0.18 after
            // about 553 ticks unless energy, draining 1.2 per tick, runs out first.
            forceStop(player, SpinStopReason.FORCED_STATE, true);
        }
    }

    public static void enterCarriedSpin(ServerPlayer player) {
        // Public entry for callers outside the tick; nothing happens when the player has no spin
        // data.
        SpinDataAccess.get(player).ifPresent(data -> enterCarriedSpin(player, data));
    }

    private static void enterCarriedSpin(ServerPlayer player, SpinData data) {
        // Only a visibly spinning state that is not already carried can enter. Abilities are
        // cancelled, and the movement discontinuity marked below keeps the position change while
        // riding from being swept for collisions.
        if (!data.state().isSpinningVisual() || data.state() == SpinState.CARRIED_SPIN) {
            return;
        }
        SpinCoreDefinition definition = SpinCoreManager.INSTANCE.get(data.coreId());
        CoreAbilityExecutor.cancel(player, data, definition);
        data.markMovementDiscontinuity();
        data.setLastPosition(player.m_20182_());
        setState(player, data, SpinState.CARRIED_SPIN, SpinStopReason.FORCED_STATE);
        SpinNetwork.sync(player, data);
    }

    private static boolean externalPolicyBlocksMotion(ServerPlayer player, SpinData data) {
        ExternalSpinPolicy policy = SpinRestrictionRegistry.resolvePolicy(player, data, false);
        // Horizontal writes are blocked when the resolved policy says so or when the player is in
        // CARRIED_SPIN, even if the policy allows them.
        return policy.blocksHorizontalWrite() || data.state() == SpinState.CARRIED_SPIN;
    }

    /**
     * Pushes the player away from source: 35% of current velocity, plus 0.52 along the horizontal
     * away direction, plus 0.26 up. The reverse of the control-yaw direction is passed as the
     * fallback direction. It enters FORCED_EJECT with a 36-tick restart lock and lost control,
     * then sends both a full sync and a hard correction.
     */
    public static void forceEject(ServerPlayer player, SpinData data, Vec3 source, SpinStopReason reason) {
        Vec3 away = VecUtil.safeHorizontal(source.m_82490_(-1.0D), VecUtil.horizontalDirection(data.controlYaw()).m_82490_(-1.0D));
        player.m_20256_(player.m_20184_().m_82490_(0.35D).m_82549_(away.m_82490_(0.52D)).m_82520_(0.0D, 0.26D, 0.0D));
        player.f_19864_ = true;
        setState(player, data, SpinState.FORCED_EJECT, reason);
        data.setRestartLockTicks(36);
        BuiltinCoreRuntimeState.setLostControl(data, true);
        SpinEffectEmitter.eject(player, SpinCoreManager.INSTANCE.get(data.coreId()), away);
        SpinNetwork.sync(player, data);
        SpinNetwork.syncHardCorrection(player);
    }

    /**
     * Does nothing without data or while idle. keepRecovery moves to RECOVERY so tickRecovery
     * finishes the stop later; otherwise abilities are cancelled, the stop hook runs for a valid
     * core and the data resets at once. Both paths end with a full sync.
     */
    public static void forceStop(ServerPlayer player, SpinStopReason reason, boolean keepRecovery) {
        SpinData data = SpinDataAccess.get(player).orElse(null);
        if (data == null || data.state() == SpinState.IDLE) return;
        SpinCoreDefinition definition = SpinCoreManager.INSTANCE.get(data.coreId());
        if (keepRecovery) setState(player, data, SpinState.RECOVERY, reason);
        else {
            CoreAbilityExecutor.cancel(player, data, definition);
            if (definition.valid()) SpinRuntimeGuard.run(definition.behaviorId(), "stop", () -> SpinCoreBehaviorRegistry.get(definition.behaviorId()).onStop(new SpinCoreContext(player, data, definition)));
            resetTemporary(player, data);
        }
        SpinNetwork.sync(player, data);
    }

    /**
     * Returns null when charging may start, otherwise a translation key for the
     * reason it is blocked.
     */
    private static String startBlockReason(ServerPlayer player) {
        // Carrying is tested first and is the only check with its own carry key.
        if (CarryOnCompat.isCarrying(player) && !SpinCommonConfig.ALLOW_SPIN_WHILE_CARRYING.get()) {
            return "message.spinmysuperman.charge_blocked_carry";
        }
        if (!player.m_6084_() || player.m_5833_() || player.m_5803_()
                || player.m_20159_() || player.m_6069_() || player.m_6147_()
                || player.m_21255_()) {
            return "message.spinmysuperman.charge_blocked_state";
        }
        if (!SpinCommonConfig.ALLOW_CREATIVE_FLIGHT_SPIN.get() && player.m_150110_().f_35935_) {
            return "message.spinmysuperman.charge_blocked_state";
        }
        // The space check tests a box built from the player's bounding box with 0.05 horizontal
        // and 0.14 upward margins; failing it returns the space key.
        AABB box = player.m_20191_().m_82377_(0.05D, 0.0D, 0.05D).m_82363_(0.0D, 0.14D, 0.0D);
        if (!player.m_9236_().m_45756_(player, box)) return "message.spinmysuperman.charge_blocked_space";
        // Registry consent is tested first, and the Forge event is posted only if the registry
        // allows. A cancelled event, for which post returns true, blocks with the state key.
        return SpinRestrictionRegistry.canEnter(player)
                && !MinecraftForge.EVENT_BUS.post(new CanEnterSpinEvent(player))
                ? null : "message.spinmysuperman.charge_blocked_state";
    }

    private static boolean canStart(ServerPlayer player) {
        return startBlockReason(player) == null;
    }

    /**
     * Mirrors the start checks for a spin in progress, without the space or registry checks.
     * m_20159_ is tolerated only in CARRIED_SPIN with visual carried spin enabled. Carrying and
     * creative flight stop the spin under the same config flags as at start.
     */
    private static boolean mustForceStop(ServerPlayer player, SpinData data) {
        if (!player.m_6084_() || player.m_5833_() || player.m_5803_()) return true;
        if (player.m_20159_()) {
            return data.state() != SpinState.CARRIED_SPIN || !SpinCommonConfig.ALLOW_VISUAL_CARRIED_SPIN.get();
        }
        if (CarryOnCompat.isCarrying(player) && !SpinCommonConfig.ALLOW_SPIN_WHILE_CARRYING.get()) return true;
        return player.m_6069_() || player.m_6147_() || player.m_21255_()
                || (!SpinCommonConfig.ALLOW_CREATIVE_FLIGHT_SPIN.get() && player.m_150110_().f_35935_);
    }

    public static boolean holdsLauncher(ServerPlayer player) {
        // Accepts a launcher item in either held stack, whether or not it is bound.
        return player.m_21205_().m_41720_() instanceof SpinLauncherItem
                || player.m_21206_().m_41720_() instanceof SpinLauncherItem;
    }

    public static boolean holdsBoundLauncher(ServerPlayer player, SpinData data) {
        return matchesBoundLauncher(data, player.m_21205_()) || matchesBoundLauncher(data, player.m_21206_());
    }

    /**
     * Requires a launcher item, a bound id in the data and a LauncherId tag on the stack. Both the
     * tag's id and the stack's current core must then match the binding, so changing the core in
     * the same launcher breaks the match.
     */
    private static boolean matchesBoundLauncher(SpinData data, ItemStack stack) {
        if (!(stack.m_41720_() instanceof SpinLauncherItem) || data.boundLauncherId() == null) return false;
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128403_("LauncherId")) return false;
        return data.isBoundTo(tag.m_128342_("LauncherId"), SpinLauncherItem.getCore(stack));
    }

    /**
     * The one route for state changes besides resetTemporary. It stores state and reason and
     * mirrors the spinning flag. It posts SpinModeChangeEvent only on a real change, so the
     * repeated same-state calls tickControlled makes each tick post nothing, though the reason is
     * still overwritten.
     */
    private static void setState(ServerPlayer player, SpinData data, SpinState state, SpinStopReason reason) {
        SpinState previous = data.state();
        data.setState(state, reason);
        player.getPersistentData().m_128379_("spinmysuperman:spinning", data.state().isSpinningVisual());
        if (previous != data.state()) MinecraftForge.EVENT_BUS.post(new SpinModeChangeEvent(player, previous, data.state()));
    }

    /**
     * Clears the temporary spin data and forces the persistent spinning flag off, posting a change
     * event if the reset changed the state.
     */
    private static void resetTemporary(ServerPlayer player, SpinData data) {
        SpinState previous = data.state();
        data.resetTemporary();
        player.getPersistentData().m_128379_("spinmysuperman:spinning", false);
        if (previous != data.state()) MinecraftForge.EVENT_BUS.post(new SpinModeChangeEvent(player, previous, data.state()));
    }

    /**
     * No instances; every entry point is static.
     */
    private SpinController() {}
}
