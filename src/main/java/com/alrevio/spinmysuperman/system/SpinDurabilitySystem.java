/*
 * Applies durability damage to loadout items stored in SpinData and to weapons held in the hands.
 * Loadout damage follows the keep-equipment game rule. With it on, damage is capped at the item's
 * maximum, so the item stays but its slot is disabled. With it off, the item breaks, its slot is
 * disabled and emptied. Every loadout hit that gets past the guards ends with a loadout sync over
 * SpinNetwork.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;
import com.alrevio.spinmysuperman.network.SpinNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class SpinDurabilitySystem {
    private SpinDurabilitySystem() {}

    public static void hurtLoadout(ServerPlayer player, SpinData data, SpinEquipmentSlot slot, int amount) {
        // Does nothing when the amount is zero or negative, when the slot is empty, or when the
        // item cannot be damaged.
        if (player == null || data == null || slot == null || amount <= 0) return;
        ItemStack stack = data.loadoutOrNull(slot);
        if (stack == null || stack.m_41619_() || !stack.m_41763_()) return;
        boolean keep = player.m_9236_().m_46469_().m_46207_(SpinGameRules.KEEP_EQUIPMENT);
        // Breaking uses the stack up, so with keep-equipment on the damage stops at the maximum.
        if (keep) stack.m_41721_(Math.min(stack.m_41776_(), stack.m_41773_() + amount));
        else stack.m_41622_(amount, player, p -> { data.markSlotDisabled(slot, true); data.setLoadout(slot, ItemStack.f_41583_); });
        // This runs after either path. It catches the keep-equipment cap being reached and also a
        // break under normal damage.
        if (stack.m_41773_() >= stack.m_41776_()) {
            data.markSlotDisabled(slot, true);
            if (!keep) data.setLoadout(slot, ItemStack.f_41583_);
        }
        SpinNetwork.syncLoadout(player, data);
    }

    /**
     * Acts only on the exact stack instance in a hand; a copy of it is ignored.
     */
    public static void hurtHeldWeapon(ServerPlayer player, ItemStack stack, int amount) {
        if (player == null || stack == null || stack.m_41619_() || !stack.m_41763_() || amount <= 0) return;
        // A loadout hand item is worn by hurtLoadout, which keeps the keep-equipment rule.
        if (stack != player.m_21205_() && stack != player.m_21206_()) return;
        // The break callback broadcasts the break for the hand holding the stack to nearby clients.
        stack.m_41622_(amount, player, p -> p.m_21166_(stack == p.m_21206_() ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND));
    }

    public static void hurtArmorOnContact(ServerPlayer player, SpinData data, int amount) {
        hurtLoadout(player, data, SpinEquipmentSlot.CHEST, amount);
        // The head takes half the damage, but at least 1. Example: 3 gives chest 3 and head 1.
        hurtLoadout(player, data, SpinEquipmentSlot.HEAD, Math.max(1, amount / 2));
    }

    public static boolean isSlotDisabled(SpinData data, SpinEquipmentSlot slot) { return data != null && data.isSlotDisabled(slot); }
}
