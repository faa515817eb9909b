/*
 * Lists the stats that SpinStatPipeline resolves. Each stat carries a safe range, and the pipeline
 * always clamps its final value into that range. Each stat also has an identity base value.
 */
package com.alrevio.spinmysuperman.core.runtime;

public enum SpinStat {
    /**
     * Arguments are the safe minimum and maximum. For example, a GRIP that resolves to 10 is
     * returned as 8, and a RESTITUTION of -0.2 becomes 0.
     */
    MASS(0.10F, 32.0F), GRIP(0.05F, 8.0F), TURN_RATE(0.05F, 4.0F), MAX_ENERGY(1.0F, 100000.0F),
    ENERGY_DRAIN(0.0F, 100.0F), CONTACT_DAMAGE(0.0F, 100.0F), RESTITUTION(0.0F, 1.5F),
    INCOMING_BALANCE(0.05F, 5.0F), KNOCKBACK(0.05F, 5.0F), LAUNCH_SPEED(0.0F, 24.0F),
    MAX_ANGULAR_VELOCITY(1.0F, 48.0F), GROUND_SPEED(0.0F, 4.0F), JUMP_POWER(0.0F, 3.0F),
    ACCELERATION(0.25F, 3.0F), RUSH_ACCELERATION(0.25F, 4.0F), DASH_KINETIC(0.25F, 3.0F),
    AIR_CONTROL(0.05F, 3.0F), BRAKE_FORCE(0.25F, 3.0F), HIGH_SPEED_CONTROL(0.15F, 3.0F),
    REVERSE_CORRECTION(0.15F, 3.0F), WALL_RECOVERY(0.15F, 3.0F), INITIAL_SPIN(0.25F, 3.0F),
    SPIN_SUSTAIN(0.25F, 3.0F), SPIN_RECOVERY(0.25F, 3.0F), CRIT_CHANCE(0.0F, 1.0F), CRIT_DAMAGE(1.0F, 4.0F),
    ARMOR_PENETRATION(0.0F, 1.0F), ATTACK_REACH(0.5F, 2.5F), DAMAGE_REDUCTION(0.0F, 0.85F),
    WALL_DAMAGE_REDUCTION(0.0F, 0.85F), LANDING_DAMAGE_REDUCTION(0.0F, 0.85F), ENERGY_REGEN(0.0F, 50.0F);

    private final float safeMinimum;
    private final float safeMaximum;

    SpinStat(float safeMinimum, float safeMaximum) { this.safeMinimum = safeMinimum; this.safeMaximum = safeMaximum; }
    public float safeMinimum() { return safeMinimum; }
    public float safeMaximum() { return safeMaximum; }

    /**
     * Chance, penetration, reduction, regen, drain and contact-damage stats start at 0.
     * CRIT_DAMAGE starts at 1.5, and every other stat starts at 1.
     */
    public float identityBase() {
        return switch (this) {
            case CRIT_CHANCE, ARMOR_PENETRATION, DAMAGE_REDUCTION, WALL_DAMAGE_REDUCTION,
                    LANDING_DAMAGE_REDUCTION, ENERGY_REGEN, ENERGY_DRAIN, CONTACT_DAMAGE -> 0.0F;
            case CRIT_DAMAGE -> 1.5F;
            default -> 1.0F;
        };
    }
}
