// Stand-in for the host's RegisterColorHandlersEvent.
package net.minecraftforge.client.event;

public class RegisterColorHandlersEvent {
    public static class Item {
    }
}
