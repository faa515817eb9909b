/*
 * Prototypes that key every per-prototype physics and damage default in SpinMobDefinition.
 */
package com.alrevio.spinmysuperman.spinmob;

public enum SpinMobPrototype {
    HAMMER_DISK,
    AGILE_DISK,
    MARBLE_DISK,
    RANGED_ORBIT,
    WALL_WHEEL,
    AQUATIC_DRILL,
    FLYING_ROTOR,
    FIXED_TURRET,
    WORLD_AXIS
}
