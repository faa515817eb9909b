package com.alrevio.spinmysuperman.core;

import java.util.Locale;

/**
 * SpinData stores each core's branch by ordinal, so new constants may only be appended.
 */
public enum SpinModuleBranch {
    NONE,
    ALPHA,
    BETA;

    /**
     * Null, blank and unknown names all give NONE. Case and hyphens are normalised, so " Beta "
     * gives BETA.
     */
    public static SpinModuleBranch fromString(String raw) {
        if (raw == null || raw.isBlank()) return NONE;
        String key = raw.trim().toUpperCase(Locale.ROOT).replace('-', '_');
        try {
            return valueOf(key);
        } catch (IllegalArgumentException ignored) {
            return NONE;
        }
    }

    /**
     * "alpha" and "beta" are also the keys of a core's "modules" object.
     */
    public String serializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
