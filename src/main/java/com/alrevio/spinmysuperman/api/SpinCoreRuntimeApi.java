/*
 * Entry point for addons to register spin behaviors, abilities and runtime state keys while
 * registration is open. Each register call first checks the frozen flag and throws once
 * freezeRegistrations has run. The try variants catch that failure, or any other runtime failure,
 * log it and return false. Freezing takes effect once and announces itself by posting
 * SpinRuntimeRegistrationFrozenEvent on the Forge bus.
 */
package com.alrevio.spinmysuperman.api;

import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.api.event.SpinRuntimeRegistrationFrozenEvent;
import com.alrevio.spinmysuperman.core.runtime.RuntimeStateKey;
import com.alrevio.spinmysuperman.core.runtime.RuntimeStateRegistry;
import com.alrevio.spinmysuperman.core.runtime.ability.SpinAbilityRegistry;
import com.alrevio.spinmysuperman.core.runtime.ability.SpinAbilityRuntimeHandler;
import com.alrevio.spinmysuperman.core.runtime.ability.SpinAbilityRuntimeRegistry;
import com.alrevio.spinmysuperman.core.runtime.ability.SpinAbilitySpec;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehaviorRegistry;

import net.minecraftforge.common.MinecraftForge;

public final class SpinCoreRuntimeApi {
    public static final int API_VERSION = 2;
    /**
     * Volatile, so readers on any thread see the freeze; the write happens under the class lock in
     * freezeRegistrations.
     */
    private static volatile boolean frozen;

    public static int apiVersion() {
        return API_VERSION;
    }

    public static boolean registrationsFrozen() {
        return frozen;
    }

    public static void registerBehavior(SpinCoreBehavior behavior) {
        requireOpen("behavior");
        SpinCoreBehaviorRegistry.register(behavior);
    }

    /**
     * Returns false instead of throwing, whether the API is frozen or the behavior registry
     * rejected the call.
     */
    public static boolean tryRegisterBehavior(SpinCoreBehavior behavior) {
        try {
            registerBehavior(behavior);
            return true;
        } catch (RuntimeException exception) {
            SpinMySupermanMod.LOGGER.error("Addon behavior registration failed", exception);
            return false;
        }
    }

    public static void registerAbility(SpinAbilitySpec spec, SpinAbilityRuntimeHandler runtimeHandler) {
        requireOpen("ability");
        // The spec is registered first, and its id then keys the runtime handler in the separate
        // runtime registry.
        SpinAbilityRegistry.register(spec);
        SpinAbilityRuntimeRegistry.register(spec.id(), runtimeHandler);
    }

    public static boolean tryRegisterAbility(SpinAbilitySpec spec, SpinAbilityRuntimeHandler runtimeHandler) {
        try {
            registerAbility(spec, runtimeHandler);
            return true;
        } catch (RuntimeException exception) {
            SpinMySupermanMod.LOGGER.error("Addon ability registration failed", exception);
            return false;
        }
    }

    /**
     * Returns whatever RuntimeStateRegistry.register gives back, so callers should keep that
     * returned key.
     */
    public static <T> RuntimeStateKey<T> registerRuntimeState(RuntimeStateKey<T> key) {
        requireOpen("runtime state");
        return RuntimeStateRegistry.register(key);
    }

    /**
     * Synchronized together with the early return, so the log line and the event happen at most
     * once even if several threads freeze at the same moment.
     */
    public static synchronized void freezeRegistrations() {
        if (frozen) {
            return;
        }
        frozen = true;
        SpinMySupermanMod.LOGGER.info("Spin Core Runtime API v{} registrations frozen", API_VERSION);
        MinecraftForge.EVENT_BUS.post(new SpinRuntimeRegistrationFrozenEvent(API_VERSION));
    }

    /**
     * The type argument only labels the exception message, for example "behavior".
     */
    private static void requireOpen(String type) {
        if (frozen) {
            throw new IllegalStateException("Spin Runtime API registrations are frozen; attempted late " + type + " registration");
        }
    }

    private SpinCoreRuntimeApi() {
    }
}
