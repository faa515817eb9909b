// Stand-in for the host's JsonOps.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        // The game's JsonOps also reads a JSON boolean as 1 or 0, which this stub rejects as not a
        // number.
        if (input.isJsonPrimitive() && input.getAsJsonPrimitive().isNumber()) {
            return DataResult.success(input.getAsNumber());
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        if (input.isJsonPrimitive() && input.getAsJsonPrimitive().isString()) {
            return DataResult.success(input.getAsString());
        }
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<JsonElement> get(JsonElement input, String key) {
        if (!input.isJsonObject()) {
            return DataResult.error(() -> "Not a JSON object: " + input);
        }
        JsonElement value = input.getAsJsonObject().get(key);
        return value == null ? DataResult.error(() -> "No key " + key + " in " + input) : DataResult.success(value);
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input instanceof JsonArray array) {
            return DataResult.success(StreamSupport.stream(array.spliterator(), false));
        }
        return DataResult.error(() -> "Not a list: " + input);
    }
}
