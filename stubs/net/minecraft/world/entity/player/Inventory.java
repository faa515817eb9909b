// Stand-in for the host's Inventory.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// 36 main slots (0-8 the hotbar), then 4 armour slots (feet to head), then the off hand.
public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    private final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    private final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    public int f_35977_;
    public final Player f_35978_;
    private int changes;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private List<ItemStack> compartment(int index) {
        return index < 36 ? f_35974_ : index < 40 ? armor : offhand;
    }

    private int local(int index) {
        return index < 36 ? index : index < 40 ? index - 36 : index - 40;
    }

    // Tops up matching stacks, then fills empty main slots; true once the whole stack is in.
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        // Only main slots are filled, in order, while the game tops up the selected hotbar slot
        // and then the off hand first.
        for (ItemStack existing : f_35974_) {
            if (stack.m_41619_()) {
                break;
            }
            if (!existing.m_41619_() && ItemStack.m_150942_(existing, stack)) {
                int moved = Math.min(stack.m_41613_(), existing.m_41741_() - existing.m_41613_());
                if (moved > 0) {
                    existing.m_41774_(-moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int moved = Math.min(stack.m_41613_(), stack.m_41741_());
                f_35974_.set(i, stack.m_255036_(moved));
                stack.m_41774_(moved);
            }
        }
        m_6596_();
        return stack.m_41619_();
    }

    @Override
    public int m_6643_() {
        return 41;
    }

    @Override
    public boolean m_7983_() {
        for (int i = 0; i < m_6643_(); i++) {
            if (!m_8020_(i).m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int index) {
        if (index < 0 || index >= m_6643_()) {
            return ItemStack.f_41583_;
        }
        return compartment(index).get(local(index));
    }

    @Override
    public ItemStack m_7407_(int index, int count) {
        ItemStack stack = m_8020_(index);
        if (stack.m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.m_255036_(Math.min(count, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        if (stack.m_41619_()) {
            m_6836_(index, ItemStack.f_41583_);
        }
        m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int index) {
        ItemStack stack = m_8020_(index);
        m_6836_(index, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        if (index >= 0 && index < m_6643_()) {
            compartment(index).set(local(index), stack);
            m_6596_();
        }
    }

    @Override
    public void m_6596_() {
        changes++;
    }

    @Override
    public boolean m_6542_(Player player) {
        // Only the owner passes here, while the game lets any player within eight blocks use it as
        // long as the owner is not removed.
        return f_35978_.m_6084_() && player == f_35978_;
    }

    @Override
    public void m_6211_() {
        for (int i = 0; i < m_6643_(); i++) {
            compartment(i).set(local(i), ItemStack.f_41583_);
        }
    }
}
