// Stand-in for the host's ServerStoppingEvent.
package net.minecraftforge.event.server;

public class ServerStoppingEvent {
}
