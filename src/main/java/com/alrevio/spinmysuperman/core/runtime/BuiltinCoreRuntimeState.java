/*
 * Gives typed access to the BuiltinRuntimeStateKeys entries in a SpinData's runtime state,
 * normalizing some values as they are written. The marked target is held as two entries, a UUID
 * and a remaining tick count; setMarkedTarget, tickMarkedTarget and clearMarkedTarget keep them in
 * step.
 */
package com.alrevio.spinmysuperman.core.runtime;

import com.alrevio.spinmysuperman.capability.SpinData;

import java.util.UUID;

import net.minecraft.util.Mth;

public final class BuiltinCoreRuntimeState {
    private BuiltinCoreRuntimeState() {
    }

    public static int wallStacks(SpinData data) {
        return data.runtimeState().get(BuiltinRuntimeStateKeys.WALL_STACKS);
    }

    public static void setWallStacks(SpinData data, int value) {
        data.runtimeState().set(BuiltinRuntimeStateKeys.WALL_STACKS, Mth.m_14045_(value, 0, 3));
    }

    public static int rainbowPhase(SpinData data) {
        return data.runtimeState().get(BuiltinRuntimeStateKeys.RAINBOW_PHASE);
    }

    public static void setRainbowPhase(SpinData data, int value) {
        // floorMod keeps the phase in 0 to 6 even for negative input: 7 stores 0, and -1 stores 6.
        data.runtimeState().set(BuiltinRuntimeStateKeys.RAINBOW_PHASE, Math.floorMod(value, 7));
    }

    /**
     * Returns null when no target is stored, since that key's default is null.
     */
    public static UUID markedTarget(SpinData data) {
        return data.runtimeState().get(BuiltinRuntimeStateKeys.MARKED_TARGET);
    }

    public static int markedTargetTicks(SpinData data) {
        return data.runtimeState().get(BuiltinRuntimeStateKeys.MARKED_TARGET_TICKS);
    }

    /**
     * A null target removes the target entry, and ticks below 0 are stored as 0. tickMarkedTarget
     * never counts down a count of 0.
     */
    public static void setMarkedTarget(SpinData data, UUID target, int ticks) {
        data.runtimeState().set(BuiltinRuntimeStateKeys.MARKED_TARGET, target);
        data.runtimeState().set(BuiltinRuntimeStateKeys.MARKED_TARGET_TICKS, Math.max(0, ticks));
    }

    public static void clearMarkedTarget(SpinData data) {
        data.runtimeState().remove(BuiltinRuntimeStateKeys.MARKED_TARGET);
        data.runtimeState().remove(BuiltinRuntimeStateKeys.MARKED_TARGET_TICKS);
    }

    /**
     * Counts down only a positive count. Starting from 2, the first call stores 1, and the second
     * stores 0 and removes the target UUID.
     */
    public static void tickMarkedTarget(SpinData data) {
        int ticks = markedTargetTicks(data);
        if (ticks <= 0) {
            return;
        }
        ticks--;
        data.runtimeState().set(BuiltinRuntimeStateKeys.MARKED_TARGET_TICKS, ticks);
        if (ticks == 0) {
            data.runtimeState().remove(BuiltinRuntimeStateKeys.MARKED_TARGET);
        }
    }

    public static boolean lostControl(SpinData data) {
        return data.runtimeState().get(BuiltinRuntimeStateKeys.LOST_CONTROL);
    }

    public static void setLostControl(SpinData data, boolean value) {
        data.runtimeState().set(BuiltinRuntimeStateKeys.LOST_CONTROL, value);
    }
}
