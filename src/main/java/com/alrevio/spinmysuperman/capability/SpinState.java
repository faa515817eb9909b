/*
 * Enumerates the spin phases and groups them with predicates. Only IDLE and CHARGING count as not
 * spinning visually. BRAKING, STAGGER, FORCED_EJECT, OVERLOAD_PRONE, RECOVERY and CARRIED_SPIN
 * still look spinning, yet none of them deals contact damage, accepts control or can brake.
 */
package com.alrevio.spinmysuperman.capability;

public enum SpinState {
    IDLE,
    CHARGING,
    LAUNCH_LOCK,
    SPIN_ACTIVE,
    SPIN_BOOST,
    AIRBORNE_SPIN,
    BRAKING,
    AIR_BRAKING,
    NATURAL_SPINDOWN,
    STAGGER,
    FORCED_EJECT,
    OVERLOAD_PRONE,
    RECOVERY,
    CARRIED_SPIN;

    public boolean isSpinningVisual() {
        return this != IDLE && this != CHARGING;
    }

    public boolean canDealContactDamage() {
        return this == LAUNCH_LOCK
                || this == SPIN_ACTIVE
                || this == SPIN_BOOST
                || this == AIRBORNE_SPIN
                || this == AIR_BRAKING
                || this == NATURAL_SPINDOWN;
    }

    public boolean acceptsControl() {
        return this == LAUNCH_LOCK || this == SPIN_ACTIVE || this == SPIN_BOOST || this == AIRBORNE_SPIN;
    }

    /**
     * NATURAL_SPINDOWN can brake even though it does not accept control, while LAUNCH_LOCK accepts
     * control but cannot brake.
     */
    public boolean canBrake() {
        return this == SPIN_ACTIVE || this == SPIN_BOOST || this == AIRBORNE_SPIN || this == NATURAL_SPINDOWN;
    }

    public boolean isCarriedVisual() {
        return this == CARRIED_SPIN;
    }
}
