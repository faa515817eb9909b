/*
 * Loads spin mob definitions from JSON resources under the "spin_mobs" directory and serves them
 * by entity id. m_5787_ delegates to apply, which builds a fresh map and then replaces the
 * published one in a single write. As a result, get and all see either the previous set or the new
 * one, never a partial mix.
 */
package com.alrevio.spinmysuperman.spinmob;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alrevio.spinmysuperman.SpinMySupermanMod;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public final class SpinMobDefinitionManager extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static final SpinMobDefinitionManager INSTANCE = new SpinMobDefinitionManager();

    /**
     * volatile makes a newly swapped map visible to readers on other threads; the field starts
     * empty, so get returns null before the first load.
     */
    private volatile Map<ResourceLocation, SpinMobDefinition> definitions = Collections.emptyMap();

    private SpinMobDefinitionManager() {
        super(GSON, "spin_mobs");
    }

    /**
     * A file that is not a JSON object, or lacks a usable entity id, is logged and skipped without
     * aborting the load. Entries are keyed by the entity id inside the file, not by file location.
     * If two files name the same entity, only the one the iteration reaches last survives, and the
     * logged count counts distinct entities.
     */
    protected void apply(Map<ResourceLocation, JsonElement> objects, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, SpinMobDefinition> loaded = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : objects.entrySet()) {
            try {
                JsonObject json = entry.getValue().getAsJsonObject();
                SpinMobDefinition definition = SpinMobDefinition.fromJson(json);
                loaded.put(definition.entityId(), definition);
            } catch (RuntimeException ex) {
                SpinMySupermanMod.LOGGER.error("Invalid spin mob definition {}", entry.getKey(), ex);
            }
        }
        this.definitions = Collections.unmodifiableMap(loaded);
        SpinMySupermanMod.LOGGER.info("Loaded {} spin mob definitions", loaded.size());
    }

    /**
     * Returns null for an entity with no definition.
     */
    public SpinMobDefinition get(ResourceLocation entityId) {
        return this.definitions.get(entityId);
    }

    /**
     * The returned map is unmodifiable, and a later reload replaces the field rather than changing
     * this map.
     */
    public Map<ResourceLocation, SpinMobDefinition> all() {
        return this.definitions;
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> objects, ResourceManager manager, ProfilerFiller filler) {
        apply(objects, manager, filler);
    }
}
