// Stand-in for the host's ClientPlayerNetworkEvent.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent {
    public static class LoggingOut {
    }
}
