/*
 * Keeps the registered runtime state keys in one static map by id, in registration order; all
 * returns the map's live values view.
 */
package com.alrevio.spinmysuperman.core.runtime;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class RuntimeStateRegistry {
    private static final Map<ResourceLocation, RuntimeStateKey<?>> KEYS = new LinkedHashMap<>();

    private RuntimeStateRegistry() {
    }

    public static synchronized <T> RuntimeStateKey<T> register(RuntimeStateKey<T> key) {
        // Registering the same instance again just returns it. A different key with an id already
        // taken throws IllegalStateException, and the first key stays.
        RuntimeStateKey<?> previous = KEYS.putIfAbsent(key.id(), key);
        if (previous != null && previous != key) {
            throw new IllegalStateException("Duplicate runtime state key: " + key.id());
        }
        return key;
    }

    public static RuntimeStateKey<?> get(ResourceLocation id) {
        return KEYS.get(id);
    }

    public static Collection<RuntimeStateKey<?>> all() {
        return KEYS.values();
    }
}
