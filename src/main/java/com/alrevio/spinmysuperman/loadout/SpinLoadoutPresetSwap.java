/*
 * Swaps the player's equipped loadout for a saved preset by moving items through the player's
 * inventory. apply snapshots the inventory and loadout, moves every worn item into the inventory,
 * then takes one matching item per preset slot and validates it with SpinLoadoutRules. It also
 * rejects a two-handed item paired with another hand item. Any failure, including a
 * RuntimeException, calls rollback, which restores both snapshots and syncs; on success it runs
 * afterGuiChange and syncs.
 */
package com.alrevio.spinmysuperman.loadout;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinState;
import com.alrevio.spinmysuperman.network.SpinNetwork;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Atomic preset swap with rollback on failure. */
public final class SpinLoadoutPresetSwap {
    private SpinLoadoutPresetSwap() {}

    public static boolean apply(ServerPlayer player, SpinData data, int presetIndex) {
        if (player == null || data == null) {
            return false;
        }
        if (data.state() != SpinState.IDLE) {
            player.m_5661_(Component.m_237115_("message.spinmysuperman.loadout_blocked"), true);
            return false;
        }
        // A null snapshot means nothing is saved at that index, and it is reported to the player
        // as an empty preset.
        ItemStack[] desired = data.presetSnapshot(presetIndex);
        if (desired == null) {
            player.m_5661_(Component.m_237115_("message.spinmysuperman.loadout_preset_empty"), true);
            return false;
        }
        Inventory inv = player.m_150109_();
        // Both snapshots are taken before any change, so rollback restores the exact pre-swap
        // state whichever step fails.
        ItemStack[] invSnap = snapshotInventory(inv);
        ItemStack[] loadoutSnap = data.loadoutSnapshot();
        try {
            for (SpinEquipmentSlot slot : SpinEquipmentSlot.values()) {
                ItemStack worn = data.loadout(slot);
                if (worn.m_41619_()) {
                    continue;
                }
                // The slot is cleared before the item goes into the inventory; if the add fails,
                // rollback puts the loadout back from the snapshot.
                data.setLoadout(slot, ItemStack.f_41583_);
                if (!addOrFail(inv, worn)) {
                    rollback(player, data, invSnap, loadoutSnap);
                    player.m_5661_(Component.m_237115_("message.spinmysuperman.loadout_preset_fail"), true);
                    return false;
                }
            }
            ItemStack[] installed = new ItemStack[SpinEquipmentSlot.values().length];
            // Preset entries map by index onto SpinEquipmentSlot.values() order. A null or empty
            // entry leaves its slot cleared by the first loop, and an index past the enum throws,
            // which the catch below rolls back.
            for (int i = 0; i < desired.length; i++) {
                ItemStack need = desired[i];
                SpinEquipmentSlot slot = SpinEquipmentSlot.values()[i];
                if (need == null || need.m_41619_()) {
                    installed[i] = ItemStack.f_41583_;
                    continue;
                }
                ItemStack taken = takeMatching(inv, need);
                if (taken.m_41619_()) {
                    rollback(player, data, invSnap, loadoutSnap);
                    player.m_5661_(Component.m_237115_("message.spinmysuperman.loadout_preset_missing"), true);
                    return false;
                }
                // The rejected item is returned to the inventory first, although rollback then
                // overwrites the inventory from its snapshot.
                if (!SpinLoadoutRules.canEquip(data, slot, taken)) {
                    addOrFail(inv, taken);
                    rollback(player, data, invSnap, loadoutSnap);
                    player.m_5661_(Component.m_237115_("message.spinmysuperman.loadout_preset_fail"), true);
                    return false;
                }
                data.setLoadout(slot, taken);
                installed[i] = taken;
            }
            // The hand pairing is checked only after all slots are filled, since either hand's
            // item can make the other invalid.
            ItemStack left = data.loadout(SpinEquipmentSlot.LEFT_HAND);
            ItemStack right = data.loadout(SpinEquipmentSlot.RIGHT_HAND);
            if (!left.m_41619_() && !right.m_41619_()
                    && (SpinLoadoutRules.isTwoHanded(left) || SpinLoadoutRules.isTwoHanded(right))) {
                rollback(player, data, invSnap, loadoutSnap);
                player.m_5661_(Component.m_237115_("message.spinmysuperman.loadout_preset_fail"), true);
                return false;
            }
            SpinLoadoutService.afterGuiChange(player, data);
            SpinNetwork.sync(player, data);
            return true;
        } catch (RuntimeException ex) {
            rollback(player, data, invSnap, loadoutSnap);
            player.m_5661_(Component.m_237115_("message.spinmysuperman.loadout_preset_fail"), true);
            return false;
        }
    }

    /**
     * Copies each non-empty stack so later changes to the live inventory cannot alter the
     * snapshot.
     */
    private static ItemStack[] snapshotInventory(Inventory inv) {
        ItemStack[] snap = new ItemStack[inv.m_6643_()];
        for (int i = 0; i < snap.length; i++) {
            ItemStack s = inv.m_8020_(i);
            snap[i] = s.m_41619_() ? ItemStack.f_41583_ : s.m_41777_();
        }
        return snap;
    }

    /**
     * Restores only the indexes both arrays share, copying again so the snapshot stacks are never
     * placed into the inventory themselves, then refreshes loadout effects and resyncs.
     */
    private static void rollback(ServerPlayer player, SpinData data, ItemStack[] invSnap, ItemStack[] loadoutSnap) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < invSnap.length && i < inv.m_6643_(); i++) {
            inv.m_6836_(i, invSnap[i].m_41619_() ? ItemStack.f_41583_ : invSnap[i].m_41777_());
        }
        data.copyLoadoutFrom(loadoutSnap);
        inv.m_6596_();
        SpinLoadoutService.afterGuiChange(player, data);
        SpinNetwork.sync(player, data);
    }

    /**
     * Inserts a copy, so the caller's stack is untouched; the add counts as success when the
     * insert returns true or the copy was fully consumed, and null or empty input counts as
     * success.
     */
    private static boolean addOrFail(Inventory inv, ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return true;
        }
        ItemStack copy = stack.m_41777_();
        if (inv.m_36054_(copy)) {
            return true;
        }
        return copy.m_41619_();
    }

    /**
     * Scans slots in order, takes one item from the first stack that passes m_150942_ against
     * need, and clears the slot once that stack runs out; it returns the empty stack when nothing
     * matches.
     */
    private static ItemStack takeMatching(Inventory inv, ItemStack need) {
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack have = inv.m_8020_(i);
            if (have.m_41619_() || !ItemStack.m_150942_(have, need)) {
                continue;
            }
            ItemStack taken = have.m_41620_(1);
            if (have.m_41619_()) {
                inv.m_6836_(i, ItemStack.f_41583_);
            }
            return taken;
        }
        return ItemStack.f_41583_;
    }
}
