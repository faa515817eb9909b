/*
 * Describes how a core can be obtained: a shard cost, starter and fishing flags, and two lists of
 * mob ids. none() gives zero cost, both flags false and empty lists.
 */
package com.alrevio.spinmysuperman.core;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record SpinCoreAcquisition(int alternativeShardCost,
                                  boolean starter,
                                  boolean fishing,
                                  List<ResourceLocation> directMobSources,
                                  List<ResourceLocation> clueMobSources) {
    public SpinCoreAcquisition {
        // A negative cost is raised to 0, so -5 becomes 0. The lists are copied into unmodifiable
        // lists and must not be null.
        alternativeShardCost = Math.max(0, alternativeShardCost);
        directMobSources = List.copyOf(directMobSources);
        clueMobSources = List.copyOf(clueMobSources);
    }

    public static SpinCoreAcquisition none() {
        return new SpinCoreAcquisition(0, false, false, List.of(), List.of());
    }
}
