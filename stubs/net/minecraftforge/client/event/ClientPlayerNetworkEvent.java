// Stand-in for the host's ClientPlayerNetworkEvent.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /**
     * Carries nothing here; Forge's LoggingOut also holds the player, game mode and connection.
     */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
