/*
 * Forge event carrying only an integer API version, set once in the constructor and read back
 * through apiVersion().
 */
package com.alrevio.spinmysuperman.api.event;

import net.minecraftforge.eventbus.api.Event;

public final class SpinRuntimeRegistrationFrozenEvent extends Event {
    private final int apiVersion;

    public SpinRuntimeRegistrationFrozenEvent(final int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public int apiVersion() {
        return apiVersion;
    }
}
