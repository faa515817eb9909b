/*
 * Roles a target context may carry; only FLEE_SOURCE and RIDER_INPUT have their own checks in
 * SpinMobTargetContext.
 */
package com.alrevio.spinmysuperman.spinmob;

public enum SpinMobTargetRole {
    NONE,
    ATTACK_TARGET,
    FLEE_SOURCE,
    OWNER_TARGET,
    RIDER_INPUT,
    ORBIT_ANCHOR,
    HOME_POSITION
}
