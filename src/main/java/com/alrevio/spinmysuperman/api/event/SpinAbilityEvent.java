/*
 * Cancelable Forge event naming a server player, an ability by ResourceLocation, and whether it is
 * flagged ultimate. All three values are fixed at construction and exposed through getters only,
 * so a listener can cancel the event but cannot change which ability or flag it describes.
 */
package com.alrevio.spinmysuperman.api.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public final class SpinAbilityEvent extends Event {
    private final ServerPlayer player;
    private final ResourceLocation abilityId;
    private final boolean ultimate;

    public SpinAbilityEvent(final ServerPlayer player, final ResourceLocation abilityId, final boolean ultimate) {
        this.player = player;
        this.abilityId = abilityId;
        this.ultimate = ultimate;
    }

    public ServerPlayer getPlayer() { return player; }
    public ResourceLocation getAbilityId() { return abilityId; }
    public boolean isUltimate() { return ultimate; }
}
