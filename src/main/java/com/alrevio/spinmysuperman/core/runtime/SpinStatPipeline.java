/*
 * Resolves one stat from a base value plus modifiers, and returns the base, the final value and a
 * trace of each step. Definition and runtime modifiers are merged, then filtered to the requested
 * stat and to those whose condition passes for the context. They are sorted and folded into
 * running add and multiply totals. The value is recomputed from those totals after every step, and
 * the final value is clamped into the stat's safe range.
 */
package com.alrevio.spinmysuperman.core.runtime;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class SpinStatPipeline {
    public static ResolvedStat resolve(
            SpinStat stat,
            float baseValue,
            SpinStatContext context,
            List<SpinStatModifier> definitionModifiers,
            List<SpinStatModifier> runtimeModifiers) {
        // Copying into a fresh list keeps the callers' lists untouched by the removeIf and sort
        // below. A null list simply contributes nothing.
        List<SpinStatModifier> applied = new ArrayList<>();
        if (definitionModifiers != null) {
            applied.addAll(definitionModifiers);
        }
        if (runtimeModifiers != null) {
            applied.addAll(runtimeModifiers);
        }
        applied.removeIf(modifier -> modifier.stat() != stat || !modifier.condition().test(context));
        // Order is by operation phase, then ascending priority, then source text. Each step
        // recomputes from the totals, so the final value is the same in any order up to float
        // rounding, but the recorded before and after values follow this order.
        applied.sort(Comparator
                .comparingInt((SpinStatModifier modifier) -> modifier.operation().phase())
                .thenComparingInt(SpinStatModifier::priority)
                .thenComparing(modifier -> modifier.source().toString()));

        // A NaN or infinite base is treated as 0.
        float base = finite(baseValue, 0.0F);
        float value = base;
        float addBase = 0.0F;
        float multiplyBase = 1.0F;
        float addTotal = 0.0F;
        float multiplyTotal = 1.0F;
        // With no MINIMUM or MAXIMUM modifier, these bounds leave the value unclamped.
        float minimum = -Float.MAX_VALUE;
        float maximum = Float.MAX_VALUE;
        List<StatContribution> contributions = new ArrayList<>();

        for (SpinStatModifier modifier : applied) {
            float before = value;
            switch (modifier.operation()) {
                case ADD_BASE -> addBase += modifier.amount();
                case MULTIPLY_BASE -> multiplyBase *= modifier.amount();
                case ADD_TOTAL -> addTotal += modifier.amount();
                case MULTIPLY_TOTAL -> multiplyTotal *= modifier.amount();
                case MINIMUM -> minimum = Math.max(minimum, modifier.amount());
                case MAXIMUM -> maximum = Math.min(maximum, modifier.amount());
                // A FINAL_CLAMP modifier supplied in the list lowers the maximum exactly as
                // MAXIMUM does.
                case FINAL_CLAMP -> maximum = Math.min(maximum, modifier.amount());
                default -> {
                }
            }
            // Example: base 10, ADD_BASE 2, MULTIPLY_BASE 1.5, ADD_TOTAL 1 and MULTIPLY_TOTAL 2
            // give ((10+2)*1.5+1)*2 = 38.
            value = (((base + addBase) * multiplyBase) + addTotal) * multiplyTotal;
            // If the minimum exceeds the maximum, the minimum wins. For example, min 5 and max 3
            // yield 5.
            value = Math.max(minimum, Math.min(maximum, value));
            // Overflow to infinity or NaN falls back to the base, not to the previous step's
            // value.
            value = finite(value, base);
            contributions.add(new StatContribution(
                    modifier.source(), modifier.labelKey(), modifier.operation(),
                    modifier.amount(), before, value));
        }

        // With no matching modifiers, value is still the base here.
        float unclamped = finite(value, base);
        float finalValue = Math.max(stat.safeMinimum(), Math.min(stat.safeMaximum(), unclamped));
        // Float.compare records the extra entry only when the safe range actually changed the
        // value. Example: CRIT_CHANCE 1.3 is logged going from 1.3 to 1.0.
        if (Float.compare(unclamped, finalValue) != 0) {
            contributions.add(new StatContribution(
                    new ResourceLocation("spinmysuperman", "runtime/final_clamp"),
                    "modifier.spinmysuperman.final_clamp",
                    ModifierOperation.FINAL_CLAMP,
                    finalValue,
                    unclamped,
                    finalValue));
        }
        return new ResolvedStat(base, finalValue, contributions);
    }

    private static float finite(float value, float fallback) {
        return Float.isFinite(value) ? value : fallback;
    }

    private SpinStatPipeline() {
    }
}
