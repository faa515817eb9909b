/*
 * Server-side entry points for five preset slots: saving the current loadout, loading a preset,
 * and exporting the loadout as text. Save and load are both refused unless the spin state is IDLE,
 * and loadPreset also requires isSafeSwap before handing off to SpinLoadoutPresetSwap.apply.
 */
package com.alrevio.spinmysuperman.loadout;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Server-side preset save/swap limits and safety checks. */
public final class SpinLoadoutBank {
    public static final int MAX_PRESETS = 5;

    private SpinLoadoutBank() {}

    /**
     * Out-of-range indexes fail without a message, and a null or blank name becomes a one-based
     * default, so index 0 is saved as "Preset 1".
     */
    public static boolean saveCurrent(ServerPlayer player, SpinData data, int index, String name) {
        if (index < 0 || index >= MAX_PRESETS) {
            return false;
        }
        if (data.state() != SpinState.IDLE) {
            player.m_5661_(Component.m_237115_("message.spinmysuperman.loadout_blocked"), true);
            return false;
        }
        data.saveLoadoutPreset(index, name == null || name.isBlank() ? "Preset " + (index + 1) : name);
        return true;
    }

    public static boolean loadPreset(ServerPlayer player, SpinData data, int index) {
        if (index < 0 || index >= MAX_PRESETS) {
            return false;
        }
        if (data.state() != SpinState.IDLE) {
            player.m_5661_(Component.m_237115_("message.spinmysuperman.loadout_blocked"), true);
            return false;
        }
        if (!isSafeSwap(player)) {
            player.m_5661_(Component.m_237115_("message.spinmysuperman.loadout_unsafe"), true);
            return false;
        }
        return SpinLoadoutPresetSwap.apply(player, data, index);
    }

    /**
     * Either of the first two player checks passes at once; otherwise m_20096_() must hold and
     * f_19797_ must exceed m_21213_() by more than 40.
     */
    public static boolean isSafeSwap(ServerPlayer player) {
        if (player.m_7500_() || player.m_5833_()) {
            return true;
        }
        return player.m_20096_() && player.m_21213_() + 40 < player.f_19797_;
    }

    /**
     * Every slot gets an entry carrying its Slot name, even when empty, but only non-empty stacks
     * write item data into it; the result is the tag's string form.
     */
    public static String export(SpinData data) {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (SpinEquipmentSlot slot : SpinEquipmentSlot.values()) {
            ItemStack stack = data.loadout(slot);
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Slot", slot.name());
            if (!stack.m_41619_()) {
                stack.m_41739_(entry);
            }
            list.add(entry);
        }
        tag.m_128365_("Slots", list);
        return tag.toString();
    }
}
