/*
 * Holds four groups of attachment definitions: one for tier 1, one for each of two module
 * branches, and one for tier 3. They are parsed from a JSON object with tier_1 and tier_3 at the
 * root and alpha and beta under "modules". resolved then merges the groups unlocked by a tier and
 * branch into one read-only list.
 */
package com.alrevio.spinmysuperman.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.GsonHelper;

public record SpinAttachmentProfile(List<SpinAttachmentDefinition> tierOne,
                                    List<SpinAttachmentDefinition> moduleAlpha,
                                    List<SpinAttachmentDefinition> moduleBeta,
                                    List<SpinAttachmentDefinition> tierThree) {
    /**
     * List.copyOf makes each group unmodifiable and throws on a null list or a null element, so
     * callers must pass non-null lists.
     */
    public SpinAttachmentProfile {
        tierOne = List.copyOf(tierOne);
        moduleAlpha = List.copyOf(moduleAlpha);
        moduleBeta = List.copyOf(moduleBeta);
        tierThree = List.copyOf(tierThree);
    }

    public static SpinAttachmentProfile empty() {
        return new SpinAttachmentProfile(List.of(), List.of(), List.of(), List.of());
    }

    public static SpinAttachmentProfile fromJson(JsonObject root) {
        // A null root or a root with no fields yields four empty groups rather than an error.
        if (root == null || root.size() == 0) {
            return empty();
        }
        JsonObject modules = GsonHelper.m_13841_(root, "modules", new JsonObject());
        return new SpinAttachmentProfile(
                parse(GsonHelper.m_13832_(root, "tier_1", new JsonArray())),
                parse(GsonHelper.m_13832_(modules, "alpha", new JsonArray())),
                parse(GsonHelper.m_13832_(modules, "beta", new JsonArray())),
                parse(GsonHelper.m_13832_(root, "tier_3", new JsonArray()))
        );
    }

    private static List<SpinAttachmentDefinition> parse(JsonArray array) {
        List<SpinAttachmentDefinition> result = new ArrayList<>();
        for (JsonElement e : array) {
            // Elements that are not objects, such as numbers or strings, are skipped and the rest
            // of the array is kept.
            if (e.isJsonObject()) {
                result.add(SpinAttachmentDefinition.fromJson(e.getAsJsonObject()));
            }
        }
        return result;
    }

    /**
     * Groups are added in tier order. For example, tier 3 with BETA gives tierOne, then
     * moduleBeta, then tierThree, while tier 0 or below gives an empty list.
     */
    public List<SpinAttachmentDefinition> resolved(int tier, SpinModuleBranch branch) {
        List<SpinAttachmentDefinition> out = new ArrayList<>();
        if (tier >= 1) {
            out.addAll(tierOne);
        }
        if (tier >= 2) {
            // At tier 2 and above, a null branch or any branch other than ALPHA or BETA adds no
            // module group.
            if (branch == SpinModuleBranch.ALPHA) {
                out.addAll(moduleAlpha);
            } else if (branch == SpinModuleBranch.BETA) {
                out.addAll(moduleBeta);
            }
        }
        if (tier >= 3) {
            out.addAll(tierThree);
        }
        return List.copyOf(out);
    }
}
