/*
 * Parses one spin_equipment JSON object into an immutable profile and answers which weight and
 * stat modifiers apply in a given slot. fromJson requires an item and at least one slot, reads a
 * top-level weight and modifier list as defaults, and lets slot_profiles override them per slot.
 * resolve returns that slot's override if there is one, or else a profile built from the defaults.
 * It returns empty for slots that are not allowed and for definitions made by invalid. Parse
 * errors are thrown as exceptions for the caller to handle.
 */
package com.alrevio.spinmysuperman.loadout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alrevio.spinmysuperman.core.runtime.SpinStatModifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

/** Immutable spin_equipment profile loaded from one data pack entry. */
public final class SpinEquipmentDefinition {
    private final ResourceLocation id;
    private final ResourceLocation itemId;
    private final Set<SpinEquipmentSlot> allowedSlots;
    private final float defaultWeight;
    private final List<SpinStatModifier> defaultModifiers;
    private final Map<SpinEquipmentSlot, SlotProfile> slotProfiles;
    private final List<String> abilities;
    private final boolean twoHanded;
    /**
     * False only for definitions made by invalid; resolve and allows then reject every slot.
     */
    private final boolean valid;

    public record SlotProfile(float weight, List<SpinStatModifier> modifiers) {
        /**
         * Copying here makes each profile's list immutable and turns a null list into an empty
         * one.
         */
        public SlotProfile {
            modifiers = modifiers == null ? List.of() : List.copyOf(modifiers);
        }
    }

    private SpinEquipmentDefinition(ResourceLocation id,
                                    ResourceLocation itemId,
                                    Set<SpinEquipmentSlot> allowedSlots,
                                    float defaultWeight,
                                    List<SpinStatModifier> defaultModifiers,
                                    Map<SpinEquipmentSlot, SlotProfile> slotProfiles,
                                    List<String> abilities,
                                    boolean twoHanded,
                                    boolean valid) {
        this.id = id;
        this.itemId = itemId;
        // The set is wrapped, not copied, and so is the map below, so neither may be changed
        // afterwards; fromJson passes fresh local collections.
        this.allowedSlots = Collections.unmodifiableSet(allowedSlots);
        this.defaultWeight = defaultWeight;
        this.defaultModifiers = List.copyOf(defaultModifiers);
        this.slotProfiles = Collections.unmodifiableMap(slotProfiles);
        this.abilities = List.copyOf(abilities == null ? List.of() : abilities);
        this.twoHanded = twoHanded;
        this.valid = valid;
    }

    public static SpinEquipmentDefinition invalid(ResourceLocation id) {
        // Uses a COSMETIC slot so allowedSlots is never empty and slot() still returns a value,
        // while valid=false makes every lookup return nothing.
        return new SpinEquipmentDefinition(id, id, EnumSet.of(SpinEquipmentSlot.COSMETIC), 0f, List.of(), Map.of(), List.of(), false, false);
    }

    public static SpinEquipmentDefinition fromJson(ResourceLocation id, JsonObject json) {
        ResourceLocation itemId = ResourceLocation.m_135820_(GsonHelper.m_13906_(json, "item"));
        // A null result from parsing the item string becomes an error that names the definition
        // id.
        if (itemId == null) {
            throw new IllegalArgumentException("spin_equipment " + id + " needs item");
        }
        EnumSet<SpinEquipmentSlot> allowed = EnumSet.noneOf(SpinEquipmentSlot.class);
        // allowed_slots wins over slot when both are present, and one unknown name in the array
        // fails the whole entry.
        if (json.has("allowed_slots")) {
            JsonArray arr = GsonHelper.m_13933_(json, "allowed_slots");
            for (JsonElement el : arr) {
                SpinEquipmentSlot slot = SpinEquipmentSlot.byName(el.getAsString());
                if (slot == null) {
                    throw new IllegalArgumentException("spin_equipment " + id + " has unknown slot " + el.getAsString());
                }
                allowed.add(slot);
            }
        } else if (json.has("slot")) {
            SpinEquipmentSlot slot = SpinEquipmentSlot.byName(GsonHelper.m_13906_(json, "slot"));
            if (slot == null) {
                throw new IllegalArgumentException("spin_equipment " + id + " needs valid slot");
            }
            allowed.add(slot);
        }
        // Reached with an empty set when neither key exists or when allowed_slots is an empty
        // array.
        if (allowed.isEmpty()) {
            throw new IllegalArgumentException("spin_equipment " + id + " needs allowed_slots or slot");
        }
        // Negative weights are clamped to 0.
        float weight = Math.max(0f, GsonHelper.m_13820_(json, "weight", 1f));
        List<SpinStatModifier> mods = readModifiers(id, json, "modifiers");
        EnumMap<SpinEquipmentSlot, SlotProfile> profiles = new EnumMap<>(SpinEquipmentSlot.class);
        if (json.has("slot_profiles")) {
            JsonObject profilesJson = GsonHelper.m_13930_(json, "slot_profiles");
            for (Map.Entry<String, JsonElement> entry : profilesJson.entrySet()) {
                SpinEquipmentSlot slot = SpinEquipmentSlot.byName(entry.getKey());
                // A profile key must name a slot that is already allowed, so overrides cannot add
                // slots.
                if (slot == null || !allowed.contains(slot)) {
                    throw new IllegalArgumentException("spin_equipment " + id + " slot_profiles key invalid: " + entry.getKey());
                }
                // A value that is not an object throws from getAsJsonObject and fails the entry.
                JsonObject body = entry.getValue().getAsJsonObject();
                // The top-level weight is passed as this lookup's fallback. The modifiers fall
                // back to the top-level list when the body has none.
                float slotWeight = Math.max(0f, GsonHelper.m_13820_(body, "weight", weight));
                List<SpinStatModifier> slotMods = body.has("modifiers")
                        ? readModifiers(id, body, "modifiers")
                        : mods;
                profiles.put(slot, new SlotProfile(slotWeight, slotMods));
            }
        }
        return new SpinEquipmentDefinition(id, itemId, allowed, weight, mods, profiles, readAbilities(json),
                GsonHelper.m_13855_(json, "two_handed", false), true);
    }

    private static List<String> readAbilities(JsonObject json) {
        List<String> list = new ArrayList<>();
        if (!json.has("abilities")) {
            return list;
        }
        JsonArray arr = GsonHelper.m_13933_(json, "abilities");
        for (JsonElement el : arr) {
            // Nested arrays, objects and JSON nulls are skipped, while numbers and booleans are
            // kept in string form.
            if (el.isJsonPrimitive()) {
                list.add(el.getAsString());
            }
        }
        return list;
    }

    private static List<SpinStatModifier> readModifiers(ResourceLocation id, JsonObject json, String key) {
        List<SpinStatModifier> mods = new ArrayList<>();
        if (!json.has(key)) {
            return mods;
        }
        JsonArray arr = GsonHelper.m_13933_(json, key);
        for (JsonElement el : arr) {
            // Each element must be an object, and it is parsed together with the definition id.
            mods.add(SpinStatModifier.fromJson(id, el.getAsJsonObject()));
        }
        return mods;
    }

    public Optional<SlotProfile> resolve(SpinEquipmentSlot slot) {
        if (!valid || slot == null || !allowedSlots.contains(slot)) {
            return Optional.empty();
        }
        // An override replaces both the weight and the modifiers for that slot.
        SlotProfile override = slotProfiles.get(slot);
        if (override != null) {
            return Optional.of(override);
        }
        // A new default profile is built on each call, and SlotProfile copies the list again.
        return Optional.of(new SlotProfile(defaultWeight, defaultModifiers));
    }

    public boolean allows(SpinEquipmentSlot slot) {
        return valid && slot != null && allowedSlots.contains(slot);
    }

    public ResourceLocation id() {
        return id;
    }

    public ResourceLocation itemId() {
        return itemId;
    }

    public SpinEquipmentSlot slot() {
        // EnumSet iterates in declaration order, so this gives the earliest-declared allowed slot,
        // such as HEAD ahead of CHEST; the set is never empty for results of fromJson or invalid.
        return allowedSlots.iterator().next();
    }

    public Set<SpinEquipmentSlot> allowedSlots() {
        return allowedSlots;
    }

    public float weight() {
        // Only the top-level weight; per-slot overrides come from resolve.
        return defaultWeight;
    }

    public List<SpinStatModifier> modifiers() {
        return defaultModifiers;
    }

    public List<String> abilities() {
        return abilities;
    }

    public boolean twoHanded() {
        return twoHanded;
    }

    public boolean valid() {
        return valid;
    }
}
