/*
 * Holds the stats resolved for one scenario as an unmodifiable map keyed by stat.
 */
package com.alrevio.spinmysuperman.core.runtime.balance;

import com.alrevio.spinmysuperman.core.runtime.ResolvedStat;
import com.alrevio.spinmysuperman.core.runtime.SpinStat;

import java.util.EnumMap;
import java.util.Map;

public record SpinScenarioEvaluation(SpinBalanceScenario scenario, Map<SpinStat, ResolvedStat> stats) {
    /**
     * Copying through an EnumMap and then Map.copyOf detaches the record from the caller's map and
     * makes it unmodifiable; a null key or value makes construction throw.
     */
    public SpinScenarioEvaluation {
        EnumMap<SpinStat, ResolvedStat> copy = new EnumMap<>(SpinStat.class);
        copy.putAll(stats);
        stats = Map.copyOf(copy);
    }

    /**
     * Returns null for a stat the map lacks.
     */
    public ResolvedStat stat(SpinStat stat) {
        return stats.get(stat);
    }
}
