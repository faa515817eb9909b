/*
 * Keeps the core definitions the server sent to the client, along with the catalog version and
 * hash, and answers lookups from them. While no synced definitions are present, every lookup falls
 * through to the local SpinCoreManager. install replaces the whole set and clear empties it, both
 * under the class lock, while readers use the volatile fields without locking.
 */
package com.alrevio.spinmysuperman.core;

import com.google.gson.JsonParser;
import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.core.runtime.BuiltinCoreIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class SpinClientCoreCatalog {
    private static volatile Map<ResourceLocation, SpinCoreDefinition> definitions = Map.of();
    private static volatile String hash = "";
    private static volatile long version;

    /**
     * Each entry is parsed on its own, so malformed JSON or a definition whose valid() is false
     * drops only that id and the rest still install. If every entry is rejected, the map stays
     * empty and active() reports false.
     */
    public static synchronized void install(long catalogVersion, String catalogHash, Map<ResourceLocation, String> jsonById) {
        Map<ResourceLocation, SpinCoreDefinition> parsed = new HashMap<>();
        for (Map.Entry<ResourceLocation, String> entry : jsonById.entrySet()) {
            try {
                SpinCoreDefinition definition = SpinCoreDefinition.fromJson(entry.getKey(), JsonParser.parseString(entry.getValue()).getAsJsonObject());
                if (definition.valid()) {
                    parsed.put(entry.getKey(), definition);
                }
            } catch (RuntimeException ex) {
                SpinMySupermanMod.LOGGER.error("Rejected synced client core {}", entry.getKey(), ex);
            }
        }
        // The new map is fully built before it is assigned, so readers see either the old set or
        // the complete new one, never a half-filled map.
        definitions = Collections.unmodifiableMap(parsed);
        version = catalogVersion;
        // A null hash is stored as the empty string, so hash() never returns null.
        hash = catalogHash == null ? "" : catalogHash;
        SpinMySupermanMod.LOGGER.info("Installed server spin core catalog {} with {} entries", hash, definitions.size());
    }

    public static synchronized void clear() {
        definitions = Map.of();
        version = 0L;
        hash = "";
    }

    /**
     * True only when at least one synced definition was accepted; an installed catalog with no
     * accepted entries counts as inactive.
     */
    public static boolean active() { return !definitions.isEmpty(); }
    public static long version() { return version; }
    public static String hash() { return hash; }

    public static SpinCoreDefinition get(ResourceLocation id) {
        // A null id is looked up as the invalid core id.
        ResourceLocation requested = id == null ? BuiltinCoreIds.INVALID : id;
        if (definitions.isEmpty()) {
            return SpinCoreManager.INSTANCE.get(requested);
        }
        SpinCoreDefinition synced = definitions.get(requested);
        if (synced != null) return synced;
        // Unknown ids fall back to the synced invalid core, then the local one
        SpinCoreDefinition invalid = definitions.get(BuiltinCoreIds.INVALID);
        return invalid != null ? invalid : SpinCoreManager.INSTANCE.get(BuiltinCoreIds.INVALID);
    }

    /**
     * Goes through get, so an unknown id is judged by whichever fallback core get returns.
     */
    public static boolean isValid(ResourceLocation id) {
        return get(id).valid();
    }

    public static List<SpinCoreDefinition> orderedDefinitions() {
        if (definitions.isEmpty()) {
            return SpinCoreManager.INSTANCE.orderedDefinitions();
        }
        List<SpinCoreDefinition> result = new ArrayList<>(definitions.values());
        result.removeIf(definition -> !definition.valid());
        // Sorted by display order, then by id text, so two entries with order 0 named spin:b and
        // spin:a come out as spin:a, then spin:b.
        result.sort(Comparator.comparingInt((SpinCoreDefinition definition) -> definition.display().order())
                .thenComparing(definition -> definition.id().toString()));
        return List.copyOf(result);
    }

    private SpinClientCoreCatalog() {}
}
