// Stand-in for the host's GameRules.
package net.minecraft.world.level;

public class GameRules {
    public static class BooleanValue {
    }
    public static enum Category {
    }
    public static class Key<T> {
    }
}
