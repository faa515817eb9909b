/*
 * Defines four fixed presets, and asProfile turns each into a SpinLoadoutProfile that holds its
 * six values followed by 1f, 0f, 0f and an empty list.
 */
package com.alrevio.spinmysuperman.loadout;

import java.util.List;

public enum SpinFeelPreset {
    /**
     * Arguments follow the constructor order mass, grip, turn, speed, jump, damage, so LIGHT has
     * mass 0.82 and jump 1.08.
     */
    LIGHT(0.82f, 0.92f, 1.18f, 1.12f, 1.08f, 0.94f),
    HEAVY(1.28f, 1.16f, 0.78f, 0.86f, 0.90f, 1.12f),
    ICE(0.94f, 0.62f, 1.08f, 1.06f, 1.00f, 0.98f),
    AIR(0.88f, 0.90f, 1.10f, 1.04f, 1.22f, 0.96f);

    private final float mass;
    private final float grip;
    private final float turn;
    private final float speed;
    private final float jump;
    private final float damage;

    SpinFeelPreset(float mass, float grip, float turn, float speed, float jump, float damage) {
        this.mass = mass;
        this.grip = grip;
        this.turn = turn;
        this.speed = speed;
        this.jump = jump;
        this.damage = damage;
    }

    public SpinLoadoutProfile asProfile() {
        return new SpinLoadoutProfile(mass, grip, turn, speed, jump, damage, 1f, 0f, 0f, List.of());
    }
}
