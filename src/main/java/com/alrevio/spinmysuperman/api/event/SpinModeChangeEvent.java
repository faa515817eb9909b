/*
 * Forge event recording a player's move from one SpinState to another. It carries both the
 * previous and the new state and, unlike the other spin events, is not cancelable, so listeners
 * can only observe the change.
 */
package com.alrevio.spinmysuperman.api.event;

import com.alrevio.spinmysuperman.capability.SpinState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public final class SpinModeChangeEvent extends Event {
    private final ServerPlayer player;
    private final SpinState previousState;
    private final SpinState newState;

    public SpinModeChangeEvent(final ServerPlayer player, final SpinState previousState, final SpinState newState) {
        this.player = player;
        this.previousState = previousState;
        this.newState = newState;
    }

    public ServerPlayer getPlayer() { return player; }
    public SpinState getPreviousState() { return previousState; }
    public SpinState getNewState() { return newState; }
}
