// Stand-in for the host's EnchantmentHelper.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

// Enchantments live in the stack's NBT as the list "Enchantments" of {id, lvl}.
public class EnchantmentHelper {
    private static int level(String id, ItemStack stack) {
        CompoundTag tag = stack.m_41619_() ? null : stack.m_41783_();
        if (tag == null) {
            return 0;
        }
        for (Tag raw : tag.m_128437_("Enchantments", Tag.f_178203_)) {
            CompoundTag entry = (CompoundTag) raw;
            if (id.equals(entry.m_128461_("id"))) {
                return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
            }
        }
        return 0;
    }

    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        return level(enchantment.id, stack);
    }

    /**
     * Only Sharpness counts, ignoring the mob type; the game also applies Smite and Bane of
     * Arthropods.
     */
    public static float m_44833_(ItemStack stack, MobType mobType) {
        int sharpness = level("minecraft:sharpness", stack);
        return sharpness > 0 ? 0.5F * sharpness + 0.5F : 0.0F;
    }
}
