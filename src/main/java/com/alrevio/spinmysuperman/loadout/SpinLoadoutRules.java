/*
 * Decides whether an item may be placed in a loadout slot and whether a hand slot is blocked. It
 * combines the slot bindings and two-handed flags looked up through SpinEquipmentManager with what
 * the opposite hand already holds in SpinData. All members are static and hold no state.
 */
package com.alrevio.spinmysuperman.loadout;

import com.alrevio.spinmysuperman.capability.SpinData;

import net.minecraft.world.item.ItemStack;

/**
 * Two-hand lock: if one hand slot contains a TWO_HANDED item, the opposite hand slot is locked.
 */
public final class SpinLoadoutRules {

    private SpinLoadoutRules() {}

    public static boolean isHand(SpinEquipmentSlot slot) {
        return slot == SpinEquipmentSlot.LEFT_HAND || slot == SpinEquipmentSlot.RIGHT_HAND;
    }

    public static SpinEquipmentSlot oppositeHand(SpinEquipmentSlot hand) {
        if (hand == SpinEquipmentSlot.LEFT_HAND) return SpinEquipmentSlot.RIGHT_HAND;
        if (hand == SpinEquipmentSlot.RIGHT_HAND) return SpinEquipmentSlot.LEFT_HAND;
        return null;
    }

    public static boolean isTwoHanded(ItemStack stack) {
        // A null or empty stack is never two-handed, and an item with no definition counts as
        // one-handed because the lookup falls back to false.
        if (stack == null || stack.m_41619_()) return false;
        return SpinEquipmentManager.INSTANCE.forItem(stack)
                .map(def -> def.twoHanded())
                .orElse(false);
    }

    public static boolean canEquip(SpinData data, SpinEquipmentSlot targetSlot, ItemStack incoming) {
        if (data == null || targetSlot == null) return false;
        // Clearing a slot by passing an empty stack is always allowed, even for a hand next to a
        // two-handed item.
        if (incoming == null || incoming.m_41619_()) return true;

        // The denial applies only to items that have a definition, so items unknown to the manager
        // pass this check for any slot.
        if (!SpinEquipmentManager.INSTANCE.allows(incoming, targetSlot)) {
            var def = SpinEquipmentManager.INSTANCE.forItem(incoming);
            // If it has a slot binding and doesn't match, deny
            if (def.isPresent()) return false;
        }

        if (!isHand(targetSlot)) return true;

        SpinEquipmentSlot opposite = oppositeHand(targetSlot);
        // Because the target is a hand at this point, the opposite slot is never null here.
        ItemStack oppositeItem = opposite != null ? data.loadout(opposite) : ItemStack.f_41583_;
        boolean incomingTwo = isTwoHanded(incoming);
        boolean oppositeTwo = isTwoHanded(oppositeItem);

        // For example, a two-handed item aimed at LEFT_HAND is refused while RIGHT_HAND holds
        // anything, and any item is refused while RIGHT_HAND holds a two-handed one; what the
        // target slot itself holds is not checked.
        if (incomingTwo && !oppositeItem.m_41619_()) return false;
        if (oppositeTwo && !oppositeItem.m_41619_()) return false;
        return true;
    }

    /**
     * Returns true only when the opposite hand holds a two-handed item; every other path returns
     * false, whatever the slot itself holds.
     */
    public static boolean isHandSlotLocked(SpinData data, SpinEquipmentSlot handSlot) {
        if (data == null || !isHand(handSlot)) return false;
        SpinEquipmentSlot opposite = oppositeHand(handSlot);
        if (opposite == null) return false;
        ItemStack oppositeItem = data.loadout(opposite);
        ItemStack self = data.loadout(handSlot);
        if (isTwoHanded(oppositeItem)) return true;
        if (isTwoHanded(self) && !self.m_41619_()) return false;
        return false;
    }
}
