// Stand-in for the host's RegisterGuiOverlaysEvent.
package net.minecraftforge.client.event;

public class RegisterGuiOverlaysEvent {
}
