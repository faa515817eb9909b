// Stand-in for the host's RenderHandEvent.
package net.minecraftforge.client.event;

public class RenderHandEvent {
}
