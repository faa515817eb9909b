/*
 * Defines four effect kinds; ordinals follow declaration order.
 */
package com.alrevio.spinmysuperman.system;

public enum SpinEffectKind { DAMAGE, KNOCKBACK, CONTROL, TELEPORT }
