// Stand-in for the host's LevelEvent.
package net.minecraftforge.event.level;

public class LevelEvent {
    public static class Load {
    }
}
