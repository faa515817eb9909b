// Stand-in for the host's RenderPlayerEvent.
package net.minecraftforge.client.event;

public class RenderPlayerEvent {
    public static class Post {
    }
    public static class Pre {
    }
}
