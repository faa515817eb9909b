/*
 * Stat modifier operations, each with a phase number that rises by 100 in declaration order, from
 * ADD_BASE at 100 to FINAL_CLAMP at 700.
 */
package com.alrevio.spinmysuperman.core.runtime;

public enum ModifierOperation {
    ADD_BASE(100),
    MULTIPLY_BASE(200),
    ADD_TOTAL(300),
    MULTIPLY_TOTAL(400),
    MINIMUM(500),
    MAXIMUM(600),
    FINAL_CLAMP(700);

    private final int phase;

    ModifierOperation(int phase) {
        this.phase = phase;
    }

    public int phase() {
        return phase;
    }
}
