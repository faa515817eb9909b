/*
 * Turns key bindings into display components for HUD prompts and tutorial tips. Each getter picks
 * a mod mapping from SpinKeyMappings or a vanilla one from the game options and passes it to
 * key(). loadout() replaces the key name with its own text when its mapping reports key code -1,
 * and tip() wraps a translation key with arguments.
 */
package com.alrevio.spinmysuperman.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Человекочитаемые названия кастомных и ванильных бинд (для HUD и обучения). */
public final class SpinKeyHints {

    private SpinKeyHints() {
    }

    /** Кнопка спринта. */
    public static Component sprint() {
        return key(Minecraft.m_91087_().f_91066_.f_92091_);
    }

    /** Спин-рывок (по умолчанию пробел). */
    public static Component jump() {
        return key(SpinKeyMappings.SPIN_LEAP);
    }

    /** Тормоз — по умолчанию Shift. */
    public static Component sneak() {
        return key(SpinKeyMappings.SPIN_BRAKE);
    }

    public static Component attack() {
        return key(Minecraft.m_91087_().f_91066_.f_92096_);
    }

    public static Component forward() {
        return key(Minecraft.m_91087_().f_91066_.f_92085_);
    }

    public static Component back() {
        return key(Minecraft.m_91087_().f_91066_.f_92087_);
    }

    public static Component left() {
        return key(Minecraft.m_91087_().f_91066_.f_92086_);
    }

    public static Component right() {
        return key(Minecraft.m_91087_().f_91066_.f_92088_);
    }

    public static Component ultimate() {
        return key(SpinKeyMappings.ULTIMATE);
    }

    public static Component camera() {
        return key(SpinKeyMappings.CAMERA_MODE);
    }

    public static Component loadout() {
        KeyMapping m = SpinKeyMappings.OPEN_LOADOUT;
        // The check reads the mapping's current key, not its default, so the result follows the
        // player's binding.
        if (m.getKey().m_84873_() == -1) {
            return Component.m_237115_("key.spinmysuperman.open_loadout.unbound");
        }
        return key(m);
    }

    public static Component key(KeyMapping mapping) {
        // A null mapping yields "?", so callers always get a component to embed in their text.
        if (mapping == null) {
            return Component.m_237113_("?");
        }
        return mapping.m_90863_().m_6881_();
    }

    /** Переводимая строка с аргументами. */
    public static MutableComponent tip(String translationKey, Object... args) {
        // Arguments may be the components built above, as the HUD passes them for placeholders.
        return Component.m_237110_(translationKey, args);
    }
}
