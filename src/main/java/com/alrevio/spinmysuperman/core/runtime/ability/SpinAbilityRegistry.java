/*
 * Keeps the static table of ability specs, keyed by id and kept in insertion order. It is filled
 * once with the built-in abilities. The first get or contains call triggers bootstrap, so lookups
 * always see the built-ins. register can also be called directly and throws on any duplicate id.
 * That includes a built-in id registered before bootstrap, which makes bootstrap itself throw.
 */
package com.alrevio.spinmysuperman.core.runtime.ability;

import com.alrevio.spinmysuperman.core.runtime.BuiltinAbilityIds;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class SpinAbilityRegistry {
    private static final Map<ResourceLocation, SpinAbilitySpec> SPECS = new LinkedHashMap<>();
    /**
     * Guarded by the class lock through the synchronized bootstrap.
     */
    private static boolean bootstrapped;

    public static synchronized void bootstrap() {
        if (bootstrapped) {
            return;
        }
        // The flag is set before registering, so the registrations run at most once, even if one
        // of them throws.
        bootstrapped = true;
        // Arguments are duration ticks, power, particle style and the ultimate flag. The NONE
        // entry lasts 0 ticks at power 0.
        register(new SpinAbilitySpec(BuiltinAbilityIds.NONE, 0, 0.0F, 1, false));

        // Abilities come in pairs that share a particle style, a regular one then an ultimate. In
        // every pair the ultimate lasts longer and has at least the regular power, for example 12
        // against 44 ticks here.
        register(new SpinAbilitySpec(BuiltinAbilityIds.AZURE_DASH, 12, 1.0F, 0, false));
        register(new SpinAbilitySpec(BuiltinAbilityIds.AZURE_ULTIMATE, 44, 1.35F, 0, true));
        register(new SpinAbilitySpec(BuiltinAbilityIds.CRIMSON_CHARGE, 14, 1.2F, 3, false));
        register(new SpinAbilitySpec(BuiltinAbilityIds.CRIMSON_ROAR, 30, 1.4F, 3, true));
        register(new SpinAbilitySpec(BuiltinAbilityIds.EARTH_GUARD, 28, 1.0F, 2, false));
        register(new SpinAbilitySpec(BuiltinAbilityIds.EARTH_QUAKE, 32, 1.4F, 2, true));
        register(new SpinAbilitySpec(BuiltinAbilityIds.THUNDER_ZIGZAG, 14, 1.0F, 3, false));
        register(new SpinAbilitySpec(BuiltinAbilityIds.THUNDER_DIVE, 38, 1.35F, 3, true));
        register(new SpinAbilitySpec(BuiltinAbilityIds.RAINBOW_PRISM, 22, 1.0F, 4, false));
        register(new SpinAbilitySpec(BuiltinAbilityIds.RAINBOW_OVERDRIVE, 58, 1.35F, 4, true));

        // Particle styles are not unique to a pair. The SHARK and TIDAL pairs both use 6, and the
        // EARTH and BULL pairs both use 2.
        register(new SpinAbilitySpec(BuiltinAbilityIds.SHARK_PULL, 18, 1.0F, 6, false));
        register(new SpinAbilitySpec(BuiltinAbilityIds.SHARK_VORTEX, 64, 1.25F, 6, true));
        register(new SpinAbilitySpec(BuiltinAbilityIds.FROST_TRAIL, 80, 1.0F, 5, false));
        register(new SpinAbilitySpec(BuiltinAbilityIds.FROST_ENDURANCE, 84, 1.0F, 5, true));
        register(new SpinAbilitySpec(BuiltinAbilityIds.BULL_CHARGE, 18, 1.25F, 2, false));
        register(new SpinAbilitySpec(BuiltinAbilityIds.BULL_QUAKE, 34, 1.5F, 2, true));
        register(new SpinAbilitySpec(BuiltinAbilityIds.BUTTERFLY_SWAP, 16, 1.0F, 7, false));
        register(new SpinAbilitySpec(BuiltinAbilityIds.BUTTERFLY_MIRAGE, 48, 1.0F, 7, true));
        register(new SpinAbilitySpec(BuiltinAbilityIds.WOLF_MARK, 70, 1.0F, 8, false));
        register(new SpinAbilitySpec(BuiltinAbilityIds.WOLF_CORRIDOR, 84, 1.35F, 8, true));
        register(new SpinAbilitySpec(BuiltinAbilityIds.TIDAL_COUNTER, 14, 1.0F, 6, false));
        register(new SpinAbilitySpec(BuiltinAbilityIds.TIDAL_REVERSE, 64, 1.25F, 6, true));
        register(new SpinAbilitySpec(BuiltinAbilityIds.NEON_BLINK, 12, 1.0F, 9, false));
        register(new SpinAbilitySpec(BuiltinAbilityIds.NEON_OVERLOAD, 64, 1.45F, 9, true));
    }

    public static synchronized void register(SpinAbilitySpec spec) {
        // putIfAbsent keeps the first spec, so a duplicate throws without replacing the existing
        // entry.
        SpinAbilitySpec previous = SPECS.putIfAbsent(spec.id(), spec);
        if (previous != null) {
            throw new IllegalStateException("Duplicate spin ability: " + spec.id());
        }
    }

    public static SpinAbilitySpec get(ResourceLocation id) {
        bootstrap();
        // Returns null for an id with no spec.
        return SPECS.get(id);
    }

    public static boolean contains(ResourceLocation id) {
        bootstrap();
        return SPECS.containsKey(id);
    }

    private SpinAbilityRegistry() {
    }
}
