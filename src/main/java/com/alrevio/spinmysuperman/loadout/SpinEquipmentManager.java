/*
 * Loads every spin_equipment JSON entry from data packs on reload and keeps two read-only indexes,
 * one by definition id and one by item registry key. Each reload builds fresh maps and assigns
 * them to volatile fields. Item stacks are looked up by their registry key, and resolve and allows
 * then defer to the matching definition's per-slot rules. INSTANCE is the single shared listener.
 */
package com.alrevio.spinmysuperman.loadout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alrevio.spinmysuperman.SpinMySupermanMod;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Server-side reload index for spin_equipment. */
public final class SpinEquipmentManager extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static final SpinEquipmentManager INSTANCE = new SpinEquipmentManager();

    /**
     * Both maps start empty, so lookups made before the first reload find nothing.
     */
    private volatile Map<ResourceLocation, SpinEquipmentDefinition> byId = Map.of();
    private volatile Map<ResourceLocation, SpinEquipmentDefinition> byItem = Map.of();

    private SpinEquipmentManager() {
        // The string names the data folder this listener reads.
        super(GSON, "spin_equipment");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> objects, ResourceManager manager, ProfilerFiller profiler) {
        // Built in locals and published at the end, so lookups made during m_5787_ still see the
        // previous data.
        Map<ResourceLocation, SpinEquipmentDefinition> loaded = new HashMap<>();
        Map<ResourceLocation, SpinEquipmentDefinition> items = new HashMap<>();
        int rejected = 0;
        for (Map.Entry<ResourceLocation, JsonElement> entry : objects.entrySet()) {
            try {
                JsonObject json = entry.getValue().getAsJsonObject();
                SpinEquipmentDefinition def = SpinEquipmentDefinition.fromJson(entry.getKey(), json);
                loaded.put(entry.getKey(), def);
                // For a given item, the definition met first while iterating objects keeps the
                // item index. A later one for the same item is still stored under its own id in
                // byId but cannot be found by item.
                SpinEquipmentDefinition previous = items.putIfAbsent(def.itemId(), def);
                if (previous != null) {
                    rejected++;
                    SpinMySupermanMod.LOGGER.error(
                            "Duplicate spin_equipment item {} in {} (kept {}); skipping",
                            def.itemId(),
                            entry.getKey(),
                            previous.id());
                }
            } catch (RuntimeException ex) {
                // Any runtime error from one entry, such as a missing item or JSON that is not an
                // object, is counted and logged, and the loop moves on to the next entry.
                rejected++;
                SpinMySupermanMod.LOGGER.error("Invalid spin_equipment {}", entry.getKey(), ex);
            }
        }
        byId = Collections.unmodifiableMap(loaded);
        byItem = Collections.unmodifiableMap(items);
        SpinMySupermanMod.LOGGER.info("Loaded {} spin_equipment definitions; rejected {}", loaded.size(), rejected);
    }

    public Optional<SpinEquipmentDefinition> get(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<SpinEquipmentDefinition> forItem(ItemStack stack) {
        ResourceLocation key = itemKey(stack);
        // Null and empty stacks give no key and so no definition.
        if (key == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(byItem.get(key));
    }

    public Optional<SpinEquipmentDefinition.SlotProfile> resolve(ItemStack stack, SpinEquipmentSlot slot) {
        // Empty when the stack has no definition or when its definition rejects the slot.
        return forItem(stack).flatMap(def -> def.resolve(slot));
    }

    public boolean allows(ItemStack stack, SpinEquipmentSlot slot) {
        return resolve(stack, slot).isPresent();
    }

    private static ResourceLocation itemKey(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        Item item = stack.m_41720_();
        return ForgeRegistries.ITEMS.getKey(item);
    }

    public Map<ResourceLocation, SpinEquipmentDefinition> all() {
        // Returns the current read-only snapshot; a later reload replaces the field, not the
        // contents of this map.
        return byId;
    }
}
