/*
 * Item that carries one spin core id, resolved by coreId either from an id fixed at construction
 * or, for generic instances built without one, from the CoreId string tag. The display name and
 * tooltip look that id up in SpinClientCoreCatalog. An id that fails validation shows as the raw
 * id in red with an invalid notice. Sneak-using the item delegates to
 * SpinLauncherItem.tryHandInstall, which copies the id into a launcher held in the other hand.
 * Only generic instances register the dynamic item renderer.
 */
package com.alrevio.spinmysuperman.item;

import com.alrevio.spinmysuperman.client.render.SpinDynamicItemRenderer;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinCoreText;
import com.alrevio.spinmysuperman.core.runtime.BuiltinCoreIds;
import com.alrevio.spinmysuperman.core.runtime.SpinCoreIds;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

/**
 * Core carrier item.
 *
 * <p>Generic cores keep their id in the NBT tag {@code CoreId}; fixed cores use the id they were
 * constructed with.</p>
 */
public final class SpinCoreItem extends Item {
    /**
     * Read only by generic items; a fixed item ignores any value stored under this key.
     */
    public static final String TAG_CORE_ID = "CoreId";
    /**
     * Null marks a generic item. The value is set once in the constructor and never changes.
     */
    private final ResourceLocation fixedCoreId;

    public SpinCoreItem(Properties properties) {
        this(null, properties);
    }

    public SpinCoreItem(@Nullable ResourceLocation fixedCoreId, Properties properties) {
        super(properties);
        this.fixedCoreId = fixedCoreId;
    }

    public boolean isGeneric() {
        return fixedCoreId == null;
    }

    /**
     * Both branches pass through SpinCoreIds.sanitize. The generic branch hands it an empty string
     * when the stack has no tag, and the same happens when the key is absent, because a missing
     * string reads as empty.
     */
    public ResourceLocation coreId(ItemStack stack) {
        if (fixedCoreId != null) {
            return SpinCoreIds.sanitize(fixedCoreId);
        }
        CompoundTag tag = stack.m_41783_();
        return SpinCoreIds.sanitize(tag == null ? "" : tag.m_128461_(TAG_CORE_ID));
    }

    /**
     * Stack-independent lookup. It returns the fixed id without sanitizing it, and
     * BuiltinCoreIds.INVALID for generic items, because their id exists only in stack NBT.
     */
    @Deprecated
    public ResourceLocation coreId() {
        return fixedCoreId == null ? BuiltinCoreIds.INVALID : fixedCoreId;
    }

    /**
     * Any stack whose item is not a SpinCoreItem yields BuiltinCoreIds.INVALID, so callers can
     * pass arbitrary stacks.
     */
    public static ResourceLocation getCoreId(ItemStack stack) {
        return stack.m_41720_() instanceof SpinCoreItem item ? item.coreId(stack) : BuiltinCoreIds.INVALID;
    }

    /**
     * The id is written without validation, and it only takes effect when item is a generic
     * SpinCoreItem, since fixed items ignore the tag.
     */
    public static ItemStack createGeneric(Item item, ResourceLocation coreId) {
        ItemStack stack = new ItemStack(item);
        stack.m_41784_().m_128359_(TAG_CORE_ID, coreId.toString());
        return stack;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        SpinCoreDefinition definition = SpinClientCoreCatalog.get(coreId(stack));
        return SpinCoreText.name(definition);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        ResourceLocation id = coreId(stack);
        SpinCoreDefinition def = SpinClientCoreCatalog.get(id);
        // An invalid id ends the tooltip after the raw id and a notice, skipping the archetype,
        // stats, behavior and install lines.
        if (!def.valid()) {
            tooltip.add(Component.m_237113_(id.toString()).m_130940_(ChatFormatting.RED));
            tooltip.add(Component.m_237115_("tooltip.spinmysuperman.core.invalid")
                    .m_130940_(ChatFormatting.DARK_RED));
            return;
        }
        tooltip.add(Component.m_237110_("tooltip.spinmysuperman.core.archetype", def.archetype())
                .m_130940_(ChatFormatting.AQUA));
        // Max energy is rounded to a whole number, while mass and turn rate keep two decimals; for
        // example, a mass of 1.5 shows as 1.50.
        tooltip.add(Component.m_237110_(
                        "tooltip.spinmysuperman.core.stats",
                        Math.round(def.maxEnergy()),
                        String.format("%.2f", def.mass()),
                        String.format("%.2f", def.turnRate()))
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237110_("tooltip.spinmysuperman.core.behavior", def.behaviorId().toString())
                        .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.spinmysuperman.core.install")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Installation is tried only while sneaking. Otherwise, or when the install fails, the
        // item passes, so the game may still process the other hand.
        if (player.m_6144_() && SpinLauncherItem.tryHandInstall(level, player, hand)) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Fixed cores return without registering anything and keep default rendering; generic
        // cores draw through SpinDynamicItemRenderer.
        if (!isGeneric()) {
            return;
        }
        consumer.accept(new IClientItemExtensions() {
            // One renderer instance is created per registration and reused for every render call.
            private final BlockEntityWithoutLevelRenderer renderer =
                    SpinDynamicItemRenderer.create();

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
