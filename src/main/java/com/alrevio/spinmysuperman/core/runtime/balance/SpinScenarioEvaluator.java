/*
 * Computes a full stat sheet for one core definition and its spin data under a balance scenario,
 * with no live player involved. Most stats go through SpinCoreLogic.resolved with a per-stat base
 * value, while max energy and energy drain come from their own SpinCoreLogic calls. The results
 * are gathered in an EnumMap and wrapped in a SpinScenarioEvaluation, which keeps its own copy.
 */
package com.alrevio.spinmysuperman.core.runtime.balance;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.runtime.ResolvedStat;
import com.alrevio.spinmysuperman.core.runtime.SpinStat;
import com.alrevio.spinmysuperman.system.SpinCoreLogic;
import com.alrevio.spinmysuperman.system.SpinSurfacePhysics;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class SpinScenarioEvaluator {
    public static SpinScenarioEvaluation evaluate(SpinCoreDefinition definition, SpinData data, SpinBalanceScenario scenario) {
        Map<SpinStat, ResolvedStat> stats = new EnumMap<>(SpinStat.class);
        SpinSurfacePhysics.Surface surface = scenario.surface();
        boolean boosting = scenario.boosting();
        stats.put(SpinStat.MASS, SpinCoreLogic.resolved(SpinStat.MASS, definition, data, surface, boosting, definition.mass()));
        // The grip base is the core grip times the surface grip; with the scenarios' surface grip
        // of 0.52, a core grip of 1.0 enters as 0.52.
        stats.put(SpinStat.GRIP, SpinCoreLogic.resolved(SpinStat.GRIP, definition, data, surface, boosting, definition.grip() * surface.grip()));
        stats.put(SpinStat.TURN_RATE, SpinCoreLogic.resolved(SpinStat.TURN_RATE, definition, data, surface, boosting, definition.turnRate()));
        float maxEnergy = SpinCoreLogic.maxEnergy(definition, data, surface);
        // Energy values are stored with the same figure in both value slots and an empty list, so
        // no modifier breakdown is recorded for them.
        stats.put(SpinStat.MAX_ENERGY, new ResolvedStat(maxEnergy, maxEnergy, List.of()));
        float drain = SpinCoreLogic.energyDrain(definition, data, surface, boosting);
        stats.put(SpinStat.ENERGY_DRAIN, new ResolvedStat(drain, drain, List.of()));
        stats.put(SpinStat.CONTACT_DAMAGE, SpinCoreLogic.resolved(SpinStat.CONTACT_DAMAGE, definition, data, surface, boosting, definition.damage()));
        // The restitution base is whichever of the core and surface restitution is larger.
        stats.put(SpinStat.RESTITUTION, SpinCoreLogic.resolved(SpinStat.RESTITUTION, definition, data, surface, boosting,
                Math.max(definition.restitution(), surface.restitution())));
        // MASS must already be resolved here, because incoming balance is derived from its final
        // value.
        float resolvedMass = stats.get(SpinStat.MASS).finalValue();
        // The 0.45 floor caps the base at about 2.22: a mass of 2.0 gives 0.5, while a mass of 0.3
        // is treated as 0.45.
        float incomingBase = 1.0F / Math.max(0.45F, resolvedMass);
        stats.put(SpinStat.INCOMING_BALANCE, SpinCoreLogic.resolved(SpinStat.INCOMING_BALANCE, definition, data, surface, boosting, incomingBase));
        stats.put(SpinStat.KNOCKBACK, SpinCoreLogic.resolved(SpinStat.KNOCKBACK, definition, data, surface, boosting, 1.0F));
        stats.put(SpinStat.LAUNCH_SPEED, SpinCoreLogic.resolved(SpinStat.LAUNCH_SPEED, definition, data, surface, boosting, scenario.baseLaunchSpeed()));
        stats.put(SpinStat.MAX_ANGULAR_VELOCITY, SpinCoreLogic.resolved(SpinStat.MAX_ANGULAR_VELOCITY, definition, data, surface, boosting, scenario.baseMaxAngularVelocity()));
        stats.put(SpinStat.GROUND_SPEED, SpinCoreLogic.resolved(SpinStat.GROUND_SPEED, definition, data, surface, boosting, scenario.baseGroundSpeed()));
        stats.put(SpinStat.JUMP_POWER, SpinCoreLogic.resolved(SpinStat.JUMP_POWER, definition, data, surface, boosting, scenario.baseJumpPower()));
        return new SpinScenarioEvaluation(scenario, stats);
    }

    private SpinScenarioEvaluator() {
    }
}
