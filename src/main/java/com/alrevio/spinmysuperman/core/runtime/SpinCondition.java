/*
 * A predicate on a SpinStatContext; ALWAYS accepts every context.
 */
package com.alrevio.spinmysuperman.core.runtime;

@FunctionalInterface
public interface SpinCondition {
    SpinCondition ALWAYS = context -> true;

    boolean test(SpinStatContext context);
}
