/*
 * Describes one runtime state entry (its id, value Type, default supplier, reset policy and synced
 * flag). It also converts the value to and from a CompoundTag entry named by the id's string form.
 * The generic T is not checked against Type, so a value of the wrong class fails only when write
 * casts it. The four-argument constructor creates an unsynced key.
 */
package com.alrevio.spinmysuperman.core.runtime;

import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class RuntimeStateKey<T> {
    public enum Type {
        INT,
        FLOAT,
        BOOLEAN,
        UUID,
        RESOURCE_LOCATION
    }

    private final ResourceLocation id;
    private final Type type;
    private final Supplier<T> defaultValue;
    private final RuntimeResetPolicy resetPolicy;
    private final boolean synced;

    public RuntimeStateKey(ResourceLocation id, Type type, Supplier<T> defaultValue, RuntimeResetPolicy resetPolicy) {
        this(id, type, defaultValue, resetPolicy, false);
    }

    public RuntimeStateKey(ResourceLocation id, Type type, Supplier<T> defaultValue, RuntimeResetPolicy resetPolicy, boolean synced) {
        // Every part except synced is required; a null argument throws NullPointerException with
        // that parameter's name.
        this.id = Objects.requireNonNull(id, "id");
        this.type = Objects.requireNonNull(type, "type");
        this.defaultValue = Objects.requireNonNull(defaultValue, "defaultValue");
        this.resetPolicy = Objects.requireNonNull(resetPolicy, "resetPolicy");
        this.synced = synced;
    }

    public ResourceLocation id() {
        return id;
    }

    public Type type() {
        return type;
    }

    /**
     * The supplier runs on each call, so no default is cached here.
     */
    public T defaultValue() {
        return defaultValue.get();
    }

    public RuntimeResetPolicy resetPolicy() {
        return resetPolicy;
    }

    public boolean synced() {
        return synced;
    }

    /**
     * INT, FLOAT and BOOLEAN cast the value directly and throw ClassCastException on a wrong type.
     * UUID and RESOURCE_LOCATION write only a value of that class and otherwise leave the tag
     * unchanged.
     */
    public void write(CompoundTag tag, Object value) {
        switch (type) {
            case INT -> tag.m_128405_(id.toString(), (Integer) value);
            case FLOAT -> tag.m_128350_(id.toString(), (Float) value);
            case BOOLEAN -> tag.m_128379_(id.toString(), (Boolean) value);
            case UUID -> {
                if (value instanceof UUID uuid) {
                    tag.m_128362_(id.toString(), uuid);
                }
            }
            case RESOURCE_LOCATION -> {
                if (value instanceof ResourceLocation resource) {
                    tag.m_128359_(id.toString(), resource.toString());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public T read(CompoundTag tag) {
        String key = id.toString();
        // When the check on the id string fails, the default is returned whatever the Type.
        if (!tag.m_128441_(key)) {
            return defaultValue();
        }
        return switch (type) {
            case INT -> (T) Integer.valueOf(tag.m_128451_(key));
            case FLOAT -> (T) Float.valueOf(tag.m_128457_(key));
            case BOOLEAN -> (T) Boolean.valueOf(tag.m_128471_(key));
            // UUID and RESOURCE_LOCATION also fall back to the default, when their own check fails
            // or when the result from the stored string is null.
            case UUID -> (T) (tag.m_128403_(key) ? tag.m_128342_(key) : defaultValue());
            case RESOURCE_LOCATION -> {
                ResourceLocation parsed = ResourceLocation.m_135820_(tag.m_128461_(key));
                yield (T) (parsed == null ? defaultValue() : parsed);
            }
        };
    }
}
