/*
 * Lists contact surfaces, each carrying four multipliers for damage, knockback, balance risk and
 * launch. CORE_DEFAULT is 1.0 on all four and so leaves values unchanged. fromString and
 * serializedName convert between the constants and lowercase text.
 */
package com.alrevio.spinmysuperman.core;

import java.util.Locale;

public enum SpinContactSurface {
    CORE_DEFAULT(1.0F, 1.0F, 1.0F, 1.0F),
    FOOT(1.0F, 0.95F, 0.86F, 1.06F),
    BOTH_FEET(1.08F, 1.10F, 0.78F, 0.96F),
    SHOULDER(1.22F, 1.18F, 1.14F, 1.0F),
    ARM_RING(1.14F, 1.04F, 1.06F, 1.02F),
    HEAD(1.34F, 1.26F, 1.34F, 1.12F),
    FULL_BODY(1.18F, 1.12F, 1.08F, 1.0F),
    HAND(1.20F, 1.16F, 1.18F, 1.04F),
    HIP(1.12F, 1.08F, 1.0F, 1.0F);

    private final float damageMultiplier;
    private final float knockbackMultiplier;
    private final float balanceRiskMultiplier;
    private final float launchMultiplier;

    SpinContactSurface(float damageMultiplier, float knockbackMultiplier,
                       float balanceRiskMultiplier, float launchMultiplier) {
        this.damageMultiplier = damageMultiplier;
        this.knockbackMultiplier = knockbackMultiplier;
        this.balanceRiskMultiplier = balanceRiskMultiplier;
        this.launchMultiplier = launchMultiplier;
    }

    public float damageMultiplier() { return damageMultiplier; }
    public float knockbackMultiplier() { return knockbackMultiplier; }
    public float balanceRiskMultiplier() { return balanceRiskMultiplier; }
    public float launchMultiplier() { return launchMultiplier; }

    public static SpinContactSurface fromString(String raw) {
        // Null, blank and unknown text all map to CORE_DEFAULT, so a bad value never throws.
        // Dashes become underscores, so "both-feet" or " Both_Feet " gives BOTH_FEET.
        if (raw == null || raw.isBlank()) return CORE_DEFAULT;
        // Locale.ROOT keeps the case mapping the same in every system locale, so for example an i
        // does not turn into a dotted capital under a Turkish locale.
        String key = raw.trim().toUpperCase(java.util.Locale.ROOT).replace('-', '_');
        try {
            return SpinContactSurface.valueOf(key);
        } catch (IllegalArgumentException ignored) {
            return CORE_DEFAULT;
        }
    }

    /**
     * Gives lowercase names such as "both_feet", which fromString reads back to the same constant.
     */
    public String serializedName() {
        return this.name().toLowerCase(java.util.Locale.ROOT);
    }
}
