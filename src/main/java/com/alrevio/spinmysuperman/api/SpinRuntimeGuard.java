/*
 * Runs addon hooks so that a failure disables that owner's hook for that phase until clear is
 * called, instead of letting the exception escape on every call. Keys combine owner and phase, and
 * a failure is logged only once per key and exception class.
 */
package com.alrevio.spinmysuperman.api;

import com.alrevio.spinmysuperman.SpinMySupermanMod;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class SpinRuntimeGuard {
    private static final Set<String> LOGGED = ConcurrentHashMap.newKeySet();
    private static final Set<String> DISABLED = ConcurrentHashMap.newKeySet();

    private SpinRuntimeGuard() {
    }

    public static void run(ResourceLocation owner, String phase, Runnable action) {
        String disableKey = disableKey(owner, phase);
        if (DISABLED.contains(disableKey)) {
            return;
        }

        try {
            action.run();
        } catch (RuntimeException exception) {
            disable(owner, phase, exception);
        }
    }

    /**
     * Returns fallback when the hook is disabled, throws, or yields null, so callers get null only
     * if fallback itself is null.
     */
    public static <T> T call(ResourceLocation owner, String phase, Supplier<T> action, T fallback) {
        String disableKey = disableKey(owner, phase);
        if (DISABLED.contains(disableKey)) {
            return fallback;
        }

        try {
            T value = action.get();
            return value == null ? fallback : value;
        } catch (RuntimeException exception) {
            disable(owner, phase, exception);
            return fallback;
        }
    }

    /**
     * Re-enables every hook and resets the logged set, so a hook that fails again is logged again.
     */
    public static void clear() {
        DISABLED.clear();
        LOGGED.clear();
    }

    public static boolean isDisabled(ResourceLocation owner, String phase) {
        return DISABLED.contains(disableKey(owner, phase));
    }

    private static void disable(ResourceLocation owner, String phase, RuntimeException exception) {
        String disableKey = disableKey(owner, phase);
        DISABLED.add(disableKey);
        String logKey = disableKey + ':' + exception.getClass().getName();
        if (LOGGED.add(logKey)) {
            SpinMySupermanMod.LOGGER.error("Disabled failing spin runtime hook {} during {} for this session", owner, phase, exception);
        }
    }

    private static String disableKey(ResourceLocation owner, String phase) {
        // Example: owner spinmysuperman:drill with phase tick gives the key
        // spinmysuperman:drill:tick.
        return owner + ":" + phase;
    }
}
