/*
 * Holds one mob's spin settings as an immutable record and builds it from a JSON object. fromJson
 * reads the entity id first, then the mode, prototype and trigger names. The enum values chosen
 * there feed the default helpers: the mode picks the trigger name passed in, and the prototype
 * picks the mass, speed, damage and other physics values passed for each key. Feature tags are
 * upper-cased when parsed and again on lookup in feature, so both sides compare in the same case.
 */
package com.alrevio.spinmysuperman.spinmob;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

/**
 * Component order must match the argument order in fromJson's constructor call; most components
 * are floats, so swapping two of them would still compile.
 */
public record SpinMobDefinition(
        ResourceLocation entityId,
        SpinMobMode mode,
        double chance,
        SpinMobPrototype prototype,
        SpinMobTrigger trigger,
        float mass,
        float maxAngularVelocity,
        float acceleration,
        float maxLinearSpeed,
        float turnRate,
        float restitution,
        float contactDamage,
        int windupTicks,
        int activeTicks,
        int cooldownTicks,
        boolean harmful,
        boolean blockDamage,
        float spinPhaseHealth,
        float worldAxisPhaseHealth,
        float finalSpinHealth,
        boolean counterSpinBonus,
        boolean counterSpinRequired,
        float cameraShake,
        boolean randomizeSpinDirection,
        Set<String> features
) {
    /**
     * Throws IllegalArgumentException only when the entity id comes back null; a bad mode,
     * prototype or trigger name is absorbed by enumValue's fallback instead of being thrown.
     */
    public static SpinMobDefinition fromJson(JsonObject json) {
        ResourceLocation entity = ResourceLocation.m_135820_(GsonHelper.m_13906_(json, "entity"));
        if (entity == null) {
            throw new IllegalArgumentException("Missing or invalid entity id");
        }
        // Mode must be parsed before the trigger, because defaultTrigger(mode) supplies the
        // trigger name passed in; e.g. mode "phased" becomes PHASED and yields "HEALTH_PHASE".
        SpinMobMode mode = enumValue(SpinMobMode.class, GsonHelper.m_13851_(json, "mode", "INHERIT"), SpinMobMode.INHERIT);
        SpinMobPrototype prototype = enumValue(SpinMobPrototype.class, GsonHelper.m_13851_(json, "prototype", "HAMMER_DISK"), SpinMobPrototype.HAMMER_DISK);
        // An unrecognised trigger string falls back to TARGET_ACQUIRED, not to the mode's own
        // default; e.g. mode SPIN_ONLY with trigger "sometimes" ends up as TARGET_ACQUIRED.
        SpinMobTrigger trigger = enumValue(SpinMobTrigger.class, GsonHelper.m_13851_(json, "trigger", defaultTrigger(mode)), SpinMobTrigger.TARGET_ACQUIRED);
        Set<String> features = new HashSet<>();
        // A missing "features" value, or one that is not an array, is treated as an empty list and
        // gives an empty set.
        JsonArray array = json.has("features") && json.get("features").isJsonArray() ? json.getAsJsonArray("features") : new JsonArray();
        for (JsonElement element : array) {
            // Only primitives are kept, so nested objects or arrays are skipped silently; entries
            // that differ only in case collapse to one, e.g. ["glow", "GLOW"] yields {GLOW}.
            if (element.isJsonPrimitive()) {
                features.add(element.getAsString().toUpperCase(Locale.ROOT));
            }
        }
        // Each GsonHelper call is keyed by name and given either a fixed literal or a
        // prototype-derived value; e.g. a WORLD_AXIS entry passes 4.0 alongside "mass" while a
        // HAMMER_DISK entry passes 1.45. The feature set is wrapped as unmodifiable, so callers
        // can't add tags after construction.
        return new SpinMobDefinition(
                entity,
                mode,
                GsonHelper.m_144742_(json, "chance", 0.12D),
                prototype,
                trigger,
                GsonHelper.m_13820_(json, "mass", defaultMass(prototype)),
                GsonHelper.m_13820_(json, "maxAngularVelocity", defaultAngular(prototype)),
                GsonHelper.m_13820_(json, "acceleration", defaultAcceleration(prototype)),
                GsonHelper.m_13820_(json, "maxLinearSpeed", defaultSpeed(prototype)),
                GsonHelper.m_13820_(json, "turnRate", defaultTurn(prototype)),
                GsonHelper.m_13820_(json, "restitution", defaultRestitution(prototype)),
                GsonHelper.m_13820_(json, "contactDamage", defaultDamage(prototype)),
                GsonHelper.m_13824_(json, "windupTicks", 24),
                GsonHelper.m_13824_(json, "activeTicks", 120),
                GsonHelper.m_13824_(json, "cooldownTicks", 100),
                GsonHelper.m_13855_(json, "harmful", true),
                GsonHelper.m_13855_(json, "blockDamage", false),
                GsonHelper.m_13820_(json, "spinPhaseHealth", 0.70F),
                GsonHelper.m_13820_(json, "worldAxisPhaseHealth", 0.35F),
                GsonHelper.m_13820_(json, "finalSpinHealth", 0.10F),
                GsonHelper.m_13855_(json, "counterSpinBonus", false),
                GsonHelper.m_13855_(json, "counterSpinRequired", false),
                GsonHelper.m_13820_(json, "cameraShake", 0.35F),
                GsonHelper.m_13855_(json, "randomizeSpinDirection", true),
                Collections.unmodifiableSet(features)
        );
    }

    /**
     * Upper-cases the key with Locale.ROOT so lookups match the stored tags in any case; e.g.
     * feature("glow") finds a tag parsed from "Glow".
     */
    public boolean feature(String key) {
        return this.features.contains(key.toUpperCase(Locale.ROOT));
    }

    /**
     * INHERIT, COEXIST and TRANSFORM reach the default branch and get TARGET_ACQUIRED.
     */
    private static String defaultTrigger(SpinMobMode mode) {
        return switch (mode) {
            case SPIN_ONLY -> "ALWAYS";
            case PHASED, RANDOM_PER_FIGHT -> "HEALTH_PHASE";
            case NORMAL_ONLY -> "NEVER";
            default -> "TARGET_ACQUIRED";
        };
    }

    /**
     * Upper-cases the name before lookup so JSON may use any case. An unknown name throws
     * IllegalArgumentException and a null value throws NullPointerException; both are caught and
     * the fallback is returned.
     */
    private static <T extends Enum<T>> T enumValue(Class<T> type, String value, T fallback) {
        try {
            return Enum.valueOf(type, value.toUpperCase(Locale.ROOT));
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * These switch expressions list every prototype and have no default branch, so adding a
     * SpinMobPrototype constant fails compilation until each table gets a case.
     */
    private static float defaultMass(SpinMobPrototype prototype) {
        return switch (prototype) {
            case HAMMER_DISK -> 1.45F;
            case AGILE_DISK -> 0.72F;
            case MARBLE_DISK -> 0.85F;
            case RANGED_ORBIT -> 0.90F;
            case WALL_WHEEL -> 0.82F;
            case AQUATIC_DRILL -> 1.00F;
            case FLYING_ROTOR -> 0.88F;
            case FIXED_TURRET -> 1.30F;
            case WORLD_AXIS -> 4.0F;
        };
    }

    private static float defaultAngular(SpinMobPrototype prototype) {
        return switch (prototype) {
            case HAMMER_DISK -> 6.0F;
            case AGILE_DISK -> 9.5F;
            case MARBLE_DISK -> 8.0F;
            case RANGED_ORBIT -> 6.5F;
            case WALL_WHEEL -> 8.5F;
            case AQUATIC_DRILL -> 9.0F;
            case FLYING_ROTOR -> 8.0F;
            case FIXED_TURRET -> 5.5F;
            case WORLD_AXIS -> 7.0F;
        };
    }

    private static float defaultAcceleration(SpinMobPrototype prototype) {
        return switch (prototype) {
            case HAMMER_DISK -> 0.018F;
            case AGILE_DISK -> 0.034F;
            case MARBLE_DISK -> 0.026F;
            case RANGED_ORBIT -> 0.020F;
            case WALL_WHEEL -> 0.028F;
            case AQUATIC_DRILL -> 0.032F;
            case FLYING_ROTOR -> 0.028F;
            case FIXED_TURRET -> 0.006F;
            case WORLD_AXIS -> 0.014F;
        };
    }

    private static float defaultSpeed(SpinMobPrototype prototype) {
        return switch (prototype) {
            case HAMMER_DISK -> 0.34F;
            case AGILE_DISK -> 0.48F;
            case MARBLE_DISK -> 0.44F;
            case RANGED_ORBIT -> 0.32F;
            case WALL_WHEEL -> 0.40F;
            case AQUATIC_DRILL -> 0.52F;
            case FLYING_ROTOR -> 0.46F;
            case FIXED_TURRET -> 0.12F;
            case WORLD_AXIS -> 0.58F;
        };
    }

    private static float defaultTurn(SpinMobPrototype prototype) {
        return switch (prototype) {
            case HAMMER_DISK -> 0.55F;
            case AGILE_DISK -> 1.45F;
            case MARBLE_DISK -> 0.95F;
            case RANGED_ORBIT -> 1.10F;
            case WALL_WHEEL -> 1.00F;
            case AQUATIC_DRILL -> 0.90F;
            case FLYING_ROTOR -> 1.05F;
            case FIXED_TURRET -> 0.35F;
            case WORLD_AXIS -> 0.62F;
        };
    }

    /**
     * Only MARBLE_DISK (0.92) and WORLD_AXIS (0.45) differ; every other prototype gets 0.58,
     * including any added later, and no compile error flags it.
     */
    private static float defaultRestitution(SpinMobPrototype prototype) {
        return prototype == SpinMobPrototype.MARBLE_DISK ? 0.92F : prototype == SpinMobPrototype.WORLD_AXIS ? 0.45F : 0.58F;
    }

    private static float defaultDamage(SpinMobPrototype prototype) {
        return switch (prototype) {
            case HAMMER_DISK -> 5.5F;
            case AGILE_DISK -> 3.2F;
            case MARBLE_DISK -> 3.8F;
            case RANGED_ORBIT -> 2.4F;
            case WALL_WHEEL -> 3.6F;
            case AQUATIC_DRILL -> 4.4F;
            case FLYING_ROTOR -> 4.0F;
            case FIXED_TURRET -> 2.8F;
            case WORLD_AXIS -> 8.0F;
        };
    }
}
