/*
 * Spin policies that external providers can impose: only NORMAL permits entering, all but
 * FORCE_STOP permit maintaining, and VISUAL_ONLY and SUSPENDED block horizontal writes.
 */
package com.alrevio.spinmysuperman.api;

public enum ExternalSpinPolicy {
    NORMAL,
    VISUAL_ONLY,
    SUSPENDED,
    RECOVERY,
    FORCE_STOP;

    public boolean allowsEnter() {
        return this == NORMAL;
    }

    public boolean allowsMaintain() {
        return this != FORCE_STOP;
    }

    public boolean visualOnly() {
        return this == VISUAL_ONLY;
    }

    public boolean blocksHorizontalWrite() {
        return this == VISUAL_ONLY || this == SUSPENDED;
    }
}
