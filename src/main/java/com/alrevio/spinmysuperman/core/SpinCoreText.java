package com.alrevio.spinmysuperman.core;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Core names for players. A missing translation shows the humanized id instead of the raw key.
 */
public final class SpinCoreText {
    public static Component name(SpinCoreDefinition definition) {
        return Component.m_264568_(definition.translationKey(), humanize(definition.id()));
    }

    /**
     * The fallback is the last word of the humanized id, e.g. "Dragon" for azure_gale_dragon, so
     * it fits a small grid cell.
     */
    public static Component shortName(SpinCoreDefinition definition) {
        String full = humanize(definition.id());
        return Component.m_264568_(definition.display().shortNameKey(), full.substring(full.lastIndexOf(' ') + 1));
    }

    /**
     * Uses the last path segment, splits it at underscores and hyphens and capitalises each word,
     * so spinmysuperman:azure_gale_dragon gives "Azure Gale Dragon". Null gives "".
     */
    public static String humanize(ResourceLocation id) {
        if (id == null) return "";
        String path = id.m_135815_();
        StringBuilder result = new StringBuilder();
        for (String word : path.substring(path.lastIndexOf('/') + 1).split("[_\\-]+")) {
            if (word.isEmpty()) continue;
            if (result.length() > 0) result.append(' ');
            result.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return result.toString();
    }

    private SpinCoreText() {}
}
