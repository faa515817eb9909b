/*
 * Loads spin core definitions from the "spin_cores" JSON data on each reload and checks each one
 * against the behavior, ability and runtime-handler registries. The accepted ones are published as
 * a new immutable snapshot, and each volatile snapshot field is replaced whole at the end of
 * m_5787_, never changed in place. get, all, orderedDefinitions and the mob, fishing and starter
 * queries read the current definitions map. When a server is running, a reload ends by scheduling
 * SpinNetwork.broadcastCoreCatalog on the server thread.
 */
package com.alrevio.spinmysuperman.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.api.SpinCoreRuntimeApi;
import com.alrevio.spinmysuperman.core.runtime.BuiltinAbilityIds;
import com.alrevio.spinmysuperman.core.runtime.BuiltinCoreIds;
import com.alrevio.spinmysuperman.core.runtime.BuiltinRuntimeStateKeys;
import com.alrevio.spinmysuperman.core.runtime.SpinCoreIds;
import com.alrevio.spinmysuperman.core.runtime.ability.SpinAbilityRegistry;
import com.alrevio.spinmysuperman.core.runtime.ability.SpinAbilityRuntimeRegistry;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehaviorRegistry;
import com.alrevio.spinmysuperman.network.SpinNetwork;
import com.alrevio.spinmysuperman.system.BuiltinAbilityRuntimeHandlers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class SpinCoreManager extends SimpleJsonResourceReloadListener {
    /**
     * Serves as the listener's parser and also re-serialises accepted JSON for catalogJson, so the
     * hash covers the pretty-printed form, not the source file's layout. It must be declared
     * before INSTANCE: static fields initialise in order and the constructor passes GSON to super,
     * so swapping the two would pass null.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static final SpinCoreManager INSTANCE = new SpinCoreManager();

    /**
     * Holds unknown ids that get has already logged, so each one is reported once per reload; add
     * on the synchronized set decides atomically which concurrent caller logs.
     */
    private final Set<ResourceLocation> loggedMissing = Collections.synchronizedSet(new HashSet<>());
    /**
     * Starts with only the INVALID placeholder so lookups work before the first reload, and every
     * reload puts it back, so the map never loses it.
     */
    private volatile Map<ResourceLocation, SpinCoreDefinition> definitions = Map.of(
            BuiltinCoreIds.INVALID,
            SpinCoreDefinition.invalid(BuiltinCoreIds.INVALID)
    );
    private volatile Map<ResourceLocation, String> catalogJson = Map.of();
    /**
     * Stays "empty" until the first m_5787_() replaces it.
     */
    private volatile String catalogHash = "empty";
    /**
     * Incremented once per reload from 0, so the first reload gives v1; it rises even when the
     * content and hash are unchanged.
     */
    private volatile long catalogVersion;
    private volatile List<String> validationIssues = List.of();

    /**
     * The registries are bootstrapped here, so the built-in behaviors and abilities are registered
     * before m_5787_() checks definitions against them.
     */
    private SpinCoreManager() {
        super(GSON, "spin_cores");
        SpinCoreBehaviorRegistry.bootstrap();
        SpinAbilityRegistry.bootstrap();
        BuiltinAbilityRuntimeHandlers.bootstrap();
        BuiltinRuntimeStateKeys.bootstrap();
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> objects, ResourceManager manager, ProfilerFiller profiler) {
        SpinCoreRuntimeApi.freezeRegistrations();
        Map<ResourceLocation, SpinCoreDefinition> loaded = new HashMap<>();
        Map<ResourceLocation, String> acceptedJson = new LinkedHashMap<>();
        // The placeholder goes in before the loop and any data entry with the INVALID id is
        // skipped, so data files can never replace it.
        loaded.put(BuiltinCoreIds.INVALID, SpinCoreDefinition.invalid(BuiltinCoreIds.INVALID));
        int rejected = 0;
        List<String> issues = new ArrayList<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : objects.entrySet()) {
            if (BuiltinCoreIds.INVALID.equals(entry.getKey())) {
                continue;
            }
            try {
                // A non-object value such as a JSON array makes getAsJsonObject throw, and any
                // RuntimeException from here or from fromJson is caught below as a rejection.
                JsonObject json = entry.getValue().getAsJsonObject();
                SpinCoreDefinition definition = SpinCoreDefinition.fromJson(entry.getKey(), json);
                // The checks run in order: schema, behavior, abilities registered, runtime
                // handlers. The first failing check rejects the entry with a single issue, so a
                // schema_version 1 file with an unknown behavior reports only the schema problem.
                if (definition.schemaVersion() != 2) {
                    rejected++;
                    String issue = entry.getKey() + ": unsupported schema_version " + definition.schemaVersion() + " (expected 2)";
                    issues.add(issue);
                    SpinMySupermanMod.LOGGER.error(
                            "Rejected spin core {}: schema_version {} is not supported; expected {}",
                            entry.getKey(), definition.schemaVersion(), 2
                    );
                    continue;
                }
                if (!SpinCoreBehaviorRegistry.contains(definition.behaviorId())) {
                    rejected++;
                    issues.add(entry.getKey() + ": behavior " + definition.behaviorId() + " is not registered");
                    SpinMySupermanMod.LOGGER.error(
                            "Rejected spin core {}: behavior {} is not registered", entry.getKey(), definition.behaviorId()
                    );
                    continue;
                }
                if (!SpinAbilityRegistry.contains(definition.activeAbilityId())
                        || !SpinAbilityRegistry.contains(definition.ultimateAbilityId())) {
                    rejected++;
                    issues.add(entry.getKey() + ": active/ultimate ability is not registered ("
                            + definition.activeAbilityId() + ", " + definition.ultimateAbilityId() + ")");
                    SpinMySupermanMod.LOGGER.error(
                            "Rejected spin core {}: active {} or ultimate {} is not registered",
                            entry.getKey(), definition.activeAbilityId(), definition.ultimateAbilityId()
                    );
                    continue;
                }
                // NONE is exempt from the runtime-handler check but still had to pass the
                // SpinAbilityRegistry check above; an active NONE paired with an ultimate that has
                // no handler is still rejected.
                if ((!BuiltinAbilityIds.NONE.equals(definition.activeAbilityId())
                        && !SpinAbilityRuntimeRegistry.contains(definition.activeAbilityId()))
                        || (!BuiltinAbilityIds.NONE.equals(definition.ultimateAbilityId())
                        && !SpinAbilityRuntimeRegistry.contains(definition.ultimateAbilityId()))) {
                    rejected++;
                    issues.add(entry.getKey() + ": active/ultimate ability has no runtime handler ("
                            + definition.activeAbilityId() + ", " + definition.ultimateAbilityId() + ")");
                    SpinMySupermanMod.LOGGER.error(
                            "Rejected spin core {}: active {} or ultimate {} has no runtime handler",
                            entry.getKey(), definition.activeAbilityId(), definition.ultimateAbilityId()
                    );
                    continue;
                }
                loaded.put(entry.getKey(), definition);
                acceptedJson.put(entry.getKey(), GSON.toJson(json));
            } catch (RuntimeException ex) {
                // The exception message may be null, in which case the issue text ends in "null".
                rejected++;
                issues.add(entry.getKey() + ": " + ex.getClass().getSimpleName() + " - " + ex.getMessage());
                SpinMySupermanMod.LOGGER.error("Invalid spin core definition {}", entry.getKey(), ex);
            }
        }
        // A wrong count is recorded and logged but does not stop the snapshot from being
        // published; starterCore then returns the first starter in display order, or INVALID when
        // there is none.
        long starterCount = loaded.values().stream()
                .filter(definition -> definition.valid() && definition.acquisition().starter()).count();
        if (starterCount != 1) { issues.add("catalog: expected exactly one starter core, found " + starterCount);
            SpinMySupermanMod.LOGGER.error("Expected exactly one starter core, found {}", starterCount); }
        // Both maps are built from locals that no other code holds, so wrapping them unmodifiable
        // leaves callers of all and catalogJson unable to change them.
        this.definitions = Collections.unmodifiableMap(loaded);
        this.catalogJson = Collections.unmodifiableMap(new LinkedHashMap<>(acceptedJson));
        this.catalogHash = computeCatalogHash(this.catalogJson);
        this.catalogVersion++;
        this.validationIssues = List.copyOf(issues);
        // Cleared so that ids still unknown after this reload are logged again.
        this.loggedMissing.clear();
        SpinMySupermanMod.LOGGER.info(
                "Loaded {} valid spin core definitions; rejected {}; catalog={} v{}",
                loaded.size() - 1, rejected, catalogHash, catalogVersion
        );
        // getCurrentServer gives null when no server is running, and then nothing is broadcast;
        // otherwise execute queues the broadcast on the server's thread.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            server.execute(() -> SpinNetwork.broadcastCoreCatalog(server));
        }
    }

    public SpinCoreDefinition get(ResourceLocation id) {
        // Ids are sanitized before lookup, unlike in isValid. A miss never returns null: it
        // returns an invalid definition carrying the requested id, so callers keep the id they
        // asked for.
        ResourceLocation requested = SpinCoreIds.sanitize(id);
        SpinCoreDefinition found = definitions.get(requested);
        if (found != null) {
            return found;
        }
        if (BuiltinCoreIds.INVALID.equals(requested)) {
            return SpinCoreDefinition.invalid(BuiltinCoreIds.INVALID);
        }
        // Set.add returns true only for the first request of an id since the last reload, which
        // limits logging to once per id.
        if (loggedMissing.add(requested)) {
            SpinMySupermanMod.LOGGER.error(
                    "Unknown spin core {}. It will remain invalid; no Azure fallback will be used.", requested
            );
        }
        return SpinCoreDefinition.invalid(requested);
    }

    public boolean isValid(ResourceLocation id) {
        // Uses the raw id without sanitizing and never logs; an unknown id simply gives false.
        SpinCoreDefinition definition = definitions.get(id);
        return definition != null && definition.valid();
    }

    public Map<ResourceLocation, SpinCoreDefinition> all() {
        return definitions;
    }

    public ResourceLocation findDirectCoreForMob(ResourceLocation mobId) {
        if (mobId == null) {
            return null;
        }
        // Scans in display order, so when several cores list the same mob, the lowest display
        // order wins, then the lowest id string; returns null when no core lists the mob.
        for (SpinCoreDefinition definition : orderedDefinitions()) {
            if (definition.acquisition().directMobSources().contains(mobId)) {
                return definition.id();
            }
        }
        return null;
    }

    public ResourceLocation findClueCoreForMob(ResourceLocation mobId) {
        if (mobId == null) {
            return null;
        }
        for (SpinCoreDefinition definition : orderedDefinitions()) {
            if (definition.acquisition().clueMobSources().contains(mobId)) {
                return definition.id();
            }
        }
        return null;
    }

    public List<ResourceLocation> fishingCores() {
        List<ResourceLocation> result = new ArrayList<>();
        for (SpinCoreDefinition definition : orderedDefinitions()) {
            if (definition.acquisition().fishing()) {
                result.add(definition.id());
            }
        }
        return List.copyOf(result);
    }

    public ResourceLocation starterCore() {
        for (SpinCoreDefinition definition : orderedDefinitions()) {
            if (definition.acquisition().starter()) {
                return definition.id();
            }
        }
        return BuiltinCoreIds.INVALID;
    }

    /**
     * Keeps only valid definitions and sorts them by display order ascending, breaking ties by id
     * string: orders 1 "a:z", 1 "a:b" and 0 "a:m" come out a:m, a:b, a:z. The list is rebuilt and
     * sorted on every call, including each call from the find methods.
     */
    public List<SpinCoreDefinition> orderedDefinitions() {
        List<SpinCoreDefinition> result = new ArrayList<>();
        for (SpinCoreDefinition definition : definitions.values()) {
            if (definition.valid()) {
                result.add(definition);
            }
        }
        result.sort(Comparator.comparingInt((SpinCoreDefinition definition) -> definition.display().order())
                .thenComparing(definition -> definition.id().toString()));
        return List.copyOf(result);
    }

    public Map<ResourceLocation, String> catalogJson() {
        return catalogJson;
    }

    public String catalogHash() {
        return catalogHash;
    }

    public long catalogVersion() {
        return catalogVersion;
    }

    public List<String> validationIssues() {
        return validationIssues;
    }

    /**
     * Sorting by id string makes the hash independent of map order. Each entry feeds the id bytes,
     * a 0 byte, the JSON bytes and a 0xff byte, so ids and values cannot run together across entry
     * boundaries.
     */
    private static String computeCatalogHash(Map<ResourceLocation, String> jsonById) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            jsonById.entrySet().stream()
                    .sorted(Comparator.comparing(entry -> entry.getKey().toString()))
                    .forEach(entry -> {
                        digest.update(entry.getKey().toString().getBytes(StandardCharsets.UTF_8));
                        digest.update((byte) 0);
                        digest.update(entry.getValue().getBytes(StandardCharsets.UTF_8));
                        digest.update((byte) 0xff);
                    });
            byte[] bytes = digest.digest();
            // Only the first 8 of the 32 digest bytes are kept, giving 16 hex characters.
            StringBuilder out = new StringBuilder(16);
            for (int i = 0; i < 8; i++) {
                // %02x on a byte formats negative values as unsigned, so (byte) -1 becomes "ff"
                // and every byte yields exactly two characters.
                out.append(String.format("%02x", bytes[i]));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException impossible) {
            return Integer.toHexString(jsonById.hashCode());
        }
    }
}
