/*
 * Keeps one failure message for the client HUD in static fields: show builds it from the reason's
 * key and sets a deadline 1400 ms ahead, clear drops it, and current returns it only until that
 * deadline passes.
 */
package com.alrevio.spinmysuperman.client;

import com.alrevio.spinmysuperman.system.SpinActionResolver;

import net.minecraft.network.chat.Component;

public final class ClientActionFailHud {
    private static Component message = Component.m_237119_();
    private static long untilMs;

    private ClientActionFailHud() {}

    public static void show(SpinActionResolver.FailReason reason) {
        String key = SpinActionResolver.failKey(reason);
        // A reason with no key leaves any message already showing untouched.
        if (key.isEmpty()) return;
        message = Component.m_237115_(key);
        untilMs = System.currentTimeMillis() + 1400L;
    }

    public static void clear() {
        untilMs = 0L;
        message = Component.m_237119_();
    }

    // Returns null once the message has expired
    public static Component current() {
        if (System.currentTimeMillis() > untilMs) return null;
        return message;
    }
}
