// Stand-in for the host's GameRules.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<GameRules.Key<?>, GameRules.Type<?>> TYPES = new HashMap<>();

    /**
     * Only mobGriefing is registered; the game registers all its rules, so other vanilla keys are
     * absent here.
     */
    public static final GameRules.Key<GameRules.BooleanValue> f_46132_ =
            m_46189_("mobGriefing", GameRules.Category.MOBS, GameRules.BooleanValue.m_46250_(true));

    private final Map<GameRules.Key<?>, GameRules.Value<?>> rules = new HashMap<>();

    public static synchronized <T extends GameRules.Value<T>> GameRules.Key<T> m_46189_(String name,
            GameRules.Category category, GameRules.Type<T> type) {
        GameRules.Key<T> key = new GameRules.Key<>(name, category);
        if (TYPES.putIfAbsent(key, type) != null) {
            throw new IllegalStateException("Duplicate game rule registration for " + name);
        }
        return key;
    }

    /** Host hook: the registered rules' keys (what /gamerule offers). */
    public static synchronized Set<GameRules.Key<?>> keys() {
        return Set.copyOf(TYPES.keySet());
    }

    /** The rule's value in this set, at its default until changed. */
    @SuppressWarnings("unchecked")
    public <T extends GameRules.Value<T>> T m_46170_(GameRules.Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> TYPES.get(k).factory.get());
    }

    public boolean m_46207_(GameRules.Key<GameRules.BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    public abstract static class Value<T extends GameRules.Value<T>> {
    }

    public static class BooleanValue extends GameRules.Value<GameRules.BooleanValue> {
        private boolean value;

        private BooleanValue(boolean value) {
            this.value = value;
        }

        public static GameRules.Type<GameRules.BooleanValue> m_46250_(boolean defaultValue) {
            return new GameRules.Type<>(() -> new GameRules.BooleanValue(defaultValue));
        }

        public boolean m_46223_() {
            return value;
        }

        /**
         * The server is ignored and no change listener runs, whereas the game notifies the rule's
         * callbacks after setting.
         */
        public void m_46246_(boolean value, MinecraftServer server) {
            this.value = value;
        }
    }

    public static class Type<T extends GameRules.Value<T>> {
        private final Supplier<T> factory;

        Type(Supplier<T> factory) {
            this.factory = factory;
        }
    }

    public static enum Category {
        PLAYER,
        MOBS
    }

    public static final class Key<T extends GameRules.Value<T>> {
        private final String id;
        private final GameRules.Category category;

        Key(String id, GameRules.Category category) {
            this.id = id;
            this.category = category;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof GameRules.Key<?> k && k.id.equals(id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return id;
        }
    }
}
