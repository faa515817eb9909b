/*
 * Loads set-bonus definitions from data packs on each reload and answers which sets a player's
 * loadout currently activates. A reload parses every JSON entry into a SetBonus, builds a fresh
 * map locally, and then publishes it by replacing the volatile field in one write. Entries that
 * throw while parsing are logged and skipped, so one bad file does not stop the others from
 * loading. matching counts matching pieces slot by slot. resolveModifiers and resolveAbilities
 * flatten the modifiers and abilities of every active set.
 */
package com.alrevio.spinmysuperman.loadout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.core.runtime.SpinStatModifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Loads set bonus definitions from {@code data/<ns>/spin_set_bonuses/*.json}.
 */
public final class SpinSetBonusManager extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * A single shared instance serves both as the reload listener and for the queries.
     */
    public static final SpinSetBonusManager INSTANCE = new SpinSetBonusManager();

    /**
     * Starts as an empty map, so any query made before the first reload matches no sets. Readers
     * see either the old map or the new one, never a half-built map.
     */
    private volatile Map<ResourceLocation, SetBonus> byId = Map.of();

    private SpinSetBonusManager() {
        super(GSON, "spin_set_bonuses");
    }

    protected void apply(Map<ResourceLocation, JsonElement> jsonMap,
                         ResourceManager manager,
                         ProfilerFiller profiler) {
        Map<ResourceLocation, SetBonus> map = new HashMap<>();
        for (var entry : jsonMap.entrySet()) {
            try {
                JsonObject json = entry.getValue().getAsJsonObject();
                // The "id" field defaults to the file's own key; when parsing the string yields
                // null, the file key is used instead.
                ResourceLocation id = ResourceLocation.m_135820_(
                        GsonHelper.m_13851_(json, "id", entry.getKey().toString()));
                if (id == null) id = entry.getKey();
                // The default name key is "set." followed by the id's two parts joined by a dot.
                String nameKey = GsonHelper.m_13851_(json, "name_key", "set." + id.m_135827_() + "." + id.m_135815_());
                // If required_pieces is missing it becomes 2, and 0 or a negative value is raised
                // to 1, so a set always needs at least one matching piece.
                int requiredPieces = Math.max(1, GsonHelper.m_13824_(json, "required_pieces", 2));

                Set<ResourceLocation> matchItems = new HashSet<>();
                if (json.has("match_items")) {
                    for (JsonElement el : GsonHelper.m_13933_(json, "match_items")) {
                        // Item ids that do not parse are dropped without an error.
                        ResourceLocation item = ResourceLocation.m_135820_(el.getAsString());
                        if (item != null) matchItems.add(item);
                    }
                }
                Set<SpinEquipmentSlot> matchSlots = new HashSet<>();
                if (json.has("match_slots")) {
                    for (JsonElement el : GsonHelper.m_13933_(json, "match_slots")) {
                        // Unknown slot names are skipped. If none remain, matchSlots stays empty,
                        // which matching treats as every slot.
                        SpinEquipmentSlot slot = SpinEquipmentSlot.byName(el.getAsString());
                        if (slot != null) matchSlots.add(slot);
                    }
                }

                List<SpinStatModifier> modifiers = new ArrayList<>();
                if (json.has("modifiers")) {
                    for (JsonElement el : GsonHelper.m_13933_(json, "modifiers")) {
                        // A modifier that fails to parse throws into the catch below, which drops
                        // the whole set rather than just that modifier.
                        modifiers.add(SpinStatModifier.fromJson(id, el.getAsJsonObject()));
                    }
                }

                List<String> abilities = new ArrayList<>();
                if (json.has("abilities")) {
                    for (JsonElement el : GsonHelper.m_13933_(json, "abilities")) {
                        abilities.add(el.getAsString());
                    }
                }

                map.put(id, new SetBonus(id, nameKey, requiredPieces, matchItems, matchSlots,
                        List.copyOf(modifiers), List.copyOf(abilities)));
            } catch (RuntimeException ex) {
                SpinMySupermanMod.LOGGER.error("Invalid spin_set_bonus {}", entry.getKey(), ex);
            }
        }
        byId = Collections.unmodifiableMap(map);
        SpinMySupermanMod.LOGGER.info("Loaded {} spin_set_bonuses", map.size());
    }

    /**
     * Sets are visited in the map's iteration order, which a HashMap does not fix, so the order of
     * the returned list is not guaranteed; the same holds for resolveAbilities.
     */
    public List<SpinStatModifier> resolveModifiers(SpinData data) {
        List<SpinStatModifier> out = new ArrayList<>();
        for (SetBonus set : matching(data)) {
            out.addAll(set.modifiers());
        }
        return out;
    }

    public List<String> resolveAbilities(SpinData data) {
        List<String> out = new ArrayList<>();
        for (SetBonus set : matching(data)) {
            out.addAll(set.abilities());
        }
        return out;
    }

    /**
     * Example: a set with required_pieces 2, matchItems {a, b} and no match_slots. A loadout
     * holding a in both hands gives pieces equal to 2, so the set is active, because the same item
     * counts once per slot. A set with an empty matchItems never counts a piece and so is never
     * active.
     */
    public List<SetBonus> matching(SpinData data) {
        List<SetBonus> active = new ArrayList<>();
        if (data == null) return active;
        for (SetBonus set : byId.values()) {
            int pieces = 0;
            for (SpinEquipmentSlot slot : SpinEquipmentSlot.values()) {
                if (set.matchSlots().isEmpty() || set.matchSlots().contains(slot)) {
                    ItemStack stack = data.loadoutOrNull(slot);
                    if (stack != null && !stack.m_41619_()) {
                        // Stacks whose item has no registry key are not counted.
                        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                        if (key != null && set.matchItems().contains(key)) {
                            pieces++;
                        }
                    }
                }
            }
            if (pieces >= set.requiredPieces()) {
                active.add(set);
            }
        }
        return active;
    }

    /**
     * Returns the current unmodifiable snapshot; a caller that keeps it will not see later
     * reloads.
     */
    public Map<ResourceLocation, SetBonus> all() {
        return byId;
    }

    // Reload callback; delegates to apply.
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> jsonMap,
                           ResourceManager manager,
                           ProfilerFiller profiler) {
        apply(jsonMap, manager, profiler);
    }

    /**
     * One parsed set definition. modifiers and abilities are immutable copies, while the two match
     * sets are the HashSets built during parsing.
     */
    public record SetBonus(
            ResourceLocation id,
            String nameKey,
            int requiredPieces,
            Set<ResourceLocation> matchItems,
            Set<SpinEquipmentSlot> matchSlots,
            List<SpinStatModifier> modifiers,
            List<String> abilities
    ) {}
}
