/*
 * Reasons a spin can end, from braking and empty energy to death, teleport, invalid packets and
 * commands.
 */
package com.alrevio.spinmysuperman.capability;

public enum SpinStopReason {
    NONE,
    NORMAL_BRAKE,
    EMERGENCY_BRAKE,
    AIR_BRAKE,
    ENERGY_EMPTY,
    LAUNCHER_LOST,
    BALANCE_BROKEN,
    FORCED_STATE,
    DEATH,
    TELEPORT,
    INVALID_PACKET,
    COMMAND
}
