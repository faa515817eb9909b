// Stand-in for the host's Items.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Items {
    static final Map<ResourceLocation, Item> BY_ID = new HashMap<>();
    static final Map<Item, ResourceLocation> ID_OF = new HashMap<>();

    /**
     * Block items, armor, the compass, snowball, ender eye, fire charge, written book, armor
     * stand, horse armor and spyglass are plain Items in this stub, though the game gives each its
     * own Item subclass, so instanceof checks on them differ from the game.
     */
    public static final Item f_41852_ = register("air", new Item(props(64, 0)));
    public static final Item f_41845_ = new Item(props(64, 0));
    public static final Item f_41855_ = register("dispenser", new Item(props(64, 0)));
    public static final Item f_42127_ = register("barrier", new Item(props(64, 0)));
    public static final Item f_42153_ = register("redstone_block", new Item(props(64, 0)));
    public static final Item f_42354_ = register("turtle_helmet", new Item(props(1, 275)));
    public static final Item f_42383_ = register("iron_sword", new SwordItem(props(1, 250)));
    public static final Item f_42403_ = register("gunpowder", new Item(props(64, 0)));
    public static final Item f_42408_ = register("leather_chestplate", new Item(props(1, 80)));
    public static final Item f_42424_ = register("wooden_hoe", new HoeItem(props(1, 59)));
    public static final Item f_42451_ = register("redstone", new Item(props(64, 0)));
    public static final Item f_42452_ = register("snowball", new Item(props(16, 0)));
    public static final Item f_42463_ = register("leather_boots", new Item(props(1, 65)));
    public static final Item f_42468_ = register("iron_helmet", new Item(props(1, 165)));
    public static final Item f_42470_ = register("iron_leggings", new Item(props(1, 225)));
    public static final Item f_42471_ = register("iron_boots", new Item(props(1, 195)));
    public static final Item f_42522_ = register("compass", new Item(props(64, 0)));
    public static final Item f_42545_ = register("ender_eye", new Item(props(64, 0)));
    public static final Item f_42613_ = register("fire_charge", new Item(props(64, 0)));
    public static final Item f_42615_ = register("written_book", new Item(props(16, 0)));
    public static final Item f_42650_ = register("armor_stand", new Item(props(16, 0)));
    public static final Item f_42651_ = register("iron_horse_armor", new Item(props(1, 0)));
    public static final Item f_42713_ = register("trident", new TridentItem(props(1, 250)));
    public static final Item f_42716_ = register("heart_of_the_sea", new Item(props(64, 0)));
    public static final Item f_42740_ = register("shield", new ShieldItem(props(1, 336)));
    public static final Item f_42749_ = register("iron_nugget", new Item(props(64, 0)));
    public static final Item f_151049_ = register("amethyst_shard", new Item(props(64, 0)));
    public static final Item f_151056_ = register("glow_ink_sac", new Item(props(64, 0)));
    public static final Item f_151059_ = register("spyglass", new Item(props(1, 0)));
    public static final Item f_220224_ = register("echo_shard", new Item(props(64, 0)));

    private static Item.Properties props(int maxStackSize, int maxDamage) {
        Item.Properties properties = new Item.Properties().m_41487_(maxStackSize);
        properties.maxDamage = maxDamage;
        return properties;
    }

    private static Item register(String name, Item item) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        BY_ID.put(id, item);
        ID_OF.put(item, id);
        return item;
    }
}
