/*
 * Hooks that a core implementation can override to react to lifecycle events and to add stat
 * modifiers; every method except id has a no-op or pass-through default.
 */
package com.alrevio.spinmysuperman.core.runtime.behavior;

import com.alrevio.spinmysuperman.core.runtime.SpinStatContext;
import com.alrevio.spinmysuperman.core.runtime.SpinStatModifier;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public interface SpinCoreBehavior {
    ResourceLocation id();

    /**
     * Defaults to adding no modifiers.
     */
    default List<SpinStatModifier> runtimeModifiers(SpinStatContext context) {
        return List.of();
    }

    default void onLaunch(SpinCoreContext context) {
    }

    default void onTick(SpinCoreContext context) {
    }

    /**
     * Returns the damage to use for this hit; the default passes rawDamage through unchanged, as
     * onIncomingContact does.
     */
    default float onContact(SpinContactContext context) {
        return context.rawDamage();
    }

    default float onIncomingContact(SpinContactContext context) {
        return context.rawDamage();
    }

    default void onNearMiss(SpinContactContext context) {
    }

    default void onWallRebound(SpinCoreContext context) {
    }

    default void onAbilityActivated(SpinCoreContext context, boolean ultimate) {
    }

    default void onAbilityEnded(SpinCoreContext context) {
    }

    default void onStop(SpinCoreContext context) {
    }
}
