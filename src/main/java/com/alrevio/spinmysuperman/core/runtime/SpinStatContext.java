/*
 * Bundles the state that modifier conditions are tested against while a stat resolves. It offers
 * helpers that stay usable when the data or definition is null.
 */
package com.alrevio.spinmysuperman.core.runtime;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.core.SpinContactSurface;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinModuleBranch;
import com.alrevio.spinmysuperman.system.SpinSurfacePhysics;

import net.minecraft.resources.ResourceLocation;

public record SpinStatContext(
        SpinCoreDefinition definition,
        SpinData data,
        SpinSurfacePhysics.Surface surface,
        boolean boosting,
        SpinContactSurface contactSurface,
        ResourceLocation abilityId) {

    public SpinModuleBranch module() {
        // NONE when either the data or the definition is missing. Otherwise it is the branch that
        // the data stores under the definition's id.
        return data == null || definition == null ? SpinModuleBranch.NONE : data.moduleBranch(definition.id());
    }

    public float energyRatio() {
        // Returns 0 when there is no data or the max energy is not positive. Example: energy 25
        // with max 100 gives 0.25. The ratio is not capped at 1.
        return data == null || data.maxEnergy() <= 0.0F ? 0.0F : data.energy() / data.maxEnergy();
    }

    public boolean ability(ResourceLocation id) {
        // A null id never matches, even when abilityId is also null.
        return id != null && id.equals(abilityId);
    }
}
