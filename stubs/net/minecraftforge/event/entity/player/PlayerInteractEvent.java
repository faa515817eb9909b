// Stand-in for the host's PlayerInteractEvent.
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent {
    public static class EntityInteract {
    }
    public static class EntityInteractSpecific {
    }
    public static class RightClickBlock {
    }
    public static class RightClickItem {
    }
}
