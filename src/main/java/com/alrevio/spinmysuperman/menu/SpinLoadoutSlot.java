/*
 * Ties one SpinEquipmentSlot field of a SpinLoadoutContainer to a menu slot. Both placing and
 * taking first call isUnlocked, which asks SpinLoadoutService.canModify with the owner's SpinData.
 * Placing then also defers to SpinLoadoutRules. The owner is read from the container once, at
 * construction.
 */
package com.alrevio.spinmysuperman.menu;

import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;
import com.alrevio.spinmysuperman.loadout.SpinLoadoutRules;
import com.alrevio.spinmysuperman.loadout.SpinLoadoutService;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** One single-item slot per SpinData loadout field. Locked slots reject placing and taking. */
public final class SpinLoadoutSlot extends Slot {

  private final SpinEquipmentSlot equipmentSlot;
  private final Player owner;

  public SpinLoadoutSlot(SpinLoadoutContainer container, SpinEquipmentSlot equipmentSlot, int index, int x, int y) {
    super(container, index, x, y);
    this.equipmentSlot = equipmentSlot;
    this.owner = container.player();
  }

  public SpinEquipmentSlot equipmentSlot() {
    return equipmentSlot;
  }

  @Override
  public boolean m_5857_(ItemStack stack) {
    if (stack.m_41619_() || !isUnlocked()) {
      return false;
    }
    return SpinDataAccess.get(owner).map(data -> {
      // A locked hand slot refuses a new stack only while its current loadout entry reports
      // m_41619_. In every other case SpinLoadoutRules.canEquip decides, and a missing SpinData
      // gives false.
      if (SpinLoadoutRules.isHand(equipmentSlot)
          && SpinLoadoutRules.isHandSlotLocked(data, equipmentSlot)
          && data.loadout(equipmentSlot).m_41619_()) {
        return false;
      }
      return SpinLoadoutRules.canEquip(data, equipmentSlot, stack);
    }).orElse(false);
  }

  @Override
  public boolean m_8010_(Player player) {
    return isUnlocked() && super.m_8010_(player);
  }

  /**
   * This limit and the per-stack limit below both return 1, whatever stack is passed in.
   */
  @Override
  public int m_6641_() {
    return 1;
  }

  @Override
  public int m_5866_(ItemStack stack) {
    return 1;
  }

  private boolean isUnlocked() {
    return SpinDataAccess.get(owner).map(data -> SpinLoadoutService.canModify(owner, data)).orElse(false);
  }
}
