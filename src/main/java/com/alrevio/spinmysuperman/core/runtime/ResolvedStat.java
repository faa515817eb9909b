/*
 * A stat's base and final values, with their contributions.
 */
package com.alrevio.spinmysuperman.core.runtime;

import java.util.List;

public record ResolvedStat(float baseValue, float finalValue, List<StatContribution> contributions) {
    public ResolvedStat {
        // Takes an unmodifiable copy; List.copyOf throws on a null list or a null element.
        contributions = List.copyOf(contributions);
    }
}
