/*
 * Creates the built-in runtime state keys as static fields and registers each with
 * RuntimeStateRegistry when this class is initialized. All five are synced and use the ON_STOP
 * reset policy; their defaults are 0, 0, null, 0 and false.
 */
package com.alrevio.spinmysuperman.core.runtime;

import com.alrevio.spinmysuperman.SpinMySupermanMod;

import java.util.UUID;

public final class BuiltinRuntimeStateKeys {
    public static final RuntimeStateKey<Integer> WALL_STACKS = RuntimeStateRegistry.register(new RuntimeStateKey<>(
            SpinMySupermanMod.id("wall_stacks"),
            RuntimeStateKey.Type.INT,
            () -> 0,
            RuntimeResetPolicy.ON_STOP,
            true
    ));
    public static final RuntimeStateKey<Integer> RAINBOW_PHASE = RuntimeStateRegistry.register(new RuntimeStateKey<>(
            SpinMySupermanMod.id("rainbow_phase"),
            RuntimeStateKey.Type.INT,
            () -> 0,
            RuntimeResetPolicy.ON_STOP,
            true
    ));
    /**
     * Its default supplier returns null, so an unset target reads as null and the container never
     * stores it.
     */
    public static final RuntimeStateKey<UUID> MARKED_TARGET = RuntimeStateRegistry.register(new RuntimeStateKey<>(
            SpinMySupermanMod.id("marked_target"),
            RuntimeStateKey.Type.UUID,
            () -> null,
            RuntimeResetPolicy.ON_STOP,
            true
    ));
    public static final RuntimeStateKey<Integer> MARKED_TARGET_TICKS = RuntimeStateRegistry.register(new RuntimeStateKey<>(
            SpinMySupermanMod.id("marked_target_ticks"),
            RuntimeStateKey.Type.INT,
            () -> 0,
            RuntimeResetPolicy.ON_STOP,
            true
    ));
    public static final RuntimeStateKey<Boolean> LOST_CONTROL = RuntimeStateRegistry.register(new RuntimeStateKey<>(
            SpinMySupermanMod.id("lost_control"),
            RuntimeStateKey.Type.BOOLEAN,
            () -> false,
            RuntimeResetPolicy.ON_STOP,
            true
    ));

    private BuiltinRuntimeStateKeys() {
    }

    /**
     * The empty body is enough: a call initializes the class, which runs the registrations above.
     * This puts the keys in the registry before RuntimeStateContainer.load walks it.
     */
    public static void bootstrap() {
    }
}
