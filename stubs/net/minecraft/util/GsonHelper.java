// Stand-in for the host's GsonHelper.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
    private static JsonElement require(JsonObject json, String key, String expected) {
        if (!json.has(key)) {
            throw new JsonSyntaxException("Missing " + key + ", expected to find " + expected);
        }
        return json.get(key);
    }

    private static JsonSyntaxException wrongType(String key, String expected, JsonElement element) {
        // The whole element goes into the message here; the game's GsonHelper instead describes
        // the element by its kind and shortens it.
        return new JsonSyntaxException("Expected " + key + " to be " + expected + ", was " + element);
    }

    private static String asString(JsonElement element, String key) {
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        throw wrongType(key, "a string", element);
    }

    private static boolean asBoolean(JsonElement element, String key) {
        if (element.isJsonPrimitive()) {
            return element.getAsBoolean();
        }
        throw wrongType(key, "a Boolean", element);
    }

    private static Number asNumber(JsonElement element, String key, String expected) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return element.getAsNumber();
        }
        throw wrongType(key, expected, element);
    }

    private static JsonObject asObject(JsonElement element, String key) {
        if (element.isJsonObject()) {
            return element.getAsJsonObject();
        }
        throw wrongType(key, "a JsonObject", element);
    }

    private static JsonArray asArray(JsonElement element, String key) {
        if (element.isJsonArray()) {
            return element.getAsJsonArray();
        }
        throw wrongType(key, "a JsonArray", element);
    }

    public static String m_13906_(JsonObject json, String key) {
        return asString(require(json, key, "a string"), key);
    }

    public static String m_13851_(JsonObject json, String key, String fallback) {
        return json.has(key) ? asString(json.get(key), key) : fallback;
    }

    public static boolean m_13912_(JsonObject json, String key) {
        return asBoolean(require(json, key, "a Boolean"), key);
    }

    public static boolean m_13855_(JsonObject json, String key, boolean fallback) {
        return json.has(key) ? asBoolean(json.get(key), key) : fallback;
    }

    public static float m_13915_(JsonObject json, String key) {
        return asNumber(require(json, key, "a Float"), key, "a Float").floatValue();
    }

    public static float m_13820_(JsonObject json, String key, float fallback) {
        return json.has(key) ? asNumber(json.get(key), key, "a Float").floatValue() : fallback;
    }

    public static double m_144742_(JsonObject json, String key, double fallback) {
        return json.has(key) ? asNumber(json.get(key), key, "a Double").doubleValue() : fallback;
    }

    public static int m_13927_(JsonObject json, String key) {
        return asNumber(require(json, key, "a Int"), key, "a Int").intValue();
    }

    public static int m_13824_(JsonObject json, String key, int fallback) {
        return json.has(key) ? asNumber(json.get(key), key, "a Int").intValue() : fallback;
    }

    public static JsonObject m_13930_(JsonObject json, String key) {
        return asObject(require(json, key, "a JsonObject"), key);
    }

    public static JsonObject m_13841_(JsonObject json, String key, JsonObject fallback) {
        return json.has(key) ? asObject(json.get(key), key) : fallback;
    }

    public static JsonArray m_13933_(JsonObject json, String key) {
        return asArray(require(json, key, "a JsonArray"), key);
    }

    public static JsonArray m_13832_(JsonObject json, String key, JsonArray fallback) {
        return json.has(key) ? asArray(json.get(key), key) : fallback;
    }
}
