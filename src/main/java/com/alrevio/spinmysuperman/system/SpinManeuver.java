/*
 * Lists four named spin maneuvers; it carries no data or behavior.
 */
package com.alrevio.spinmysuperman.system;

public enum SpinManeuver {
    SNAP_TURN,
    SIDE_CUT_LEFT,
    SIDE_CUT_RIGHT,
    GRIP_BURST
}
