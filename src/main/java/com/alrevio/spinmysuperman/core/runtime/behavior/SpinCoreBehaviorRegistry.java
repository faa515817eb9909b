/*
 * Keeps a process-wide map from core behavior id to a single behavior instance. The built-in
 * behaviors are registered lazily by bootstrap, which every lookup method calls first, so callers
 * need not order initialization themselves. Unknown ids resolve to a shared invalid behavior with
 * an error log instead of null. Registration and bootstrap are synchronized on the class; reads
 * are not.
 */
package com.alrevio.spinmysuperman.core.runtime.behavior;

import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.core.runtime.behavior.builtin.AbyssTideSharkBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.builtin.AzureGaleDragonBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.builtin.CrimsonPrisonLionBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.builtin.DataOnlyCoreBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.builtin.EarthveinXuanwuBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.builtin.HundredBladeSilverWolfBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.builtin.InvalidCoreBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.builtin.LunarEclipseButterflyBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.builtin.NeonCityNightKingBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.builtin.SevenStarRainbowBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.builtin.ThunderwingPegasusBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.builtin.TidalSeaEmperorBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.builtin.VajraShockBullBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.builtin.WhitefrostUnicornBehavior;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class SpinCoreBehaviorRegistry {
    /**
     * Insertion order is kept, so all() yields behaviors in registration order, with INVALID
     * first.
     */
    private static final Map<ResourceLocation, SpinCoreBehavior> BEHAVIORS = new LinkedHashMap<>();
    /**
     * Set before any registration, so a re-entrant call on the same thread returns at once instead
     * of registering twice.
     */
    private static boolean bootstrapped;
    /**
     * Shared fallback that get returns for unknown ids; it is also registered under its own id.
     */
    private static final SpinCoreBehavior INVALID = new InvalidCoreBehavior();

    public static synchronized void bootstrap() {
        if (bootstrapped) {
            return;
        }
        bootstrapped = true;
        register(INVALID);
        register(new DataOnlyCoreBehavior());
        register(new AzureGaleDragonBehavior());
        register(new CrimsonPrisonLionBehavior());
        register(new EarthveinXuanwuBehavior());
        register(new ThunderwingPegasusBehavior());
        register(new SevenStarRainbowBehavior());
        register(new AbyssTideSharkBehavior());
        register(new WhitefrostUnicornBehavior());
        register(new VajraShockBullBehavior());
        register(new LunarEclipseButterflyBehavior());
        register(new HundredBladeSilverWolfBehavior());
        register(new TidalSeaEmperorBehavior());
        register(new NeonCityNightKingBehavior());
    }

    /**
     * The first instance for an id wins, and a second registration with that id throws. A behavior
     * registered before bootstrap under a built-in id would make bootstrap throw.
     */
    public static synchronized void register(SpinCoreBehavior behavior) {
        SpinCoreBehavior previous = BEHAVIORS.putIfAbsent(behavior.id(), behavior);
        if (previous != null) {
            throw new IllegalStateException("Duplicate core behavior: " + behavior.id());
        }
    }

    public static SpinCoreBehavior get(ResourceLocation id) {
        bootstrap();
        // A missing id is logged as an error on each lookup and answered with INVALID, so get
        // never returns null.
        SpinCoreBehavior behavior = BEHAVIORS.get(id);
        if (behavior == null) {
            SpinMySupermanMod.LOGGER.error("Unregistered spin core behavior {}", id);
            return INVALID;
        }
        return behavior;
    }

    public static boolean contains(ResourceLocation id) {
        bootstrap();
        return BEHAVIORS.containsKey(id);
    }

    public static Collection<SpinCoreBehavior> all() {
        bootstrap();
        // Returns a live view of the registry's values, so later registrations show up in it.
        return BEHAVIORS.values();
    }

    private SpinCoreBehaviorRegistry() {
    }
}
