package com.alrevio.spinmysuperman.core;

import java.util.Locale;

public enum SpinTrailShape {
    BASIC_LAYERED,
    DOUBLE_HELIX,
    LION_CLAWS,
    SEGMENTED_HEAVY,
    WING_STREAMS,
    PRISM_SEGMENTS,
    CRESCENT_WATER,
    WEDGE,
    BUTTERFLY_WINGS,
    WOLF_BLADE,
    COUNTER_FLOW,
    GLITCH_STEPS,
    SPARK_SEGMENTS;

    /**
     * Null, blank and unknown names all give the fallback. Case and hyphens are normalised, so
     * "double-helix" gives DOUBLE_HELIX.
     */
    public static SpinTrailShape fromString(String raw, SpinTrailShape fallback) {
        if (raw == null || raw.isBlank()) return fallback;
        String key = raw.trim().toUpperCase(Locale.ROOT).replace('-', '_');
        try {
            return valueOf(key);
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    public String serializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
