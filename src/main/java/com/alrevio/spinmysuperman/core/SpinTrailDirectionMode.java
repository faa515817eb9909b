package com.alrevio.spinmysuperman.core;

import java.util.Locale;

/**
 * Only SPIN_DIRECTION reverses the trail with the spin; FIXED and MOVEMENT_DIRECTION never do.
 */
public enum SpinTrailDirectionMode {
    SPIN_DIRECTION,
    MOVEMENT_DIRECTION,
    FIXED;

    /**
     * Null, blank and unknown names all give SPIN_DIRECTION. Case and hyphens are normalised, so
     * "movement-direction" gives MOVEMENT_DIRECTION.
     */
    public static SpinTrailDirectionMode fromString(String raw) {
        if (raw == null || raw.isBlank()) return SPIN_DIRECTION;
        String key = raw.trim().toUpperCase(Locale.ROOT).replace('-', '_');
        try {
            return valueOf(key);
        } catch (IllegalArgumentException ignored) {
            return SPIN_DIRECTION;
        }
    }

    public String serializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
