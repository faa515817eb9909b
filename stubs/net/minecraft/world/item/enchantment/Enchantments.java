// Stand-in for the host's Enchantments.
package net.minecraft.world.item.enchantment;

/**
 * Only three of the game's enchantments.
 */
public class Enchantments {
    public static final Enchantment f_44980_ = new Enchantment("minecraft:knockback");
    public static final Enchantment f_44981_ = new Enchantment("minecraft:fire_aspect");
    public static final Enchantment f_44958_ = new Enchantment("minecraft:channeling");
}
