/*
 * Callbacks for an ability's activation, each tick and its end. Each callback receives the server
 * player, their spin data, the core definition and the ability spec. Every method defaults to
 * doing nothing, so an implementation overrides only the phases it needs.
 */
package com.alrevio.spinmysuperman.core.runtime.ability;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;

import net.minecraft.server.level.ServerPlayer;

public interface SpinAbilityRuntimeHandler {
    default void onActivate(ServerPlayer player, SpinData data, SpinCoreDefinition definition, SpinAbilitySpec spec) {}
    default void onTick(ServerPlayer player, SpinData data, SpinCoreDefinition definition, SpinAbilitySpec spec) {}
    default void onEnd(ServerPlayer player, SpinData data, SpinCoreDefinition definition, SpinAbilitySpec spec) {}
}
