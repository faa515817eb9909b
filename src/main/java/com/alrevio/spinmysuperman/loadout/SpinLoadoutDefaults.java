/*
 * Gives a player a one-time starter loadout, filling the FOOT and CORE slots with fixed items only
 * where they are empty. It then marks the loadout initialized so later calls return at once,
 * clears the feel preset and resets the newbie tip flag; null data is ignored.
 */
package com.alrevio.spinmysuperman.loadout;

import com.alrevio.spinmysuperman.capability.SpinData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Starter kit defaults for spin loadouts. */
public final class SpinLoadoutDefaults {
    private SpinLoadoutDefaults() {}

    public static void ensureStarter(ServerPlayer player, SpinData data) {
        if (data == null || data.loadoutInitialized()) {
            return;
        }
        if (data.loadout(SpinEquipmentSlot.FOOT).m_41619_()) {
            data.setLoadout(SpinEquipmentSlot.FOOT, new ItemStack(Items.f_42463_));
        }
        if (data.loadout(SpinEquipmentSlot.CORE).m_41619_()) {
            data.setLoadout(SpinEquipmentSlot.CORE, new ItemStack(Items.f_42749_));
        }
        data.setLoadoutInitialized(true);
        data.setFeelPreset(null);
        data.setSeenNewbieTip(false);
    }
}
