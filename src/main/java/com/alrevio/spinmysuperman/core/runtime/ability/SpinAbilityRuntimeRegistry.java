/*
 * Maps ability ids to runtime handlers. Unlike SpinAbilityRegistry, it has no bootstrap and holds
 * only what callers register. Lookups of unknown ids fall back to a shared handler that does
 * nothing.
 */
package com.alrevio.spinmysuperman.core.runtime.ability;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class SpinAbilityRuntimeRegistry {
    private static final Map<ResourceLocation, SpinAbilityRuntimeHandler> HANDLERS = new LinkedHashMap<>();
    private static final SpinAbilityRuntimeHandler NO_OP = new SpinAbilityRuntimeHandler() {};

    public static synchronized void register(ResourceLocation id, SpinAbilityRuntimeHandler handler) {
        if (id == null || handler == null) {
            throw new IllegalArgumentException("Ability runtime id/handler cannot be null");
        }
        SpinAbilityRuntimeHandler previous = HANDLERS.putIfAbsent(id, handler);
        // Registering the same handler instance again is accepted. A different handler for an id
        // already taken throws, and the first handler stays in place.
        if (previous != null && previous != handler) {
            throw new IllegalStateException("Duplicate ability runtime handler: " + id);
        }
    }

    public static SpinAbilityRuntimeHandler get(ResourceLocation id) {
        // Unregistered ids, null included, get NO_OP, so callers can invoke callbacks without a
        // null check.
        return HANDLERS.getOrDefault(id, NO_OP);
    }

    public static boolean contains(ResourceLocation id) {
        return HANDLERS.containsKey(id);
    }

    public static Map<ResourceLocation, SpinAbilityRuntimeHandler> all() {
        // Returns an unmodifiable snapshot, so later registrations do not appear in it.
        return Map.copyOf(HANDLERS);
    }

    private SpinAbilityRuntimeRegistry() {
    }
}
