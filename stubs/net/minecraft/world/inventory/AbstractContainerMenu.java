// Stand-in for the host's AbstractContainerMenu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    @Nullable
    public MenuType<?> m_6772_() {
        return menuType;
    }

    public boolean m_6366_(Player player, int id) {
        return false;
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D, true);
    }

    // Left click (button 0) moves the whole stack, right click (button 1) half or one item.
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size()) {
            // Only a pickup click drops the carried stack outside the window; the game drops it on
            // a quick-move click there too.
            if (slotId == -999 && clickType == ClickType.PICKUP && !carried.m_41619_()) {
                player.m_36176_(button == 0 ? carried : carried.m_41620_(1), true);
                if (button == 0) {
                    carried = ItemStack.f_41583_;
                }
            }
            return;
        }
        Slot slot = f_38839_.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.m_8010_(player)) {
                return;
            }
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && moved.m_41720_() == slot.m_7993_().m_41720_()) {
                moved = m_7648_(player, slotId);
            }
        } else if (clickType == ClickType.SWAP) {
            ItemStack hotbar = player.m_150109_().m_8020_(button);
            ItemStack current = slot.m_7993_();
            // Swaps whole stacks without checking the slot's limit, where the game splits a hotbar
            // stack too big for the slot.
            if ((current.m_41619_() || slot.m_8010_(player)) && (hotbar.m_41619_() || slot.m_5857_(hotbar))) {
                player.m_150109_().m_6836_(button, current.m_41777_());
                slot.m_5852_(hotbar.m_41777_());
            }
        } else if (clickType == ClickType.PICKUP) {
            pickup(slot, button, player);
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack current = slot.m_7993_();
        if (current.m_41619_()) {
            if (!carried.m_41619_() && slot.m_5857_(carried)) {
                int count = Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried));
                slot.m_5852_(carried.m_41620_(count));
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int take = button == 0 ? current.m_41613_() : (current.m_41613_() + 1) / 2;
                carried = current.m_255036_(take);
                slot.m_5852_(take >= current.m_41613_() ? ItemStack.f_41583_ : current.m_255036_(current.m_41613_() - take));
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(current, carried)) {
                    int room = slot.m_5866_(carried) - current.m_41613_();
                    int count = Math.min(button == 0 ? carried.m_41613_() : 1, room);
                    if (count > 0) {
                        slot.m_5852_(current.m_255036_(current.m_41613_() + count));
                        carried.m_41774_(count);
                    }
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack previous = current.m_41777_();
                    slot.m_5852_(carried);
                    carried = previous;
                }
            }
        }
    }

    public void m_6877_(Player player) {
        if (player instanceof ServerPlayer && !carried.m_41619_()) {
            // No alive or disconnected check; the game drops the whole carried stack for a dead or
            // disconnected player.
            if (!player.m_150109_().m_36054_(carried)) {
                player.m_36176_(carried, false);
            }
            carried = ItemStack.f_41583_;
        }
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int room = slot.m_5866_(target) - target.m_41613_();
                    int count = Math.min(room, stack.m_41613_());
                    if (count > 0) {
                        slot.m_5852_(target.m_255036_(target.m_41613_() + count));
                        stack.m_41774_(count);
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = f_38839_.get(i);
            if (!slot.m_6657_() && slot.m_5857_(stack)) {
                int count = Math.min(stack.m_41613_(), slot.m_5866_(stack));
                slot.m_5852_(stack.m_41620_(count));
                moved = true;
                break;
            }
        }
        return moved;
    }
}
