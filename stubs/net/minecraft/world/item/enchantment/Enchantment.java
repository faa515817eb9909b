// Stand-in for the host's Enchantment.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    final String id;

    Enchantment(String id) {
        this.id = id;
    }
}
