/*
 * RuntimeStateContainer.reset removes every entry whose key has the given policy.
 */
package com.alrevio.spinmysuperman.core.runtime;

public enum RuntimeResetPolicy {
    ON_ABILITY_END,
    ON_STOP,
    ON_CORE_CHANGE,
    PERSISTENT
}
