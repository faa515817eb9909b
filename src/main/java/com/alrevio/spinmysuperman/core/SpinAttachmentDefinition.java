/*
 * Builds one item attachment from a JSON object by reading an item id, a slot, three position
 * values, three rotation values and a scale. Any missing or unusable value is replaced with a
 * default, so a loose entry still yields a record.
 */
package com.alrevio.spinmysuperman.core;

import com.google.gson.JsonObject;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

public record SpinAttachmentDefinition(Slot slot, ResourceLocation itemId,
                                       float x, float y, float z,
                                       float rx, float ry, float rz,
                                       float scale) {
    public enum Slot {
        HEAD, BODY, LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG;
        public static Slot parse(String raw) {
            try {
                // Every exception is caught, so a null, unknown or misspelled name such as "tail"
                // becomes BODY. Case and surrounding spaces are ignored, so " left_arm " gives
                // LEFT_ARM.
                return Slot.valueOf(raw.trim().toUpperCase(java.util.Locale.ROOT));
            } catch (Exception ignored) {
                return BODY;
            }
        }
    }

    public static SpinAttachmentDefinition fromJson(JsonObject json) {
        ResourceLocation item = ResourceLocation.m_135820_(GsonHelper.m_13851_(json, "item", "minecraft:barrier"));
        // If the id text cannot be parsed (a null result), minecraft:barrier is used here as well.
        if (item == null) {
            item = new ResourceLocation("minecraft", "barrier");
        }
        // Scale defaults to 0.5 and cannot go below 0.05, so a JSON scale of 0 or -1 becomes 0.05.
        // The other six numbers default to 0.
        return new SpinAttachmentDefinition(
                Slot.parse(GsonHelper.m_13851_(json, "slot", "body")),
                item,
                GsonHelper.m_13820_(json, "x", 0.0F),
                GsonHelper.m_13820_(json, "y", 0.0F),
                GsonHelper.m_13820_(json, "z", 0.0F),
                GsonHelper.m_13820_(json, "rx", 0.0F),
                GsonHelper.m_13820_(json, "ry", 0.0F),
                GsonHelper.m_13820_(json, "rz", 0.0F),
                Math.max(0.05F, GsonHelper.m_13820_(json, "scale", 0.5F))
        );
    }
}
