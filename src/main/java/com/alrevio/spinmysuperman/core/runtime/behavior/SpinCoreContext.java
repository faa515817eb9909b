/*
 * Bundles the player with their spin data and core definition for behavior lifecycle hooks.
 */
package com.alrevio.spinmysuperman.core.runtime.behavior;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;

import net.minecraft.server.level.ServerPlayer;

public record SpinCoreContext(ServerPlayer player, SpinData data, SpinCoreDefinition definition) {
}
