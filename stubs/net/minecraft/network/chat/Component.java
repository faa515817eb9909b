// Stand-in for the host's Component.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.Message;

public interface Component extends Message, FormattedText {
    @Override
    String getString();

    MutableComponent m_6881_();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, null, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }

    static MutableComponent m_264568_(String key, String fallback) {
        return new MutableComponent(null, key, fallback, new Object[0]);
    }

    class Serializer {
        public static String m_130703_(Component component) {
            return toJson(component).toString();
        }

        private static JsonElement toJson(Component component) {
            JsonObject json = new JsonObject();
            if (!(component instanceof MutableComponent mutable)) {
                json.addProperty("text", component.getString());
                return json;
            }
            if (mutable.key == null) {
                json.addProperty("text", mutable.text);
            } else {
                json.addProperty("translate", mutable.key);
                if (mutable.fallback != null) {
                    json.addProperty("fallback", mutable.fallback);
                }
                if (mutable.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : mutable.args) {
                        // The real serializer writes non-component arguments as strings; this stub
                        // keeps numbers as JSON numbers.
                        with.add(arg instanceof Component c ? toJson(c)
                                : arg instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(arg)));
                    }
                    json.add("with", with);
                }
            }
            if (!mutable.style.isEmpty()) {
                // Only the last formatting added is written, always under color; the real
                // serializer merges formats into a style with color and flags such as bold kept
                // apart.
                json.addProperty("color", mutable.style.get(mutable.style.size() - 1).name().toLowerCase(java.util.Locale.ROOT));
            }
            if (!mutable.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                mutable.siblings.forEach(sibling -> extra.add(toJson(sibling)));
                json.add("extra", extra);
            }
            return json;
        }
    }
}
