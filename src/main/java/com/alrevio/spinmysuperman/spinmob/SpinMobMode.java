/*
 * Modes a definition may declare; each one picks the trigger default in SpinMobDefinition.
 */
package com.alrevio.spinmysuperman.spinmob;

public enum SpinMobMode {
    INHERIT,
    NORMAL_ONLY,
    COEXIST,
    SPIN_ONLY,
    TRANSFORM,
    PHASED,
    RANDOM_PER_FIGHT
}
