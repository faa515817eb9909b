/*
 * A consumable item whose stack stores one target core id as text under TargetCore; create writes
 * that value and target reads it back, and both the use handler and the tooltip resolve the stack
 * through target. On use, the server passes the target to SpinProgressionSystem.consumeCoreClue
 * and removes one item unless the player is in creative mode. The client side only returns the
 * success result. The tooltip looks the target up in SpinCoreManager and colours its line aqua for
 * a valid definition and red otherwise.
 */
package com.alrevio.spinmysuperman.item;

import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinCoreManager;
import com.alrevio.spinmysuperman.core.SpinCoreText;
import com.alrevio.spinmysuperman.core.runtime.BuiltinCoreIds;
import com.alrevio.spinmysuperman.registry.ModItems;
import com.alrevio.spinmysuperman.system.SpinProgressionSystem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Consumable clue carrying one target core reference.
 */
public final class SpinCoreClueItem extends Item {
    /**
     * NBT key under which create stores the target id as a string and target parses it back into a
     * resource location.
     */
    public static final String TAG_TARGET_CORE = "TargetCore";

    public SpinCoreClueItem(Properties properties) {
        super(properties);
    }

    /**
     * Builds a one-item clue stack. A null target leaves the stack without any tag, and target
     * later reads that stack as BuiltinCoreIds.INVALID.
     */
    public static ItemStack create(ResourceLocation target) {
        ItemStack stack = new ItemStack(ModItems.SPIN_CORE_CLUE.get());
        if (target != null) {
            stack.m_41784_().m_128359_(TAG_TARGET_CORE, target.toString());
        }
        return stack;
    }

    /**
     * Never returns null. A missing tag, a missing key (read as an empty string) or text that does
     * not parse as a resource location all fall back to BuiltinCoreIds.INVALID.
     */
    public static ResourceLocation target(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        String raw = tag == null ? "" : tag.m_128461_(TAG_TARGET_CORE);
        ResourceLocation location = raw.isEmpty() ? null : ResourceLocation.m_135820_(raw);
        return location == null ? BuiltinCoreIds.INVALID : location;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Progression and stack shrinking happen only for a server-side player; the client falls
        // through to the same success result without touching the stack.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            ResourceLocation target = target(stack);
            SpinProgressionSystem.consumeCoreClue(serverPlayer, target);
            // Creative-mode players keep the clue, so it can be used again and again.
            if (!serverPlayer.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        // The success result is returned even when the target is INVALID, because the outcome of
        // consumeCoreClue is not checked here.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        ResourceLocation target = target(stack);
        SpinCoreDefinition definition = SpinCoreManager.INSTANCE.get(target);
        Component name = SpinCoreText.name(definition);
        tooltip.add(Component.m_237110_("tooltip.spinmysuperman.core_clue.target", name)
                .m_130940_(definition.valid() ? ChatFormatting.AQUA : ChatFormatting.RED));
        tooltip.add(Component.m_237115_("tooltip.spinmysuperman.core_clue.use")
                .m_130940_(ChatFormatting.GRAY));
    }
}
