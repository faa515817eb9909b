/*
 * Supplies client model predicates for the spin launcher item. It exposes charge and pull values
 * from the holder's use progress, a pulling flag, and a per-core value looked up from the stack's
 * core id. The static block fixes the core values once, in ModItems.CORES iteration order.
 * register() binds all five predicates to the same item, and two pairs of them share one
 * calculation.
 */
package com.alrevio.spinmysuperman.client;

import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.item.SpinLauncherItem;
import com.alrevio.spinmysuperman.registry.ModItems;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class SpinItemProperties {

    /** Значение предиката ядра: шаг 0.05, начиная с 0.05 (0 — ядро не найдено). */
    private static final Map<ResourceLocation, Float> CORE_INDEX = new LinkedHashMap<>();

    static {
        // Counting starts at 1 so 0 stays free for an unknown core; for example, the third id gets
        // 0.15.
        int i = 1;
        for (ResourceLocation id : ModItems.CORES.keySet()) {
            CORE_INDEX.put(id, 0.05F * i++);
        }
    }

    public static void register() {
        ItemProperties.register(ModItems.SPIN_LAUNCHER.get(), SpinMySupermanMod.id("charge"),
                (stack, level, entity, seed) -> getPull(stack, entity));
        ItemProperties.register(ModItems.SPIN_LAUNCHER.get(), SpinMySupermanMod.id("core"),
                (stack, level, entity, seed) -> CORE_INDEX.getOrDefault(SpinLauncherItem.getCore(stack), 0F));
        // No namespace is given, so "pull" and "pulling" use the default namespace rather than the
        // mod's.
        ItemProperties.register(ModItems.SPIN_LAUNCHER.get(), new ResourceLocation("pull"),
                (stack, level, entity, seed) -> getPull(stack, entity));
        ItemProperties.register(ModItems.SPIN_LAUNCHER.get(), new ResourceLocation("pulling"),
                (stack, level, entity, seed) -> isPulling(entity, stack) ? 1F : 0F);
        ItemProperties.register(ModItems.SPIN_LAUNCHER.get(), SpinMySupermanMod.id("core_variant"),
                (stack, level, entity, seed) -> CORE_INDEX.getOrDefault(SpinLauncherItem.getCore(stack), 0F));
    }

    private static boolean isPulling(LivingEntity entity, ItemStack stack) {
        // The stack is compared by identity, so an equal copy does not count as the stack in use.
        return entity != null && entity.m_6117_() && entity.m_21211_() == stack;
    }

    private static float getPull(ItemStack stack, LivingEntity entity) {
        if (entity == null || !isPulling(entity, stack)) {
            return 0.0F;
        }
        int max = 20;
        // Only the upper end is capped. A difference of 10 gives 0.5, and a difference of 20 or
        // more gives 1.
        return Math.min(1.0F, (stack.m_41779_() - entity.m_21212_()) / (float) max);
    }

    private SpinItemProperties() {
    }
}
