/*
 * Holds runtime state values per RuntimeStateKey in a HashMap, where a missing entry reads as the
 * key's default. save writes every entry to a CompoundTag and saveSynced writes only the synced
 * ones. load rebuilds the map from a tag, while loadSynced refreshes just the synced keys. Both
 * loaders walk RuntimeStateRegistry.all(), so keys not yet registered are neither restored nor
 * cleared.
 */
package com.alrevio.spinmysuperman.core.runtime;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;

public final class RuntimeStateContainer {
    private final Map<RuntimeStateKey<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(RuntimeStateKey<T> key) {
        // computeIfAbsent stores a non-null default on first read, so later saves also write it. A
        // null default is not stored, and null is returned.
        return (T) values.computeIfAbsent(key, ignored -> key.defaultValue());
    }

    /**
     * Setting null deletes the entry, so the next get falls back to the default.
     */
    public <T> void set(RuntimeStateKey<T> key, T value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(RuntimeStateKey<T> key) {
        T value = (T) values.remove(key);
        return value == null ? key.defaultValue() : value;
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException while the map is being
     * walked.
     */
    public void reset(RuntimeResetPolicy policy) {
        Iterator<Map.Entry<RuntimeStateKey<?>, Object>> iterator = values.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getKey().resetPolicy() == policy) {
                iterator.remove();
            }
        }
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<RuntimeStateKey<?>, Object> entry : values.entrySet()) {
            @SuppressWarnings("unchecked")
            RuntimeStateKey<Object> key = (RuntimeStateKey<Object>) entry.getKey();
            key.write(tag, entry.getValue());
        }
        return tag;
    }

    public CompoundTag saveSynced() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<RuntimeStateKey<?>, Object> entry : values.entrySet()) {
            if (entry.getKey().synced()) {
                @SuppressWarnings("unchecked")
                RuntimeStateKey<Object> key = (RuntimeStateKey<Object>) entry.getKey();
                key.write(tag, entry.getValue());
            }
        }
        return tag;
    }

    public void loadSynced(CompoundTag tag) {
        for (RuntimeStateKey<?> rawKey : RuntimeStateRegistry.all()) {
            if (!rawKey.synced()) {
                continue;
            }
            @SuppressWarnings("unchecked")
            RuntimeStateKey<Object> key = (RuntimeStateKey<Object>) rawKey;
            Object value = key.read(tag);
            Object defaultValue = key.defaultValue();
            // A synced key that is absent from the tag, or equal to its default, is dropped here.
            // Entries for unsynced keys are left as they are.
            if (value == null || Objects.equals(value, defaultValue)) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }

    public void load(CompoundTag tag) {
        // Clears the map first, then keeps only values that differ from the default. For example,
        // an INT key read as 0 with a default of 0 is not stored.
        values.clear();
        for (RuntimeStateKey<?> rawKey : RuntimeStateRegistry.all()) {
            @SuppressWarnings("unchecked")
            RuntimeStateKey<Object> key = (RuntimeStateKey<Object>) rawKey;
            Object value = key.read(tag);
            Object defaultValue = key.defaultValue();
            if (value != null && !Objects.equals(value, defaultValue)) {
                values.put(key, value);
            }
        }
    }
}
