/*
 * Cancelable Forge event that carries only the server player; any listener may mark it cancelled
 * before the poster reads the result.
 */
package com.alrevio.spinmysuperman.api.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public final class CanEnterSpinEvent extends Event {
    private final ServerPlayer player;

    public CanEnterSpinEvent(final ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
