package com.alrevio.spinmysuperman.core;

import java.util.Locale;

/**
 * CORE_DEFAULT means no override: the pose then comes from the core definition.
 */
public enum SpinBodyPose {
    CORE_DEFAULT,
    SINGLE_LEG_45DEG,
    DOUBLE_LEG_DRILL,
    DOUBLE_LEG_STAND,
    T_POSE_CYCLONE,
    HEAD_SPIN,
    LOW_WHEEL,
    HANDSTAND;

    /**
     * Null, blank and unknown names all give CORE_DEFAULT. Case and hyphens are normalised, so
     * "Head-Spin" gives HEAD_SPIN.
     */
    public static SpinBodyPose fromString(String raw) {
        if (raw == null || raw.isBlank()) return CORE_DEFAULT;
        String key = raw.trim().toUpperCase(Locale.ROOT).replace('-', '_');
        try {
            return valueOf(key);
        } catch (IllegalArgumentException ignored) {
            return CORE_DEFAULT;
        }
    }

    /**
     * The lowercase name parses back through fromString, e.g. SINGLE_LEG_45DEG becomes
     * "single_leg_45deg".
     */
    public String serializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
