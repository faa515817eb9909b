// Stand-in for the host's MutableComponent.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    final String text;
    final String key;
    final String fallback;
    final Object[] args;
    final List<ChatFormatting> style = new ArrayList<>();
    final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? new Object[0] : args;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style.add(format);
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, fallback, args.clone());
        copy.style.addAll(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    // No language file is loaded: a translatable shows its fallback or key, then its arguments.
    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) {
            out.append(text);
        } else {
            out.append(fallback != null ? fallback : key);
            if (args.length > 0) {
                // Showing the arguments in brackets is this stub's own form; the real translatable
                // without a translation shows only its fallback or key.
                out.append(" [");
                for (int i = 0; i < args.length; i++) {
                    out.append(i > 0 ? ", " : "");
                    out.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
                }
                out.append(']');
            }
        }
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
