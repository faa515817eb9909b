/*
 * States of a spinning mob: WINDUP and STAGGER show spinning but deal no damage, while NORMAL,
 * RECOVERY and COOLDOWN do neither.
 */
package com.alrevio.spinmysuperman.spinmob;

public enum SpinMobState {
    NORMAL,
    WINDUP,
    ACTIVE,
    DASH,
    STAGGER,
    RECOVERY,
    COOLDOWN,
    BOSS_PHASE;

    public boolean spinningVisual() {
        return this == WINDUP || this == ACTIVE || this == DASH || this == STAGGER || this == BOSS_PHASE;
    }

    public boolean canDamage() {
        return this == ACTIVE || this == DASH || this == BOSS_PHASE;
    }
}
