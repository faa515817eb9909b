// Stand-in for the host's TickEvent.
package net.minecraftforge.event;

public class TickEvent {
    public static class ClientTickEvent {
    }
    public static enum Phase {
    }
    public static class PlayerTickEvent {
    }
    public static class ServerTickEvent {
    }
}
