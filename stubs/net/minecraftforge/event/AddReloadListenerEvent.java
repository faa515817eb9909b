// Stand-in for the host's AddReloadListenerEvent.
package net.minecraftforge.event;

public class AddReloadListenerEvent {
}
