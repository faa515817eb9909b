// Stand-in for the host's InputConstants.
package com.mojang.blaze3d.platform;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    public static enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String prefix;

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key m_84895_(int value) {
            return new Key(this, value);
        }

        String name(int value) {
            if (this == MOUSE) {
                return switch (value) {
                    case 0 -> prefix + ".left";
                    case 1 -> prefix + ".right";
                    case 2 -> prefix + ".middle";
                    default -> prefix + "." + (value + 1);
                };
            }
            if (this == KEYSYM) {
                if ((value >= 48 && value <= 57) || (value >= 65 && value <= 90)) {
                    return prefix + "." + String.valueOf((char) value).toLowerCase(Locale.ROOT);
                }
                String named = switch (value) {
                    case -1 -> "unknown";
                    case 32 -> "space";
                    case 256 -> "escape";
                    case 257 -> "enter";
                    case 258 -> "tab";
                    case 259 -> "backspace";
                    case 262 -> "right";
                    case 263 -> "left";
                    case 264 -> "down";
                    case 265 -> "up";
                    case 340 -> "left.shift";
                    case 341 -> "left.control";
                    case 342 -> "left.alt";
                    case 344 -> "right.shift";
                    case 345 -> "right.control";
                    case 346 -> "right.alt";
                    default -> null;
                };
                if (named != null) {
                    return prefix + "." + named;
                }
            }
            // In this stub, keyboard codes outside the short table above, function and keypad keys
            // among them, come out as the prefix and the bare number, while the game gives them
            // their own names.
            return prefix + "." + value;
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public int m_84873_() {
            return value;
        }

        public String m_84874_() {
            return type.name(value);
        }

        public Component m_84875_() {
            // Letters and digits read as the key's own character; other keys show their name key.
            if (type == Type.KEYSYM && ((value >= 48 && value <= 57) || (value >= 65 && value <= 90))) {
                return Component.m_237113_(String.valueOf((char) value));
            }
            return Component.m_237115_(m_84874_());
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + value;
        }

        @Override
        public String toString() {
            return m_84874_();
        }
    }
}
