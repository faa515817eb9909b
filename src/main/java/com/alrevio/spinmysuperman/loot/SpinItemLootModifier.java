/*
 * Appends one stack of a configured item to the loot a table has produced. CODEC reads the
 * conditions, an "item" registry entry and an optional "count" into the constructor. codec() hands
 * that same codec back for serialization, and the conditions go to the LootModifier base.
 */
package com.alrevio.spinmysuperman.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;

/** Forge global loot modifier that adds a configured item stack to the generated loot. */
public final class SpinItemLootModifier extends LootModifier {

  public static final Codec<SpinItemLootModifier> CODEC = RecordCodecBuilder.create(
      instance -> codecStart(instance)
          .and(ForgeRegistries.ITEMS.getCodec().fieldOf("item").forGetter(modifier -> modifier.item))
          .and(Codec.INT.optionalFieldOf("count", 1).forGetter(modifier -> modifier.count))
          .apply(instance, SpinItemLootModifier::new)
  );

  private final Item item;
  private final int count;

  public SpinItemLootModifier(LootItemCondition[] conditions, Item item, int count) {
    super(conditions);
    this.item = item;
    // Values below 1 become 1, so 0 or -4 give 1 while 16 stays 16. CODEC's getter reads this
    // clamped field, so a stored count of 0 re-encodes as 1.
    this.count = Math.max(1, count);
  }

  @Override
  protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
    // A new stack is built on every call, and the incoming list itself is grown and returned.
    generatedLoot.add(new ItemStack(item, count));
    return generatedLoot;
  }

  @Override
  public Codec<? extends IGlobalLootModifier> codec() {
    return CODEC;
  }
}
