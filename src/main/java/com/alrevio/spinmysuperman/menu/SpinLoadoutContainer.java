/*
 * Adapts a player's SpinData loadout to the Container interface, with each index being the ordinal
 * of a SpinEquipmentSlot resolved by slotAt. Reads and writes go to the SpinData looked up through
 * SpinDataAccess on every call, so nothing is held here but the player. Writes and clears end in
 * m_6596_, which on the server passes the change to SpinLoadoutService.afterGuiChange. With no
 * SpinData, reads give f_41583_ and writes change nothing.
 */
package com.alrevio.spinmysuperman.menu;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;
import com.alrevio.spinmysuperman.loadout.SpinLoadoutService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Container adapter that exposes SpinData loadout fields as menu slots. */
public final class SpinLoadoutContainer implements Container {

  private final Player player;

  public SpinLoadoutContainer(Player player) {
    this.player = player;
  }

  public Player player() {
    return player;
  }

  @Override
  public int m_6643_() {
    return SpinEquipmentSlot.values().length;
  }

  @Override
  public boolean m_7983_() {
    // True both when the player has no SpinData and when that data holds no loadout item.
    return SpinDataAccess.get(player).map(data -> !data.hasAnyLoadoutItem()).orElse(true);
  }

  @Override
  public ItemStack m_8020_(int index) {
    SpinEquipmentSlot slot = slotAt(index);
    if (slot == null) {
      return ItemStack.f_41583_;
    }
    return SpinDataAccess.get(player).map(data -> data.loadout(slot)).orElse(ItemStack.f_41583_);
  }

  @Override
  public ItemStack m_7407_(int index, int count) {
    if (count <= 0) {
      return ItemStack.f_41583_;
    }

    SpinEquipmentSlot slot = slotAt(index);
    if (slot == null) {
      return ItemStack.f_41583_;
    }

    SpinData data = SpinDataAccess.get(player).orElse(null);
    if (data == null) {
      return ItemStack.f_41583_;
    }

    ItemStack current = data.loadout(slot);
    if (current.m_41619_()) {
      return ItemStack.f_41583_;
    }

    // Only the stack from m_255036_(1) is returned and the whole slot is then set to f_41583_.
    // count therefore matters only for the count <= 0 check, and a request for 5 behaves like a
    // request for 1.
    ItemStack taken = current.m_255036_(1);
    data.setLoadout(slot, ItemStack.f_41583_);
    m_6596_();
    return taken;
  }

  @Override
  public ItemStack m_8016_(int index) {
    return m_7407_(index, 1);
  }

  @Override
  public void m_6836_(int index, ItemStack stack) {
    SpinEquipmentSlot slot = slotAt(index);
    if (slot == null) {
      return;
    }

    SpinDataAccess.get(player).ifPresent(data -> {
      if (stack.m_41619_()) {
        data.setLoadout(slot, ItemStack.f_41583_);
      } else {
        data.setLoadout(slot, stack.m_255036_(1));
      }
    });
    // Runs whether or not SpinData was found; only an out-of-range index returns before it.
    m_6596_();
  }

  @Override
  public void m_6596_() {
    if (player instanceof ServerPlayer serverPlayer) {
      SpinDataAccess.get(serverPlayer).ifPresent(data -> SpinLoadoutService.afterGuiChange(serverPlayer, data));
    }
  }

  @Override
  public boolean m_6542_(Player player) {
    // Passes only for the player this container was built for, and only while m_21224_ is false.
    return this.player == player && !player.m_21224_();
  }

  @Override
  public void m_6211_() {
    SpinDataAccess.get(player).ifPresent(data -> {
      for (SpinEquipmentSlot slot : SpinEquipmentSlot.values()) {
        data.setLoadout(slot, ItemStack.f_41583_);
      }
    });
    m_6596_();
  }

  @Override
  public int m_6893_() {
    return 1;
  }

  /**
   * Maps an index to the constant with that ordinal, so 0 gives the first constant. -1 or
   * values.length gives null, which every caller above turns into an early return.
   */
  private static SpinEquipmentSlot slotAt(int index) {
    SpinEquipmentSlot[] values = SpinEquipmentSlot.values();
    if (index < 0 || index >= values.length) {
      return null;
    }
    return values[index];
  }
}
