/*
 * Trigger names a definition may give; unknown names parse as TARGET_ACQUIRED.
 */
package com.alrevio.spinmysuperman.spinmob;

public enum SpinMobTrigger {
    ALWAYS,
    TARGET_ACQUIRED,
    HURT,
    PANIC,
    RIDDEN,
    OWNER_COMMAND,
    VILLAGE_RAID,
    ANGER,
    HEALTH_PHASE,
    NEVER
}
