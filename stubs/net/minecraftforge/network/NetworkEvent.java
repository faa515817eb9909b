// Stand-in for the host's NetworkEvent.
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {
    }
}
