/*
 * Turns a core definition and a player's SpinData into final gameplay numbers: mass, grip, turn
 * rate, energy and drain, contact damage, restitution, balance, knockback and launch speed. Each
 * stat getter picks a base value and calls resolved, which gathers runtime modifiers from three
 * places (the generic build, loadout, pose, combat-mode and state modifiers built here, the
 * selected module branch, and the core's registered behavior), then hands them with the
 * definition's own modifiers to SpinStatPipeline. Most getters then floor or clamp the pipeline
 * result. Contact and wall-rebound events go to the registered core behaviors through
 * SpinRuntimeGuard, with a fallback value passed in for each guarded call.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.api.SpinRuntimeGuard;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.config.SpinCommonConfig;
import com.alrevio.spinmysuperman.core.SpinBodyPose;
import com.alrevio.spinmysuperman.core.SpinCombatMode;
import com.alrevio.spinmysuperman.core.SpinContactSurface;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinCoreManager;
import com.alrevio.spinmysuperman.core.SpinCoreModuleDefinition;
import com.alrevio.spinmysuperman.core.runtime.BuiltinCoreRuntimeState;
import com.alrevio.spinmysuperman.core.runtime.ModifierOperation;
import com.alrevio.spinmysuperman.core.runtime.ResolvedStat;
import com.alrevio.spinmysuperman.core.runtime.SpinCondition;
import com.alrevio.spinmysuperman.core.runtime.SpinStat;
import com.alrevio.spinmysuperman.core.runtime.SpinStatContext;
import com.alrevio.spinmysuperman.core.runtime.SpinStatModifier;
import com.alrevio.spinmysuperman.core.runtime.SpinStatPipeline;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinContactContext;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehaviorRegistry;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreContext;
import com.alrevio.spinmysuperman.loadout.SpinLoadoutProfile;
import com.alrevio.spinmysuperman.loadout.SpinLoadoutResolver;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class SpinCoreLogic {
    /**
     * Modifier source ids. LOADOUT, POSE, CONTACT_SURFACE and COMBAT_MODE are reused across
     * several stats, so the stat field of each modifier, not its source, tells them apart.
     */
    private static final ResourceLocation BUILD_MASS = id("build/mass");
    private static final ResourceLocation BUILD_GRIP = id("build/grip");
    private static final ResourceLocation BUILD_TURN = id("build/turn");
    private static final ResourceLocation LOADOUT = id("loadout");
    private static final ResourceLocation CONTACT_SURFACE = id("contact_surface");
    private static final ResourceLocation POSE = id("pose");
    private static final ResourceLocation COMBAT_MODE = id("combat_mode");
    private static final ResourceLocation ABILITY = id("ability");
    private static final ResourceLocation LOST_CONTROL = id("lost_control");

    /**
     * Unlike the loadout lookup in genericRuntimeModifiers, this one passes the real player and,
     * when data exists, stores the profile's stability bonus on the data as a side effect.
     */
    public static SpinLoadoutProfile loadoutProfile(Player player, SpinData data) {
        SpinLoadoutProfile profile = SpinLoadoutResolver.resolve(player, data);
        if (data != null) data.setLoadoutStabilityBonus(profile.stabilityBonus());
        return profile;
    }

    /**
     * CORE_DEFAULT means "no override", so the definition's pose is used; any other override wins.
     * data must not be null.
     */
    public static SpinBodyPose resolvedPose(SpinCoreDefinition def, SpinData data) {
        return data.poseOverride() == SpinBodyPose.CORE_DEFAULT ? def.bodyPose() : data.poseOverride();
    }

    /**
     * Same fallback rule as resolvedPose, applied to the contact surface.
     */
    public static SpinContactSurface resolvedContactSurface(SpinCoreDefinition def, SpinData data) {
        return data.contactOverride() == SpinContactSurface.CORE_DEFAULT ? def.contactSurface() : data.contactOverride();
    }

    /**
     * Not clamped. Example: waist 1, hip 1 and center of mass 0.5 give lowerBody 1, so 0.84 + 0.22
     * + 0.05 = 1.11.
     */
    public static float buildMassMultiplier(SpinData data) {
        float lowerBody = (data.waistWidth() + data.hipWidth()) * 0.5F;
        return 0.84F + lowerBody * 0.22F + data.centerOfMass() * 0.10F;
    }

    /**
     * An off-center mass costs grip in either direction. Example: hip 1 and center 0.5 give 0.90 +
     * 0.14 - 0 = 1.04. The result never drops below 0.72.
     */
    public static float buildGripMultiplier(SpinData data) {
        float base = 0.90F + data.hipWidth() * 0.14F - Math.abs(data.centerOfMass() - 0.5F) * 0.12F;
        return Math.max(0.72F, base);
    }

    /**
     * Widths above 1.0 lower turn rate and widths below raise it. Example: shoulder 1 and waist 1
     * give 1.08 × 1.02 = 1.1016. The floor is 0.70.
     */
    public static float buildTurnMultiplier(SpinData data) {
        float shoulderBias = 1.08F - (data.shoulderWidth() - 1.0F) * 0.20F;
        float waistBias = 1.02F - (data.waistWidth() - 1.0F) * 0.12F;
        return Math.max(0.70F, shoulderBias * waistBias);
    }

    /**
     * Only 35% of the contact surface's launch deviation carries over. Example: launchBias 0 and a
     * surface multiplier of 1.2 give 1 + 0.2 × 0.35 = 1.07.
     */
    public static float launchBiasMultiplier(SpinCoreDefinition def, SpinData data) {
        return 1.0F + data.launchBias() + (resolvedContactSurface(def, data).launchMultiplier() - 1.0F) * 0.35F;
    }

    /**
     * data must not be null here, because its fields build the stat context before any modifier is
     * gathered. Runtime modifiers are collected in order: generic, module branch, then behavior.
     * Definition modifiers go to the pipeline separately.
     */
    public static ResolvedStat resolved(SpinStat stat, SpinCoreDefinition def, SpinData data, SpinSurfacePhysics.Surface surface, boolean boosting, float baseValue) {
        SpinContactSurface contact = resolvedContactSurface(def, data);
        SpinStatContext context = new SpinStatContext(def, data, surface, boosting, contact, data.activeAbilityId());
        List<SpinStatModifier> runtime = new ArrayList<>();
        runtime.addAll(genericRuntimeModifiers(stat, def, data, surface, boosting));
        // The module is picked by the branch the data stores for this core's id.
        SpinCoreModuleDefinition module = def.module(data.moduleBranch(def.id()));
        runtime.addAll(module.modifiers());
        SpinCoreBehavior behavior = SpinCoreBehaviorRegistry.get(def.behaviorId());
        // If the guarded behavior call falls back, it adds an empty list, so a failing behavior
        // contributes no modifiers.
        runtime.addAll(SpinRuntimeGuard.call(def.behaviorId(), "runtime_modifiers", () -> behavior.runtimeModifiers(context), List.of()));
        return SpinStatPipeline.resolve(stat, baseValue, context, def.modifiers(), runtime);
    }

    public static float mass(SpinCoreDefinition def, SpinData data, SpinSurfacePhysics.Surface surface) {
        // The 0.1 floor keeps mass positive. incomingBalanceMultiplier divides by it after its own
        // 0.45 floor.
        return Math.max(0.1F, resolved(SpinStat.MASS, def, data, surface, false, def.mass()).finalValue());
    }

    public static float grip(SpinCoreDefinition def, SpinData data, SpinSurfacePhysics.Surface surface) {
        // The surface's grip scales the base before modifiers. A null surface counts as 1.0.
        float base = def.grip() * (surface == null ? 1.0F : surface.grip());
        return Math.max(0.05F, resolved(SpinStat.GRIP, def, data, surface, false, base).finalValue());
    }

    public static float turnRate(SpinCoreDefinition def, SpinData data) {
        // Resolved with a null surface, so turn rate does not depend on the ground.
        return Math.max(0.05F, resolved(SpinStat.TURN_RATE, def, data, null, false, def.turnRate()).finalValue());
    }

    public static float maxEnergy(SpinCoreDefinition def, SpinData data, SpinSurfacePhysics.Surface surface) {
        // The floor of 1 applies before mastery scaling, so high mastery can lift the result up to
        // 1.35 times that.
        float base = Math.max(1.0F, resolved(SpinStat.MAX_ENERGY, def, data, surface, false, def.maxEnergy()).finalValue());
        return base * masteryEnergyFactor(data);
    }

    /** Treats boosting as a full boost (no maintain mode). */
    public static float energyDrain(SpinCoreDefinition def, SpinData data, SpinSurfacePhysics.Surface surface, boolean boosting) {
        return energyDrain(def, data, surface, boosting, false);
    }

    /** maintainBoost charges the cruise drain scaled by the boost-maintain multiplier instead of the full boost drain. */
    public static float energyDrain(SpinCoreDefinition def, SpinData data, SpinSurfacePhysics.Surface surface, boolean boosting, boolean maintainBoost) {
        // Three drain modes: a full boost uses boostDrain, maintaining uses cruise drain × the
        // boost-maintain config, and cruising uses cruise drain × the cruise config.
        float raw;
        if (boosting && !maintainBoost) {
            raw = def.boostDrain();
        } else if (boosting) {
            raw = def.cruiseDrain() * SpinCommonConfig.boostMaintainMultiplier();
        } else {
            raw = def.cruiseDrain() * (float) SpinCommonConfig.cruiseDrainMultiplier();
        }
        float base = raw * (surface == null ? 1.0F : surface.drain());
        // The pipeline context is told "boosting" only for a full boost, not while maintaining.
        float value = Math.max(0.0F, resolved(SpinStat.ENERGY_DRAIN, def, data, surface, boosting && !maintainBoost, base).finalValue());
        value *= SpinCommonConfig.energyDrainMultiplier();
        // A full boost takes the module's maneuver factor, while cruise and maintain both take the
        // mastery and module cruise reductions. Example: ALPHA at mastery 240 gives 0.55 × 0.75 =
        // 0.4125.
        if (boosting && !maintainBoost) value *= moduleManeuverFactor(data);
        else value *= masteryCruiseFactor(data) * moduleCruiseFactor(data);
        return Math.max(0.0F, value);
    }

    /**
     * Mastery of the current core over 240 is clamped to 0..1 and blended from 1.0 toward 0.55.
     * Example: mastery 120 gives 0.775, and mastery of 240 or more gives 0.55.
     */
    public static float masteryCruiseFactor(SpinData data) {
        if (data == null) return 1.0F;
        int m = data.mastery(data.coreId());
        float t = Mth.m_14036_(m / 240.0F, 0.0F, 1.0F);
        return Mth.m_14179_(t, 1.0F, 0.55F);
    }

    /**
     * Same mastery fraction as masteryCruiseFactor, blended from 1.0 toward 1.35. Example: mastery
     * 120 gives 1.175.
     */
    public static float masteryEnergyFactor(SpinData data) {
        if (data == null) return 1.0F;
        int m = data.mastery(data.coreId());
        float t = Mth.m_14036_(m / 240.0F, 0.0F, 1.0F);
        return Mth.m_14179_(t, 1.0F, 1.35F);
    }

    /**
     * ALPHA cuts cruise drain the most, BETA slightly, and every other branch leaves it unchanged.
     */
    public static float moduleCruiseFactor(SpinData data) {
        if (data == null) return 1.0F;
        return switch (data.moduleBranch(data.coreId())) {
            case ALPHA -> 0.75F;
            case BETA -> 0.92F;
            default -> 1.0F;
        };
    }

    /**
     * The reverse of the cruise factor: BETA cuts full-boost drain the most, and ALPHA only
     * slightly.
     */
    public static float moduleManeuverFactor(SpinData data) {
        if (data == null) return 1.0F;
        return switch (data.moduleBranch(data.coreId())) {
            case ALPHA -> 0.95F;
            case BETA -> 0.80F;
            default -> 1.0F;
        };
    }

    /**
     * The factors multiply together. Example: empty energy, an active snap turn and being stuck
     * for 15 or more ticks give 0.6 × 3 × 2.2 = 3.96.
     */
    public static float intentScale(SpinData data) {
        float scale = 1.0F;
        if (data.energy() <= 0.01F) scale *= 0.60F;
        if (data.snapTurnTicks() > 0) scale *= 3.0F;
        if (data.stuckTicks() >= 15) scale *= 2.2F;
        return scale;
    }

    public static float gripScale(SpinData data) {
        return data.gripBurstTicks() > 0 ? 1.55F : 1.0F;
    }

    public static float contactDamage(SpinCoreDefinition def, SpinData data) {
        // Resolved with a null surface, so ground type does not change contact damage.
        return Math.max(0.0F, resolved(SpinStat.CONTACT_DAMAGE, def, data, null, false, def.damage()).finalValue());
    }

    public static float restitution(SpinCoreDefinition def, SpinData data, SpinSurfacePhysics.Surface surface) {
        // The base is the larger of the core's and the surface's restitution. The result is
        // clamped to 0..1.5.
        float base = Math.max(def.restitution(), surface == null ? 0.0F : surface.restitution());
        return clamp(resolved(SpinStat.RESTITUTION, def, data, surface, false, base).finalValue(), 0.0F, 1.5F);
    }

    public static float incomingBalanceMultiplier(SpinCoreDefinition def, SpinData data) {
        // Runs the full mass pipeline first, then the balance pipeline on its inverse.
        float resolvedMass = mass(def, data, null);
        // The 0.45 floor caps the base at about 2.22. Example: resolved mass 2 gives 0.5.
        float base = 1.0F / Math.max(0.45F, resolvedMass);
        return Math.max(0.05F, resolved(SpinStat.INCOMING_BALANCE, def, data, null, false, base).finalValue());
    }

    public static float knockbackMultiplier(SpinCoreDefinition def, SpinData data) {
        // With a base of 1.0, the result is simply the product of the gathered modifiers, floored
        // at 0.05.
        return Math.max(0.05F, resolved(SpinStat.KNOCKBACK, def, data, null, false, 1.0F).finalValue());
    }

    public static float launchSpeed(SpinCoreDefinition def, SpinData data, float baseAngularVelocity) {
        return Math.max(0.0F, resolved(SpinStat.LAUNCH_SPEED, def, data, null, false, baseAngularVelocity).finalValue());
    }

    /**
     * An invalid attacker core deals 0. The attacker's behavior reshapes the raw damage first.
     * Then, only when the target has SpinData and a valid core, the target's behavior reshapes
     * that result. Each guarded call falls back to the value it was given.
     */
    public static float onContact(ServerPlayer attacker, SpinData attackerData, LivingEntity target, SpinData targetData, float rawDamage) {
        SpinCoreDefinition attackerDef = SpinCoreManager.INSTANCE.get(attackerData.coreId());
        if (!attackerDef.valid()) return 0.0F;
        SpinCoreDefinition targetDef = targetData == null ? null : SpinCoreManager.INSTANCE.get(targetData.coreId());
        SpinCoreBehavior attackerBehavior = SpinCoreBehaviorRegistry.get(attackerDef.behaviorId());
        float value = SpinRuntimeGuard.call(attackerDef.behaviorId(), "outgoing_contact", () -> attackerBehavior.onContact(new SpinContactContext(attacker, attackerData, attackerDef, target, targetData, targetDef, rawDamage)), rawDamage);
        if (targetData != null && targetDef != null && targetDef.valid()) {
            SpinCoreBehavior targetBehavior = SpinCoreBehaviorRegistry.get(targetDef.behaviorId());
            // Copied into an effectively final local so the lambda can capture it.
            float incoming = value;
            value = SpinRuntimeGuard.call(targetDef.behaviorId(), "incoming_contact", () -> targetBehavior.onIncomingContact(new SpinContactContext(attacker, attackerData, attackerDef, target, targetData, targetDef, incoming)), incoming);
        }
        return Math.max(0.0F, value);
    }

    public static void onWallRebound(SpinData data) {
        SpinCoreDefinition definition = SpinCoreManager.INSTANCE.get(data.coreId());
        if (!definition.valid()) return;
        // The behavior gets a context with a null player, so it can only use the data and the
        // definition. An invalid core does nothing.
        SpinRuntimeGuard.run(definition.behaviorId(), "wall_rebound", () -> SpinCoreBehaviorRegistry.get(definition.behaviorId()).onWallRebound(new SpinCoreContext(null, data, definition)));
    }

    public static List<SpinStatModifier> genericRuntimeModifiers(SpinStat stat, SpinCoreDefinition def, SpinData data, SpinSurfacePhysics.Surface surface, boolean boosting) {
        List<SpinStatModifier> result = new ArrayList<>();
        // Resolved with a null player, and unlike loadoutProfile this does not store the stability
        // bonus. With null data, IDENTITY is used and no loadout stat modifiers are added.
        SpinLoadoutProfile loadout = data == null ? SpinLoadoutProfile.IDENTITY : SpinLoadoutResolver.resolve(null, data);
        if (data != null) for (SpinStatModifier mod : loadout.modifiers()) if (mod.stat() == stat) result.add(mod);
        // Priorities used: build 10, contact surface and some combat-mode 20, loadout 25, pose and
        // most combat-mode 30, launch penalty 40, lost control 100.
        switch (stat) {
            case MASS -> {
                result.add(mult(BUILD_MASS, stat, buildMassMultiplier(data), 10, "modifier.spinmysuperman.build_mass"));
                result.add(mult(LOADOUT, stat, loadout.massMultiplier(), 25, "modifier.spinmysuperman.loadout_mass"));
            }
            case GRIP -> {
                result.add(mult(BUILD_GRIP, stat, buildGripMultiplier(data), 10, "modifier.spinmysuperman.build_grip"));
                result.add(mult(LOADOUT, stat, loadout.gripMultiplier(), 25, "modifier.spinmysuperman.loadout_grip"));
                if (resolvedPose(def, data) == SpinBodyPose.DOUBLE_LEG_STAND) result.add(mult(POSE, stat, 1.12F, 30, "modifier.spinmysuperman.pose_double_leg"));
            }
            case TURN_RATE -> {
                result.add(mult(BUILD_TURN, stat, buildTurnMultiplier(data), 10, "modifier.spinmysuperman.build_turn"));
                // The loadout turn multiplier and the stability system's turn scale are folded
                // into one modifier.
                result.add(mult(LOADOUT, stat, loadout.turnMultiplier() * SpinStabilitySystem.turnScale(data), 25, "modifier.spinmysuperman.loadout_turn"));
                if (resolvedPose(def, data) == SpinBodyPose.HEAD_SPIN) result.add(mult(POSE, stat, 1.10F, 30, "modifier.spinmysuperman.pose_head_spin"));
                if (resolvedPose(def, data) == SpinBodyPose.T_POSE_CYCLONE) result.add(mult(POSE, stat, 0.92F, 30, "modifier.spinmysuperman.pose_t"));
                // Lost control cuts turn rate to a quarter.
                if (BuiltinCoreRuntimeState.lostControl(data)) result.add(mult(LOST_CONTROL, stat, 0.25F, 100, "modifier.spinmysuperman.lost_control"));
                // The penalty factor is derived from the remaining penalty ticks.
                if (data.launchControlPenaltyTicks() > 0) result.add(mult(id("launch/control_penalty"), stat, SpinLaunchMath.controlPenaltyFactor(data.launchControlPenaltyTicks()), 40, "modifier.spinmysuperman.launch_control_penalty"));
            }
            case GROUND_SPEED -> result.add(mult(LOADOUT, stat, loadout.groundSpeedMultiplier(), 25, "modifier.spinmysuperman.loadout_speed"));
            case JUMP_POWER -> result.add(mult(LOADOUT, stat, loadout.jumpMultiplier(), 25, "modifier.spinmysuperman.loadout_jump"));
            case ENERGY_DRAIN -> {
                if (data.combatMode() == SpinCombatMode.BODY_STRIKE) result.add(mult(COMBAT_MODE, stat, 1.16F, 20, "modifier.spinmysuperman.body_strike_drain"));
                if (resolvedPose(def, data) == SpinBodyPose.HANDSTAND) result.add(mult(POSE, stat, 1.10F, 30, "modifier.spinmysuperman.pose_handstand"));
            }
            case CONTACT_DAMAGE -> {
                result.add(mult(CONTACT_SURFACE, stat, resolvedContactSurface(def, data).damageMultiplier(), 20, "modifier.spinmysuperman.contact_surface"));
                result.add(mult(LOADOUT, stat, loadout.damageMultiplier(), 25, "modifier.spinmysuperman.loadout_damage"));
                if (data.combatMode() == SpinCombatMode.BODY_STRIKE) result.add(mult(COMBAT_MODE, stat, 1.18F, 30, "modifier.spinmysuperman.body_strike_damage"));
                if (resolvedPose(def, data) == SpinBodyPose.HEAD_SPIN) result.add(mult(POSE, stat, 1.08F, 30, "modifier.spinmysuperman.pose_head_spin"));
            }
            case RESTITUTION -> {
                if (resolvedPose(def, data) == SpinBodyPose.DOUBLE_LEG_DRILL) result.add(mult(POSE, stat, 0.92F, 30, "modifier.spinmysuperman.pose_drill"));
            }
            case INCOMING_BALANCE -> result.add(mult(CONTACT_SURFACE, stat, resolvedContactSurface(def, data).balanceRiskMultiplier(), 20, "modifier.spinmysuperman.contact_surface"));
            case KNOCKBACK -> {
                result.add(mult(CONTACT_SURFACE, stat, resolvedContactSurface(def, data).knockbackMultiplier(), 20, "modifier.spinmysuperman.contact_surface"));
                result.add(mult(LOADOUT, stat, loadout.knockbackMultiplier(), 25, "modifier.spinmysuperman.loadout_knockback"));
                if (data.combatMode() == SpinCombatMode.BODY_STRIKE) result.add(mult(COMBAT_MODE, stat, 1.12F, 30, "modifier.spinmysuperman.body_strike_knockback"));
                if (resolvedPose(def, data) == SpinBodyPose.T_POSE_CYCLONE) result.add(mult(POSE, stat, 1.08F, 30, "modifier.spinmysuperman.pose_t"));
            }
            case LAUNCH_SPEED -> {
                result.add(mult(id("launch/bias"), stat, launchBiasMultiplier(def, data), 10, "modifier.spinmysuperman.launch_bias"));
                var pose = resolvedPose(def, data);
                if (pose == SpinBodyPose.DOUBLE_LEG_STAND) result.add(mult(POSE, stat, 0.94F, 30, "modifier.spinmysuperman.pose_double_leg"));
                // Drill and head-spin share one modifier with the same source and the pose_drill
                // label.
                if (pose == SpinBodyPose.DOUBLE_LEG_DRILL || pose == SpinBodyPose.HEAD_SPIN) result.add(mult(POSE, stat, 1.06F, 30, "modifier.spinmysuperman.pose_drill"));
            }
            // Stats not listed get only the loadout's stat-specific modifiers.
            default -> {}
        }
        return result;
    }

    private static SpinStatModifier mult(ResourceLocation source, SpinStat stat, float amount, int priority, String label) {
        // Builds an always-on MULTIPLY_TOTAL modifier.
        return new SpinStatModifier(source, stat, ModifierOperation.MULTIPLY_TOTAL, amount, priority, SpinCondition.ALWAYS, label);
    }

    private static SpinStatModifier minimum(ResourceLocation source, SpinStat stat, float amount, int priority, String label) {
        return new SpinStatModifier(source, stat, ModifierOperation.MINIMUM, amount, priority, SpinCondition.ALWAYS, label);
    }

    /**
     * Every id lives in the spinmysuperman namespace.
     */
    private static ResourceLocation id(String path) { return new ResourceLocation("spinmysuperman", path); }
    private static float clamp(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }

    private SpinCoreLogic() {}
}
