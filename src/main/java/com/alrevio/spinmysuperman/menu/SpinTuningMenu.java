/*
 * Holds only a ContainerLevelAccess, which m_6875_ passes to m_38889_ together with the player and
 * the SPIN_TUNING_TABLE block.
 */
package com.alrevio.spinmysuperman.menu;

import com.alrevio.spinmysuperman.registry.ModBlocks;
import com.alrevio.spinmysuperman.registry.ModMenus;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

/**
 * Placeholder menu for the tuning table. It has no slots and ignores button clicks.
 */
public final class SpinTuningMenu extends AbstractContainerMenu {

  private final ContainerLevelAccess access;

  public SpinTuningMenu(int id, Inventory inventory) {
    // Substitutes ContainerLevelAccess.f_39287_ for callers that have no access object of their
    // own.
    this(id, inventory, ContainerLevelAccess.f_39287_);
  }

  public SpinTuningMenu(int id, Inventory inventory, ContainerLevelAccess access) {
    super(ModMenus.SPIN_TUNING.get(), id);
    this.access = access;
  }

  @Override
  public boolean m_6366_(Player player, int id) {
    return false;
  }

  @Override
  public ItemStack m_7648_(Player player, int index) {
    // Returns f_41583_ for every player and index.
    return ItemStack.f_41583_;
  }

  @Override
  public boolean m_6875_(Player player) {
    // The result depends on m_38889_ and on whatever access was given to the constructor.
    return m_38889_(access, player, ModBlocks.SPIN_TUNING_TABLE.get());
  }
}
