package com.alrevio.spinmysuperman.system;

/**
 * SpinData keeps a part by ordinal for the collision rhythm, so reordering changes which part a
 * stored ordinal names.
 */
public enum SpinBodyPart {
    HEAD,
    TORSO,
    HIPS,
    LEFT_ARM,
    RIGHT_ARM,
    LEFT_LEG,
    RIGHT_LEG,
    HELD_ITEM;

    /**
     * HELD_ITEM is not an arm, even though it sits in a hand.
     */
    public boolean isArm() {
        return this == LEFT_ARM || this == RIGHT_ARM;
    }

    /**
     * HIPS is not a leg.
     */
    public boolean isLeg() {
        return this == LEFT_LEG || this == RIGHT_LEG;
    }
}
