package com.alrevio.spinmysuperman.core;

import java.util.Locale;

public enum SpinCombatMode {
    STANDARD,
    BODY_STRIKE;

    /**
     * Null, blank and unknown names all give STANDARD. Case and hyphens are normalised, so
     * "body-strike" gives BODY_STRIKE.
     */
    public static SpinCombatMode fromString(String raw) {
        if (raw == null || raw.isBlank()) return STANDARD;
        String key = raw.trim().toUpperCase(Locale.ROOT).replace('-', '_');
        try {
            return valueOf(key);
        } catch (IllegalArgumentException ignored) {
            return STANDARD;
        }
    }

    public String serializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
