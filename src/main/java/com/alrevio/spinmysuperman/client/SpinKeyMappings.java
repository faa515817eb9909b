/*
 * Declares six key mappings under the CATEGORY translation key, each with a default key code. Two
 * helpers report through m_90857_ whether the leap or brake mapping is active.
 */
package com.alrevio.spinmysuperman.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public final class SpinKeyMappings {
    public static final String CATEGORY = "key.categories.spinmysuperman";

    public static final KeyMapping ULTIMATE = new KeyMapping("key.spinmysuperman.ultimate", InputConstants.Type.KEYSYM,
            82, CATEGORY);
    public static final KeyMapping ACTIVE_ABILITY = new KeyMapping("key.spinmysuperman.active_ability", InputConstants.Type.KEYSYM,
            71, CATEGORY);
    public static final KeyMapping CAMERA_MODE = new KeyMapping("key.spinmysuperman.camera_mode", InputConstants.Type.KEYSYM,
            86, CATEGORY);
    /**
     * The default code comes from InputConstants.f_84822_. SpinKeyHints.loadout shows an "unbound"
     * text whenever the current code is -1.
     */
    public static final KeyMapping OPEN_LOADOUT = new KeyMapping("key.spinmysuperman.open_loadout", InputConstants.Type.KEYSYM,
            InputConstants.f_84822_.m_84873_(), CATEGORY);
    public static final KeyMapping SPIN_LEAP = new KeyMapping("key.spinmysuperman.spin_leap", InputConstants.Type.KEYSYM,
            32, CATEGORY);
    public static final KeyMapping SPIN_BRAKE = new KeyMapping("key.spinmysuperman.spin_brake", InputConstants.Type.KEYSYM,
            340, CATEGORY);

    private SpinKeyMappings() {
    }

    /**
     * SpinKeyHints names these same SPIN_LEAP and SPIN_BRAKE mappings in HUD prompts, so the
     * prompts follow any rebinding.
     */
    public static boolean leapDown() {
        return SPIN_LEAP.m_90857_();
    }

    public static boolean brakeDown() {
        return SPIN_BRAKE.m_90857_();
    }
}
