/*
 * Server-side entry points that change a player's spin loadout: opening the loadout menu, moving
 * an item from the inventory into a slot, and returning a slot's item to the inventory. Each path
 * first checks canModify. Equipping also checks SpinLoadoutRules, then writes to SpinData. Every
 * change ends by recomputing the loadout profile through SpinCoreLogic and syncing to the client.
 * Menu edits use afterGuiChange, which sends only the loadout sync, while equip and unequip use
 * the full sync.
 */
package com.alrevio.spinmysuperman.loadout;

import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.capability.SpinState;
import com.alrevio.spinmysuperman.menu.SpinLoadoutMenu;
import com.alrevio.spinmysuperman.network.SpinNetwork;
import com.alrevio.spinmysuperman.system.SpinCoreLogic;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;

public final class SpinLoadoutService {

    private SpinLoadoutService() {}

    /**
     * The player argument is not read. The result is false when the player has no data, is in any
     * state other than IDLE, or has restart-lock ticks above zero.
     */
    public static boolean canModify(Player player, SpinData data) {
        return data != null && data.state() == SpinState.IDLE && data.restartLockTicks() <= 0;
    }

    public static void openMenu(ServerPlayer player) {
        var data = SpinDataAccess.get(player).orElse(null);
        // If the check fails, the blocked message is sent and no screen opens.
        if (!canModify(player, data)) {
            player.m_5661_(Component.m_237115_("message.spinmysuperman.loadout_blocked"), true);
            return;
        }
        NetworkHooks.openScreen(player, new SimpleMenuProvider(
                (id, inv, p) -> new SpinLoadoutMenu(id, inv),
                Component.m_237115_("screen.spinmysuperman.loadout")));
        SpinMySupermanMod.LOGGER.info("Opened SpinLoadoutMenu for {}", player.m_36316_().getName());
    }

    public static boolean equipFromInventory(ServerPlayer player, SpinEquipmentSlot targetSlot, int inventoryIndex) {
        var data = SpinDataAccess.get(player).orElse(null);
        // A null target slot produces the same blocked message as a state lock.
        if (!canModify(player, data) || targetSlot == null) {
            player.m_5661_(Component.m_237115_("message.spinmysuperman.loadout_blocked"), true);
            return false;
        }
        // An index outside the inventory's size fails quietly, with no message.
        if (inventoryIndex < 0 || inventoryIndex >= player.m_150109_().m_6643_()) return false;

        ItemStack from = player.m_150109_().m_8020_(inventoryIndex);
        if (from.m_41619_()) return false;

        if (!SpinLoadoutRules.canEquip(data, targetSlot, from)) {
            player.m_5661_(Component.m_237115_("message.spinmysuperman.loadout_wrong_slot"), true);
            return false;
        }

        // The previous item is read before the slot is overwritten so that it can be handed back
        // afterwards.
        ItemStack previous = data.loadout(targetSlot);
        // Both calls use a count of 1, so each equip moves a single item and the rest stays in the
        // inventory slot.
        ItemStack toEquip = from.m_255036_(1);
        from.m_41774_(1);
        data.setLoadout(targetSlot, toEquip);
        if (!previous.m_41619_()) {
            // If the replaced item cannot be put back into the inventory, the second call is the
            // fallback, so the replaced item is not silently discarded.
            if (!player.m_150109_().m_36054_(previous)) {
                player.m_36176_(previous, false);
            }
        }
        afterChange(player, data);
        return true;
    }

    public static boolean unequip(ServerPlayer player, SpinEquipmentSlot targetSlot) {
        var data = SpinDataAccess.get(player).orElse(null);
        if (!canModify(player, data) || targetSlot == null) {
            player.m_5661_(Component.m_237115_("message.spinmysuperman.loadout_blocked"), true);
            return false;
        }
        ItemStack previous = data.loadout(targetSlot);
        if (previous.m_41619_()) return false;
        // The slot is cleared before the item is handed back; the copies given to the inventory
        // are separate from the stack that was read out.
        data.setLoadout(targetSlot, ItemStack.f_41583_);
        if (!player.m_150109_().m_36054_(previous.m_41777_())) {
            player.m_36176_(previous.m_41777_(), false);
        }
        afterChange(player, data);
        return true;
    }

    /** Refreshes and syncs the loadout after menu edits without adding or dropping items. */
    public static void afterGuiChange(ServerPlayer player, SpinData data) {
        // Uses syncLoadout rather than the full sync that afterChange sends.
        SpinCoreLogicRefresh.refresh(player, data);
        SpinNetwork.syncLoadout(player, data);
    }

    private static void afterChange(ServerPlayer player, SpinData data) {
        // The refresh runs before the sync, so any changes it makes to data are included in what
        // is sent.
        SpinCoreLogicRefresh.refresh(player, data);
        SpinNetwork.sync(player, data);
    }

    /** Refreshes the loadout profile when the loadout changes. */
    public static final class SpinCoreLogicRefresh {
        private SpinCoreLogicRefresh() {}

        public static void refresh(ServerPlayer player, SpinData data) {
            // Delegates to SpinCoreLogic.loadoutProfile, which is the only work done here.
            SpinCoreLogic.loadoutProfile(player, data);
        }
    }
}
