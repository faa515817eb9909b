/*
 * Builds a loadout menu from nine SpinLoadoutSlot entries over one SpinLoadoutContainer, followed
 * by 27 inventory slots and 9 hotbar slots. m_7648_ treats LOADOUT_SLOTS as the boundary between
 * the loadout group and the inventory group, which relies on the loadout slots being added first.
 * Clicks, quick moves and the validity check all pass through canEdit, which asks
 * SpinLoadoutService.canModify with the player's SpinData. Closing the menu on the server reports
 * to SpinLoadoutService.afterGuiChange.
 */
package com.alrevio.spinmysuperman.menu;

import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;
import com.alrevio.spinmysuperman.loadout.SpinLoadoutService;
import com.alrevio.spinmysuperman.registry.ModMenus;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Menu for the superman loadout GUI. */
public final class SpinLoadoutMenu extends AbstractContainerMenu {

  public static final int LOADOUT_SLOTS = SpinEquipmentSlot.values().length;

  /** Display order of the loadout slots. */
  public static final SpinEquipmentSlot[] UI_ORDER = {
      SpinEquipmentSlot.HEAD,
      SpinEquipmentSlot.CHEST,
      SpinEquipmentSlot.LEGS,
      SpinEquipmentSlot.FOOT,
      SpinEquipmentSlot.LEFT_HAND,
      SpinEquipmentSlot.RIGHT_HAND,
      SpinEquipmentSlot.CORE,
      SpinEquipmentSlot.LAUNCH_CORE,
      SpinEquipmentSlot.COSMETIC
  };

  private final SpinLoadoutContainer loadout;
  private final Player player;

  public SpinLoadoutMenu(int id, Inventory inventory) {
    super(ModMenus.SPIN_LOADOUT.get(), id);
    this.player = inventory.f_35978_;
    this.loadout = new SpinLoadoutContainer(player);

    // Each slot's container index is its enum ordinal, the same mapping
    // SpinLoadoutContainer.slotAt uses. The left column sits at x 8 and the right column at x 152,
    // with rows 18 apart starting at y 18.
    m_38897_(new SpinLoadoutSlot(loadout, SpinEquipmentSlot.HEAD, indexOf(SpinEquipmentSlot.HEAD), 8, 18));
    m_38897_(new SpinLoadoutSlot(loadout, SpinEquipmentSlot.CHEST, indexOf(SpinEquipmentSlot.CHEST), 8, 36));
    m_38897_(new SpinLoadoutSlot(loadout, SpinEquipmentSlot.LEGS, indexOf(SpinEquipmentSlot.LEGS), 8, 54));
    m_38897_(new SpinLoadoutSlot(loadout, SpinEquipmentSlot.FOOT, indexOf(SpinEquipmentSlot.FOOT), 8, 72));

    m_38897_(new SpinLoadoutSlot(loadout, SpinEquipmentSlot.LEFT_HAND, indexOf(SpinEquipmentSlot.LEFT_HAND), 152, 18));
    m_38897_(new SpinLoadoutSlot(loadout, SpinEquipmentSlot.RIGHT_HAND, indexOf(SpinEquipmentSlot.RIGHT_HAND), 152, 36));
    m_38897_(new SpinLoadoutSlot(loadout, SpinEquipmentSlot.CORE, indexOf(SpinEquipmentSlot.CORE), 152, 54));
    m_38897_(new SpinLoadoutSlot(loadout, SpinEquipmentSlot.LAUNCH_CORE, indexOf(SpinEquipmentSlot.LAUNCH_CORE), 152, 72));
    m_38897_(new SpinLoadoutSlot(loadout, SpinEquipmentSlot.COSMETIC, indexOf(SpinEquipmentSlot.COSMETIC), 152, 90));

    for (int row = 0; row < 3; ++row) {
      for (int col = 0; col < 9; ++col) {
        // Index col + row * 9 + 9 covers 9 to 35. For example, row 1, col 2 gives index 20 at x
        // 44, y 158.
        m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
      }
    }
    for (int col = 0; col < 9; ++col) {
      // Indices 0 to 8 share one row at y 198, below the three rows above.
      m_38897_(new Slot(inventory, col, 8 + col * 18, 198));
    }
  }

  private static int indexOf(SpinEquipmentSlot slot) {
    return slot.ordinal();
  }

  @Override
  public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
    // A refused click never reaches super, so no slot changes. Only the server side sends the
    // blocked message.
    if (!canEdit(player)) {
      if (player instanceof ServerPlayer serverPlayer) {
        serverPlayer.m_5661_(Component.m_237115_("message.spinmysuperman.loadout_blocked"), true);
      }
      return;
    }
    super.m_150399_(slotId, button, clickType, player);
  }

  @Override
  public ItemStack m_7648_(Player player, int index) {
    if (!canEdit(player)) {
      return ItemStack.f_41583_;
    }

    ItemStack result = ItemStack.f_41583_;
    Slot slot = (Slot) this.f_38839_.get(index);
    if (slot == null || !slot.m_6657_()) {
      return result;
    }

    ItemStack stack = slot.m_7993_();
    result = stack.m_41777_();
    // A stack from the inventory goes to the first loadout slot that accepts it through m_5857_
    // and for which m_6657_ is false. Only the stack from m_41620_(1) is placed there. When no
    // slot qualifies, f_41583_ is returned.
    if (index >= LOADOUT_SLOTS) {
      boolean moved = false;
      for (int i = 0; i < LOADOUT_SLOTS; ++i) {
        Slot target = (Slot) this.f_38839_.get(i);
        if (target instanceof SpinLoadoutSlot loadoutSlot && loadoutSlot.m_5857_(stack) && !target.m_6657_()) {
          ItemStack one = stack.m_41620_(1);
          target.m_5852_(one);
          moved = true;
          break;
        }
      }
      if (!moved) {
        return ItemStack.f_41583_;
      }
    } else if (!this.m_38903_(stack, LOADOUT_SLOTS, this.f_38839_.size(), true)) {
      return ItemStack.f_41583_;
    }

    if (stack.m_41619_()) {
      slot.m_5852_(ItemStack.f_41583_);
    } else {
      slot.m_6654_();
    }
    return result;
  }

  @Override
  public boolean m_6875_(Player player) {
    // Holds only for the menu's own player and only while canEdit holds.
    return player == this.player && canEdit(player);
  }

  @Override
  public void m_6877_(Player player) {
    super.m_6877_(player);
    if (player instanceof ServerPlayer serverPlayer) {
      SpinDataAccess.get(serverPlayer).ifPresent(data -> SpinLoadoutService.afterGuiChange(serverPlayer, data));
    }
  }

  private boolean canEdit(Player player) {
    // A player without SpinData gets false, so that player can neither click nor quick-move here.
    return SpinDataAccess.get(player).map(data -> SpinLoadoutService.canModify(player, data)).orElse(false);
  }
}
