/*
 * A launcher item that keeps an installed core id under SpinCore and a per-stack UUID under
 * LauncherId in stack NBT. Using it brakes an active spin, installs a core held in the other hand
 * while sneaking, or otherwise starts a charge. A charge holds the use action for up to 72000
 * ticks. On release, the server turns the ticks held into a launch through
 * SpinController.releaseLaunch. Server-side decisions use SpinCoreManager and SpinController,
 * while the client checks SpinClientCoreCatalog to refuse a charge early and to build tooltips.
 */
package com.alrevio.spinmysuperman.item;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.capability.SpinState;
import com.alrevio.spinmysuperman.client.SpinKeyHints;
import com.alrevio.spinmysuperman.client.render.SpinDynamicItemRenderer;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinCoreManager;
import com.alrevio.spinmysuperman.core.SpinCoreText;
import com.alrevio.spinmysuperman.core.runtime.SpinCoreIds;
import com.alrevio.spinmysuperman.system.SpinController;
import com.alrevio.spinmysuperman.system.SpinProgressionSystem;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;

public final class SpinLauncherItem extends Item {
    /**
     * Holds the sanitized installed core id as text; setCore is the only writer in this class.
     */
    public static final String TAG_CORE = "SpinCore";
    /**
     * Assigned on first use by ensureLauncherId and left unchanged afterwards.
     */
    public static final String TAG_LAUNCHER_ID = "LauncherId";

    public SpinLauncherItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The id is assigned before any branch, so even a brake or install use tags the stack.
        ensureLauncherId(stack);
        // Players without spin data count as IDLE, which skips the brake branch.
        SpinState state = SpinDataAccess.get(player).map(SpinData::state).orElse(SpinState.IDLE);

        // While spinning, every use means brake: the server passes the sneak state to
        // requestBrake, and installing or charging is not attempted.
        if (state.isSpinningVisual()) {
            if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
                SpinController.requestBrake(serverPlayer, player.m_6144_());
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        // Sneaking without an active spin tries hand installation. A failed install returns a fail
        // result instead of starting a charge.
        if (player.m_6144_()) {
            boolean installed = tryHandInstall(level, player, hand);
            return installed
                    ? InteractionResultHolder.m_19092_(stack, level.f_46443_)
                    : InteractionResultHolder.m_19100_(stack);
        }

        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The server lets SpinController decide whether charging may start; on refusal the use
            // is never begun.
            if (!SpinController.beginCharging(serverPlayer, stack)) {
                return InteractionResultHolder.m_19100_(stack);
            }
        } else if (level.f_46443_) {
            // The client repeats a core check against its own catalog, so a launcher without a
            // valid core shows the need-core message and never starts the use animation.
            ResourceLocation coreId = getCore(stack);
            if (!SpinClientCoreCatalog.isValid(coreId)) {
                player.m_5661_(Component.m_237115_("message.spinmysuperman.charge_need_core"), true);
                return InteractionResultHolder.m_19100_(stack);
            }
        }
        // Starting use is what later leads to the release callback receiving the remaining time.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Accepts the launcher and core in either hand order and copies the core id into the launcher;
     * the core stack itself is left in hand. Both sides validate and return true on success, but
     * only the server writes NBT, records discovery and sends messages.
     */
    public static boolean tryHandInstall(Level level, Player player, InteractionHand usedHand) {
        ItemStack used = player.m_21120_(usedHand);
        ItemStack other = player.m_21120_(usedHand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        ItemStack launcher;
        ItemStack coreStack;
        if (used.m_41720_() instanceof SpinLauncherItem && other.m_41720_() instanceof SpinCoreItem) {
            launcher = used;
            coreStack = other;
        } else if (used.m_41720_() instanceof SpinCoreItem && other.m_41720_() instanceof SpinLauncherItem) {
            launcher = other;
            coreStack = used;
        } else {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.spinmysuperman.core_install_need_pair"), true);
            }
            return false;
        }

        ResourceLocation coreId = SpinCoreItem.getCoreId(coreStack);
        // Each side checks its own source: the client catalog on the client, SpinCoreManager on
        // the server.
        boolean valid = level.f_46443_ ? SpinClientCoreCatalog.isValid(coreId) : SpinCoreManager.INSTANCE.isValid(coreId);
        if (!valid) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.spinmysuperman.invalid_core"), true);
            }
            return false;
        }
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Any previously installed core id is simply overwritten.
            setCore(launcher, coreId);
            SpinProgressionSystem.discoverCoreItem(serverPlayer, coreId, "hand_install");
            SpinCoreDefinition def = SpinCoreManager.INSTANCE.get(coreId);
            serverPlayer.m_5661_(Component.m_237110_("message.spinmysuperman.core_installed", SpinCoreText.name(def)), true);
        }
        return true;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Only the server computes the launch; a non-player user, or the client, returns without
        // effect.
        if (!(entity instanceof ServerPlayer player) || level.f_46443_) {
            return;
        }
        // Elapsed charge is the full duration minus the ticks left; for example, 72000 − 71960
        // gives 40 ticks held.
        int chargeTicks = m_8105_(stack) - timeLeft;
        SpinController.releaseLaunch(player, stack, chargeTicks);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // Effectively unlimited hold time. The value mainly serves as the base for chargeTicks in
        // the release handler.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        // Shows the bow-drawing pose while charging.
        return UseAnim.BOW;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        ResourceLocation core = getCore(stack);
        SpinCoreDefinition definition = SpinClientCoreCatalog.get(core);
        Component coreName = SpinCoreText.name(definition);
        tooltip.add(Component.m_237110_("tooltip.spinmysuperman.launcher.core", coreName)
                .m_130940_(definition.valid() ? ChatFormatting.AQUA : ChatFormatting.RED));
        // Key hints use client-only classes, so they run through DistExecutor only on a client
        // level. With no level, or on a server, the generic control text is shown instead.
        if (level != null && level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                tooltip.add(Component.m_237110_(
                                "tooltip.spinmysuperman.launcher.controls",
                                SpinKeyHints.sprint(),
                                SpinKeyHints.jump())
                        .m_130940_(ChatFormatting.GRAY));
                tooltip.add(Component.m_237110_(
                                "tooltip.spinmysuperman.launcher.brake",
                                SpinKeyHints.sneak())
                        .m_130940_(ChatFormatting.DARK_GRAY));
            });
        } else {
            tooltip.add(Component.m_237115_("tooltip.spinmysuperman.launcher.controls.server")
                    .m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237115_("tooltip.spinmysuperman.launcher.brake.server")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
        tooltip.add(Component.m_237115_("tooltip.spinmysuperman.core.install")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * A missing tag or key gives an empty string, which goes through SpinCoreIds.sanitize like any
     * other stored value.
     */
    public static ResourceLocation getCore(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return SpinCoreIds.sanitize(tag == null ? "" : tag.m_128461_(TAG_CORE));
    }

    public static void setCore(ItemStack stack, ResourceLocation core) {
        // Ignores non-launcher stacks and a null core, so callers need not check either one.
        if (!(stack.m_41720_() instanceof SpinLauncherItem) || core == null) {
            return;
        }
        stack.m_41784_().m_128359_(TAG_CORE, SpinCoreIds.sanitize(core).toString());
    }

    /**
     * Creates the tag if needed. The first call stores a random UUID, and every later call returns
     * that same value.
     */
    public static UUID ensureLauncherId(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128403_(TAG_LAUNCHER_ID)) {
            tag.m_128362_(TAG_LAUNCHER_ID, UUID.randomUUID());
        }
        return tag.m_128342_(TAG_LAUNCHER_ID);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Every launcher uses the dynamic renderer, unlike SpinCoreItem, which registers it only
        // for generic cores.
        consumer.accept(new IClientItemExtensions() {
            private final BlockEntityWithoutLevelRenderer renderer =
                    SpinDynamicItemRenderer.create();

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
