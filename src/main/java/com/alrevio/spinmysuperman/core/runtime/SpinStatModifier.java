/*
 * Describes one stat modifier and parses it from a JSON object: source, target stat, operation,
 * amount, priority, activation condition and label key. SpinStatPipeline keeps the modifiers for
 * the stat it is resolving whose condition passes. It then orders them by operation phase,
 * priority and source.
 */
package com.alrevio.spinmysuperman.core.runtime;

import com.google.gson.JsonObject;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

public record SpinStatModifier(
        ResourceLocation source,
        SpinStat stat,
        ModifierOperation operation,
        float amount,
        int priority,
        SpinCondition condition,
        String labelKey) {

    /**
     * defaultSource must be non-null, because its string form is the fallback "source" value.
     */
    public static SpinStatModifier fromJson(ResourceLocation defaultSource, JsonObject json) {
        ResourceLocation source = ResourceLocation.m_135820_(GsonHelper.m_13851_(json, "source", defaultSource.toString()));
        // If the given "source" does not parse, the modifier is attributed to the default source
        // instead.
        if (source == null) {
            source = defaultSource;
        }

        // Stat and operation names are trimmed and upper-cased, so " grip " selects GRIP. A name
        // with no enum constant makes valueOf throw IllegalArgumentException.
        SpinStat stat = SpinStat.valueOf(GsonHelper.m_13906_(json, "stat").trim().toUpperCase(Locale.ROOT));
        ModifierOperation operation = ModifierOperation.valueOf(GsonHelper.m_13906_(json, "operation")
                .trim().toUpperCase(Locale.ROOT));
        float amount = GsonHelper.m_13915_(json, "amount");
        // NaN and infinite amounts are refused here rather than left for the pipeline's fallback
        // to absorb.
        if (!Float.isFinite(amount)) {
            throw new IllegalArgumentException("Non-finite modifier amount for " + source);
        }
        int priority = GsonHelper.m_13824_(json, "priority", 0);
        // When there is no "when" object, the modifier always applies.
        SpinCondition condition = json.has("when")
                ? SpinConditions.fromJson(json.getAsJsonObject("when"))
                : SpinCondition.ALWAYS;
        // The default label is "modifier." followed by the source id's two parts, joined with
        // dots.
        String label = GsonHelper.m_13851_(json, "label_key", "modifier." + source.m_135827_()
                + "." + source.m_135815_());
        return new SpinStatModifier(source, stat, operation, amount, priority, condition, label);
    }
}
