/*
 * Registers all of the mod's items in one deferred register: the launcher, core, energy shard,
 * clue, tutorial book, the tuning table's block item, five plain frame items, and one SpinCoreItem
 * per legacy core alias. The legacy entries are created in the static initializer, which walks
 * BuiltinCoreIds.LEGACY_ITEM_ALIASES. Each resulting registry object is stored in CORES, keyed by
 * its full id, so code such as the creative tab can iterate them in alias order.
 */
package com.alrevio.spinmysuperman.registry;

import com.alrevio.spinmysuperman.core.runtime.BuiltinCoreIds;
import com.alrevio.spinmysuperman.item.SpinCoreClueItem;
import com.alrevio.spinmysuperman.item.SpinCoreItem;
import com.alrevio.spinmysuperman.item.SpinLauncherItem;
import com.alrevio.spinmysuperman.item.SpinTutorialBookItem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "spinmysuperman");

    /**
     * The argument to m_41487_ differs per item: 1 for the launcher, core, book and legacy cores,
     * and 16 for the clue; the shard and the frame items keep default properties.
     */
    public static final RegistryObject<Item> SPIN_LAUNCHER = ITEMS.register("spin_launcher",
            () -> new SpinLauncherItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SPIN_CORE = ITEMS.register("spin_core",
            () -> new SpinCoreItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SPIN_ENERGY_SHARD = ITEMS.register("spin_energy_shard",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SPIN_CORE_CLUE = ITEMS.register("spin_core_clue",
            () -> new SpinCoreClueItem(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> SPIN_TUTORIAL_BOOK = ITEMS.register("spin_tutorial_book",
            () -> new SpinTutorialBookItem(new Item.Properties().m_41487_(1)));
    /**
     * The block is fetched inside the supplier, so this relies on blocks being registered before
     * items.
     */
    public static final RegistryObject<Item> SPIN_TUNING_TABLE = ITEMS.register("spin_tuning_table",
            () -> new BlockItem((Block) ModBlocks.SPIN_TUNING_TABLE.get(), new Item.Properties()));

    /**
     * These frame items are plain Items with default properties; this class gives them no
     * behaviour.
     */
    public static final RegistryObject<Item> DYNAMIC_CORE_FRAME = ITEMS.register("dynamic_core_frame",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> DYNAMIC_LAUNCHER_FRAME_0 = ITEMS.register("dynamic_launcher_frame_0",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> DYNAMIC_LAUNCHER_FRAME_1 = ITEMS.register("dynamic_launcher_frame_1",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> DYNAMIC_LAUNCHER_FRAME_2 = ITEMS.register("dynamic_launcher_frame_2",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> DYNAMIC_LAUNCHER_FRAME_3 = ITEMS.register("dynamic_launcher_frame_3",
            () -> new Item(new Item.Properties()));

    /**
     * Filled only by core(). Because it is a LinkedHashMap, its order follows LEGACY_ITEM_ALIASES.
     */
    public static final Map<ResourceLocation, RegistryObject<Item>> CORES = new LinkedHashMap<>();

    private ModItems() {}

    static {
        // This block must stay below the CORES declaration. Static initializers run in text order,
        // so CORES would still be null when core() writes to it. It also registers the legacy
        // entries during class loading, before ITEMS fires its registration.
        BuiltinCoreIds.LEGACY_ITEM_ALIASES.forEach(ModItems::core);
    }

    /**
     * Every id must be in the spinmysuperman namespace, otherwise class initialization fails with
     * IllegalArgumentException. The item is registered under the id's path, so
     * spinmysuperman:foo_core registers as foo_core.
     */
    private static void core(ResourceLocation id) {
        if (!"spinmysuperman".equals(id.m_135827_())) {
            throw new IllegalArgumentException("Legacy core item must use mod namespace: " + id);
        }
        // The lambda captures id, so each SpinCoreItem is built with the alias it was registered
        // under.
        CORES.put(id, ITEMS.register(id.m_135815_(), () -> new SpinCoreItem(id, new Item.Properties().m_41487_(1))));
    }
}
