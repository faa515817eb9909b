/*
 * Carries the attacking player with their spin data and core definition, the hit target with its
 * optional spin data and definition, and the damage before any behavior adjusts it.
 */
package com.alrevio.spinmysuperman.core.runtime.behavior;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public record SpinContactContext(ServerPlayer attacker, SpinData attackerData, SpinCoreDefinition attackerDefinition,
                                 LivingEntity target, @Nullable SpinData targetData, @Nullable SpinCoreDefinition targetDefinition,
                                 float rawDamage) {
    @Nullable
    public SpinData targetData() {
        return targetData;
    }

    @Nullable
    public SpinCoreDefinition targetDefinition() {
        return targetDefinition;
    }
}
