/*
 * Builds a SpinCondition from a JSON object in which each recognized field adds one check, and the
 * result passes only when every check passes. A null or empty object yields the shared ALWAYS.
 * Unrecognized fields are ignored. A bad surface or ability value throws IllegalArgumentException
 * during parsing, not when the condition is tested.
 */
package com.alrevio.spinmysuperman.core.runtime;

import com.google.gson.JsonObject;
import com.alrevio.spinmysuperman.core.SpinContactSurface;
import com.alrevio.spinmysuperman.core.SpinModuleBranch;
import com.alrevio.spinmysuperman.system.SpinSurfacePhysics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

public final class SpinConditions {
    private SpinConditions() {
    }

    public static SpinCondition fromJson(JsonObject json) {
        if (json == null || json.size() == 0) {
            return SpinCondition.ALWAYS;
        }

        // The returned lambda captures this list, and nothing changes it after this method
        // returns.
        List<SpinCondition> conditions = new ArrayList<>();
        if (json.has("module")) {
            SpinModuleBranch expected = SpinModuleBranch.fromString(GsonHelper.m_13906_(json, "module"));
            conditions.add(context -> context.module() == expected);
        }
        if (json.has("surface")) {
            // Upper-casing with Locale.ROOT lets the JSON name the kind in any case, without
            // depending on the default locale.
            String raw = GsonHelper.m_13906_(json, "surface").toUpperCase(Locale.ROOT);
            SpinSurfacePhysics.Kind expected;
            try {
                expected = SpinSurfacePhysics.Kind.valueOf(raw);
            } catch (Exception exception) {
                throw new IllegalArgumentException("Unknown spin surface condition: " + raw, exception);
            }
            // A null surface fails the check instead of throwing.
            conditions.add(context -> context.surface() != null && context.surface().kind() == expected);
        }
        if (json.has("contact_surface")) {
            SpinContactSurface expected = SpinContactSurface.fromString(GsonHelper.m_13906_(json, "contact_surface"));
            conditions.add(context -> context.contactSurface() == expected);
        }
        if (json.has("ability")) {
            ResourceLocation id = ResourceLocation.m_135820_(GsonHelper.m_13906_(json, "ability"));
            // A null id from the given string is rejected now rather than when the condition is
            // tested.
            if (id == null) {
                throw new IllegalArgumentException("Invalid ability condition resource ID");
            }
            conditions.add(context -> context.ability(id));
        }
        if (json.has("boosting")) {
            boolean expected = GsonHelper.m_13912_(json, "boosting");
            conditions.add(context -> context.boosting() == expected);
        }
        if (json.has("energy_below")) {
            // Both energy bounds are strict: with a threshold of 0.5, a ratio of exactly 0.5 fails
            // both energy_below and energy_above.
            float threshold = GsonHelper.m_13915_(json, "energy_below");
            conditions.add(context -> context.energyRatio() < threshold);
        }
        if (json.has("energy_above")) {
            float threshold = GsonHelper.m_13915_(json, "energy_above");
            conditions.add(context -> context.energyRatio() > threshold);
        }
        if (json.has("angular_below")) {
            float threshold = GsonHelper.m_13915_(json, "angular_below");
            conditions.add(context -> context.data().angularVelocity() < threshold);
        }
        if (json.has("angular_above")) {
            float threshold = GsonHelper.m_13915_(json, "angular_above");
            conditions.add(context -> context.data().angularVelocity() > threshold);
        }
        if (json.has("contact_count_at_least")) {
            int threshold = GsonHelper.m_13927_(json, "contact_count_at_least");
            // Inclusive: a threshold of 2 passes with exactly 2 contacts, and a null surface
            // fails.
            conditions.add(context -> context.surface() != null && context.surface().contactCount() >= threshold);
        }

        // Stops at the first failing check. An object with only unrecognized fields leaves the
        // list empty, so this returns true for every context.
        return context -> {
            for (SpinCondition condition : conditions) {
                if (!condition.test(context)) {
                    return false;
                }
            }
            return true;
        };
    }
}
