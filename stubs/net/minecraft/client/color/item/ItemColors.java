// Stand-in for the host's ItemColors.
package net.minecraft.client.color.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class ItemColors {
    private final Map<Item, ItemColor> itemColors = new HashMap<>();

    /** Untinted (-1) when the stack's item has no colour handler. */
    public int m_92676_(ItemStack stack, int tintIndex) {
        ItemColor color = itemColors.get(stack.m_41720_());
        return color == null ? -1 : color.m_92671_(stack, tintIndex);
    }

    public void m_92689_(ItemColor color, ItemLike... items) {
        for (ItemLike item : items) {
            itemColors.put(item.m_5456_(), color);
        }
    }
}
