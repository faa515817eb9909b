/*
 * Declares the mod's common Forge configuration and hands out its values to game code. The static
 * initializer builds every entry in five sections (combat, physics, feel, network, spinMobs) and
 * only then assigns SPEC. Readers go through the private cfg helper, which returns each entry's
 * default until Forge has loaded the spec. The feel preset bends several tuning values: ARCADE and
 * SIMULATION clamp the configured number toward an easier or harsher bound, while STANDARD passes
 * it through unchanged. Other accessors just convert the stored double to float.
 */
package com.alrevio.spinmysuperman.config;

import com.alrevio.spinmysuperman.spinmob.SpinMobMode;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SpinCommonConfig {
    /**
     * Assigned last in the static block, after every entry has been defined, so it stays null
     * while the block is running; an accessor called from that block would fail inside cfg.
     */
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.DoubleValue PLAYER_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue MOB_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue KNOCKBACK_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue BASE_MAX_GROUND_SPEED;
    public static final ForgeConfigSpec.DoubleValue MAX_ANGULAR_VELOCITY;
    public static final ForgeConfigSpec.DoubleValue CONTACT_RADIUS;
    public static final ForgeConfigSpec.IntValue CONTACT_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.BooleanValue FRIENDLY_FIRE;
    public static final ForgeConfigSpec.BooleanValue REACTION_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue BREAK_FRAGILE_BLOCKS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_CREATIVE_FLIGHT_SPIN;
    public static final ForgeConfigSpec.BooleanValue ALLOW_SPIN_WHILE_CARRYING;
    public static final ForgeConfigSpec.BooleanValue ALLOW_VISUAL_CARRIED_SPIN;
    public static final ForgeConfigSpec.IntValue STATE_SYNC_INTERVAL;
    /**
     * Read by most accessors below, so changing the preset can override what a user typed for
     * cruise drain, turn authority, intent pull, both regen multipliers and target assist.
     */
    public static final ForgeConfigSpec.EnumValue<FeelPreset> FEEL_PRESET;
    public static final ForgeConfigSpec.DoubleValue CRUISE_DRAIN_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue ENERGY_DRAIN_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue ANGULAR_DECAY_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue BOOST_MAINTAIN_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue MIN_TURN_AUTHORITY;
    public static final ForgeConfigSpec.DoubleValue INTENT_PULL_SCALE;
    public static final ForgeConfigSpec.DoubleValue SNAP_TURN_COST;
    public static final ForgeConfigSpec.DoubleValue SIDE_CUT_COST;
    public static final ForgeConfigSpec.DoubleValue GRIP_BURST_COST;
    public static final ForgeConfigSpec.EnumValue<TargetAssist> TARGET_ASSIST;
    public static final ForgeConfigSpec.DoubleValue COMBAT_REGEN_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue COMBAT_TAKEN_REGEN_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue HIT_TAKEN_MIN_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue PHASE_CORRECT_SOFT;
    public static final ForgeConfigSpec.DoubleValue PHASE_CORRECT_HARD_DEGREES;
    public static final ForgeConfigSpec.BooleanValue SPIN_MOBS_ENABLED;
    public static final ForgeConfigSpec.EnumValue<SpinMobMode> DEFAULT_HOSTILE_MODE;
    public static final ForgeConfigSpec.DoubleValue DEFAULT_HOSTILE_CHANCE;
    public static final ForgeConfigSpec.EnumValue<SpinMobMode> DEFAULT_NEUTRAL_MODE;
    public static final ForgeConfigSpec.EnumValue<SpinMobMode> DEFAULT_PASSIVE_MODE;
    public static final ForgeConfigSpec.BooleanValue CONVERT_EXISTING_MOBS;
    public static final ForgeConfigSpec.BooleanValue MOB_VS_MOB_COLLISION;
    public static final ForgeConfigSpec.BooleanValue SPIN_MOB_BLOCK_DAMAGE;
    public static final ForgeConfigSpec.IntValue MAX_ACTIVE_SPIN_MOBS_PER_PLAYER;
    public static final ForgeConfigSpec.DoubleValue SAME_FACTION_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue SPIN_MOB_SYNC_INTERVAL;
    public static final ForgeConfigSpec.BooleanValue ENABLE_HIDDEN_MOBS;
    public static final ForgeConfigSpec.BooleanValue FORCE_GLOBAL_MOB_MODES;

    /**
     * STANDARD uses the configured numbers as they are; the other two presets only clamp, so a
     * value already past the preset's bound is kept.
     */
    public enum FeelPreset { ARCADE, STANDARD, SIMULATION }
    /**
     * Declared from weakest to strongest; only targetAssist() resolves the effective level from
     * this and the preset.
     */
    public enum TargetAssist { OFF, LOW, MED }

    // Uses the default value until the config spec has been loaded.
    private static <T> T cfg(ForgeConfigSpec.ConfigValue<T> value) {
        // Because of this fallback, code that runs before the config file is read gets the
        // built-in defaults, such as 0.45 for cruise drain, instead of failing.
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    /**
     * ARCADE caps drain at 0.35 and SIMULATION raises it to at least 0.70. With the default 0.45
     * that gives 0.35, 0.45 and 0.70 for ARCADE, STANDARD and SIMULATION; a configured 1.2 stays
     * 1.2 under SIMULATION but drops to 0.35 under ARCADE.
     */
    public static double cruiseDrainMultiplier() {
        return switch (cfg(FEEL_PRESET)) {
            case ARCADE -> Math.min(cfg(CRUISE_DRAIN_MULTIPLIER), 0.35);
            case SIMULATION -> Math.max(cfg(CRUISE_DRAIN_MULTIPLIER), 0.70);
            default -> cfg(CRUISE_DRAIN_MULTIPLIER);
        };
    }

    /**
     * The clamps run the other way from cruise drain: ARCADE lifts authority to at least 0.20 and
     * SIMULATION caps it at 0.06, so the default 0.12 becomes 0.20 or 0.06.
     */
    public static double minTurnAuthority() {
        return switch (cfg(FEEL_PRESET)) {
            case ARCADE -> Math.max(cfg(MIN_TURN_AUTHORITY), 0.20);
            case SIMULATION -> Math.min(cfg(MIN_TURN_AUTHORITY), 0.06);
            default -> cfg(MIN_TURN_AUTHORITY);
        };
    }

    /**
     * The default 0.35 becomes 0.50 under ARCADE and 0.18 under SIMULATION; a configured 0.8
     * survives ARCADE but becomes 0.18 under SIMULATION.
     */
    public static double intentPullScale() {
        return switch (cfg(FEEL_PRESET)) {
            case ARCADE -> Math.max(cfg(INTENT_PULL_SCALE), 0.50);
            case SIMULATION -> Math.min(cfg(INTENT_PULL_SCALE), 0.18);
            default -> cfg(INTENT_PULL_SCALE);
        };
    }

    /**
     * ARCADE guarantees at least 1.4 and SIMULATION at most 0.6, so the default 1.0 yields 1.4 or
     * 0.6, while a configured 2.0 stays 2.0 under ARCADE.
     */
    public static double combatRegenMultiplier() {
        return switch (cfg(FEEL_PRESET)) {
            case ARCADE -> Math.max(cfg(COMBAT_REGEN_MULTIPLIER), 1.4);
            case SIMULATION -> Math.min(cfg(COMBAT_REGEN_MULTIPLIER), 0.6);
            default -> cfg(COMBAT_REGEN_MULTIPLIER);
        };
    }

    /**
     * Same shape as the dealt-hit multiplier with its own bounds: the default 1.0 yields 1.25
     * under ARCADE and 0.55 under SIMULATION.
     */
    public static double combatTakenRegenMultiplier() {
        return switch (cfg(FEEL_PRESET)) {
            case ARCADE -> Math.max(cfg(COMBAT_TAKEN_REGEN_MULTIPLIER), 1.25);
            case SIMULATION -> Math.min(cfg(COMBAT_TAKEN_REGEN_MULTIPLIER), 0.55);
            default -> cfg(COMBAT_TAKEN_REGEN_MULTIPLIER);
        };
    }

    /**
     * Not affected by the preset; only narrowed to float.
     */
    public static float hitTakenMinDamage() {
        return cfg(HIT_TAKEN_MIN_DAMAGE).floatValue();
    }

    /**
     * ARCADE replaces only OFF with MED and leaves LOW or MED as configured. SIMULATION returns
     * OFF whatever was configured, so LOW there becomes OFF.
     */
    public static TargetAssist targetAssist() {
        TargetAssist configured = cfg(TARGET_ASSIST);
        return switch (cfg(FEEL_PRESET)) {
            case ARCADE -> configured == TargetAssist.OFF ? TargetAssist.MED : configured;
            case SIMULATION -> TargetAssist.OFF;
            default -> configured;
        };
    }

    /**
     * These last five accessors ignore the preset and narrow the stored double to float.
     */
    public static float energyDrainMultiplier() {
        return cfg(ENERGY_DRAIN_MULTIPLIER).floatValue();
    }

    public static float boostMaintainMultiplier() {
        return cfg(BOOST_MAINTAIN_MULTIPLIER).floatValue();
    }

    public static float angularDecayMultiplier() {
        return cfg(ANGULAR_DECAY_MULTIPLIER).floatValue();
    }

    public static float phaseCorrectSoft() {
        return cfg(PHASE_CORRECT_SOFT).floatValue();
    }

    public static float phaseCorrectHardDegrees() {
        return cfg(PHASE_CORRECT_HARD_DEGREES).floatValue();
    }

    static {
        // Each push opens a section that the matching pop closes, so keys land at paths such as
        // combat.playerDamageMultiplier. A missing pop would nest every later section inside the
        // previous one.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.push("combat");
        PLAYER_DAMAGE_MULTIPLIER = builder
                .comment("Contact damage against players.")
                .defineInRange("playerDamageMultiplier", 0.82, 0.0, 5.0);
        MOB_DAMAGE_MULTIPLIER = builder
                .comment("Contact damage against non-player living entities.")
                .defineInRange("mobDamageMultiplier", 1.0, 0.0, 10.0);
        KNOCKBACK_MULTIPLIER = builder.defineInRange("knockbackMultiplier", 1.0, 0.0, 5.0);
        // Bounds are enforced by Forge. An out-of-range value in the file is corrected back into
        // 0.35 to 1.5 rather than passed through.
        CONTACT_RADIUS = builder.defineInRange("contactRadius", 0.68, 0.35, 1.5);
        // Counted in ticks; the range keeps at least 2 ticks between repeated contacts.
        CONTACT_COOLDOWN_TICKS = builder.defineInRange("contactCooldownTicks", 8, 2, 30);
        FRIENDLY_FIRE = builder.define("friendlyFire", true);
        REACTION_DAMAGE = builder
                .comment("Small self-damage for unsafe emergency braking at extreme speed.")
                .define("emergencyBrakeReactionDamage", true);
        COMBAT_REGEN_MULTIPLIER = builder
                .comment("Scales energy restored on effective contact hits dealt.")
                .defineInRange("combatRegenMultiplier", 1.0, 0.0, 3.0);
        COMBAT_TAKEN_REGEN_MULTIPLIER = builder
                .comment("Scales energy restored when spinning and taking effective damage.")
                .defineInRange("combatTakenRegenMultiplier", 1.0, 0.0, 3.0);
        HIT_TAKEN_MIN_DAMAGE = builder
                .comment("Minimum LivingHurt amount to count as an effective hit taken for energy restore.")
                .defineInRange("hitTakenMinDamage", 1.0, 0.0, 20.0);
        // Closes combat before physics opens, keeping the two sections as siblings.
        builder.pop();

        builder.push("physics");
        BASE_MAX_GROUND_SPEED = builder
                .comment("Blocks per tick before core modifiers.")
                .defineInRange("baseMaxGroundSpeed", 0.92, 0.15, 2.0);
        MAX_ANGULAR_VELOCITY = builder
                .comment("Visual and combat rotations per second.")
                .defineInRange("maxAngularVelocity", 32.0, 3.0, 48.0);
        BREAK_FRAGILE_BLOCKS = builder.define("breakFragileBlocks", false);
        ALLOW_CREATIVE_FLIGHT_SPIN = builder.define("allowCreativeFlightSpin", false);
        ALLOW_SPIN_WHILE_CARRYING = builder
                .comment("Allow starting/maintaining full combat spin while Carry On is carrying another entity.")
                .define("allowSpinWhileCarrying", false);
        ALLOW_VISUAL_CARRIED_SPIN = builder
                .comment("When carried by another player (Carry On), keep visual-only spin instead of force-stopping.")
                .define("allowVisualCarriedSpin", true);
        builder.pop();

        builder.push("feel");
        FEEL_PRESET = builder
                .comment("Arcade = long cruise / easy turn. Simulation = heavy inertia.")
                .defineEnum("feelPreset", FeelPreset.STANDARD);
        // Holds only the user's number; callers should read cruiseDrainMultiplier() so the preset
        // clamps apply.
        CRUISE_DRAIN_MULTIPLIER = builder
                .comment("Scales non-boost cruise energy drain. 0.45 ≈ doubles azure cruise time.")
                .defineInRange("cruiseDrainMultiplier", 0.45, 0.15, 2.0);
        ENERGY_DRAIN_MULTIPLIER = builder
                .defineInRange("energyDrainMultiplier", 1.0, 0.25, 2.0);
        ANGULAR_DECAY_MULTIPLIER = builder
                .comment("<1 slows natural spindown decay.")
                .defineInRange("angularDecayMultiplier", 1.0, 0.4, 2.0);
        BOOST_MAINTAIN_MULTIPLIER = builder
                .comment("When near max angular, boost costs cruise*this instead of full boostDrain.")
                .defineInRange("boostMaintainMultiplier", 1.15, 0.5, 3.0);
        MIN_TURN_AUTHORITY = builder
                .defineInRange("minTurnAuthority", 0.12, 0.0, 0.55);
        INTENT_PULL_SCALE = builder
                .defineInRange("intentPullScale", 0.35, 0.0, 1.0);
        // These three costs share the range 0 to 200, and 0 makes the manoeuvre free.
        SNAP_TURN_COST = builder.defineInRange("snapTurnCost", 25.0, 0.0, 200.0);
        SIDE_CUT_COST = builder.defineInRange("sideCutCost", 20.0, 0.0, 200.0);
        GRIP_BURST_COST = builder.defineInRange("gripBurstCost", 18.0, 0.0, 200.0);
        // Raw choice; targetAssist() may lift or drop it depending on the preset.
        TARGET_ASSIST = builder.defineEnum("targetAssist", TargetAssist.LOW);
        PHASE_CORRECT_SOFT = builder.defineInRange("phaseCorrectSoft", 0.15, 0.0, 1.0);
        // Measured in degrees between 30 and 180, unlike the soft correction, which is a 0 to 1
        // fraction.
        PHASE_CORRECT_HARD_DEGREES = builder.defineInRange("phaseCorrectHardDegrees", 90.0, 30.0, 180.0);
        builder.pop();

        builder.push("network");
        // Key network.stateSyncIntervalTicks; it is separate from the similarly named
        // spinMobs.syncIntervalTicks defined later.
        STATE_SYNC_INTERVAL = builder.defineInRange("stateSyncIntervalTicks", 4, 1, 20);
        builder.pop();

        builder.push("spinMobs");
        // The key is plain "enabled", but it lives under spinMobs, so its full path is
        // spinMobs.enabled.
        SPIN_MOBS_ENABLED = builder.comment("Enable spin variants on vanilla living entities.").define("enabled", true);
        DEFAULT_HOSTILE_MODE = builder.defineEnum("defaultHostileMode", SpinMobMode.COEXIST);
        // A probability from 0 to 1, so the default 0.12 means 12 percent.
        DEFAULT_HOSTILE_CHANCE = builder.defineInRange("defaultHostileChance", 0.12, 0.0, 1.0);
        DEFAULT_NEUTRAL_MODE = builder.defineEnum("defaultNeutralMode", SpinMobMode.TRANSFORM);
        DEFAULT_PASSIVE_MODE = builder.defineEnum("defaultPassiveMode", SpinMobMode.TRANSFORM);
        CONVERT_EXISTING_MOBS = builder
                .comment("If false, entities loaded from old chunks stay normal unless they already carry spin mob data.")
                .define("convertExistingMobs", false);
        MOB_VS_MOB_COLLISION = builder.define("mobVsMobCollision", true);
        SPIN_MOB_BLOCK_DAMAGE = builder.define("spinMobBlockDamage", false);
        // The range allows 0, so the per-player cap can be set to none at all.
        MAX_ACTIVE_SPIN_MOBS_PER_PLAYER = builder.defineInRange("maxActiveSpinMobsPerPlayer", 8, 0, 32);
        SAME_FACTION_DAMAGE_MULTIPLIER = builder
                .comment("Same-faction mobs keep full push but deal reduced contact damage.")
                .defineInRange("sameFactionDamageMultiplier", 0.15, 0.0, 1.0);
        SPIN_MOB_SYNC_INTERVAL = builder.defineInRange("syncIntervalTicks", 5, 1, 20);
        ENABLE_HIDDEN_MOBS = builder.define("enableHiddenMobs", false);
        FORCE_GLOBAL_MOB_MODES = builder
                .comment("When true, hostile/neutral/passive global modes override explicit per-mob JSON modes. NORMAL_ONLY boss safety still follows JSON.")
                .define("forceGlobalCategoryModes", false);
        builder.pop();

        // Built after every define, so all entries above belong to the spec; SPEC being assigned
        // here is what lets cfg work afterwards.
        SPEC = builder.build();
    }

    /**
     * Private and empty so the class serves only as a static holder and is never instantiated.
     */
    private SpinCommonConfig() {
    }
}
