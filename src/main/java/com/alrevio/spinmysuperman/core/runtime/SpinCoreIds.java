/*
 * Turns a resource id or raw text into a usable id, or into BuiltinCoreIds.INVALID when it is
 * unusable. The string overload trims the text, rejects blank or colon-ended text, parses it and
 * passes the result to the id overload. The id overload rejects a null id, an empty or "." path,
 * an empty namespace, and either part when its static check fails.
 */
package com.alrevio.spinmysuperman.core.runtime;

import net.minecraft.resources.ResourceLocation;

public final class SpinCoreIds {
    private SpinCoreIds() {}

    public static ResourceLocation sanitize(ResourceLocation id) {
        if (id == null) {
            return BuiltinCoreIds.INVALID;
        }
        String path = id.m_135815_();
        if (path == null || path.isEmpty() || ".".equals(path) || !ResourceLocation.m_135841_(path)) {
            return BuiltinCoreIds.INVALID;
        }
        String namespace = id.m_135827_();
        if (namespace == null || namespace.isEmpty() || !ResourceLocation.m_135843_(namespace)) {
            return BuiltinCoreIds.INVALID;
        }
        return id;
    }

    public static ResourceLocation sanitize(String raw) {
        if (raw == null || raw.isBlank()) {
            return BuiltinCoreIds.INVALID;
        }
        String trimmed = raw.trim();
        // Text ending in ":" has nothing after the namespace, so it is refused before parsing.
        if ("minecraft:".equals(trimmed) || "minecraft:.".equals(trimmed) || trimmed.endsWith(":")) {
            return BuiltinCoreIds.INVALID;
        }
        ResourceLocation parsed = ResourceLocation.m_135820_(trimmed);
        // A null parse result also comes back as INVALID, through the null check in the id
        // overload.
        return sanitize(parsed);
    }
}
