/*
 * Renders spin core and spin launcher stacks by building each one from other item models at draw
 * time. The render entry point branches on the stack's item type. Cores, and launchers whose core
 * is not a built-in alias, draw a tinted frame item, the core's representative item and its trail
 * emblem, each placed and scaled inside the slot. Launchers with a built-in core instead draw a
 * pre-baked model chosen by core index and charge stage. A per-thread flag stops nested draws from
 * nesting further.
 */
package com.alrevio.spinmysuperman.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.runtime.BuiltinCoreIds;
import com.alrevio.spinmysuperman.item.SpinCoreItem;
import com.alrevio.spinmysuperman.item.SpinLauncherItem;
import com.alrevio.spinmysuperman.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class SpinDynamicItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Keys that coloredFrame writes on each temporary frame stack, holding the core's primary and
     * secondary RGB.
     */
    public static final String TAG_DYNAMIC_COLOR = "SpinDynamicColor";
    public static final String TAG_DYNAMIC_SECONDARY_COLOR = "SpinDynamicSecondaryColor";

    private SpinDynamicItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet models) {
        super(dispatcher, models);
    }

    /**
     * Takes the running client's block-entity dispatcher and entity model set, so the client
     * instance must already exist when this is called.
     */
    public static SpinDynamicItemRenderer create() {
        Minecraft minecraft = Minecraft.m_91087_();
        return new SpinDynamicItemRenderer(minecraft.m_167982_(), minecraft.m_167973_());
    }

    /**
     * Stacks that are neither core nor launcher items draw nothing.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        if (stack.m_41720_() instanceof SpinCoreItem) {
            renderDynamicCore(stack, poseStack, buffers, packedLight, packedOverlay);
        } else if (stack.m_41720_() instanceof SpinLauncherItem) {
            renderDynamicLauncher(stack, context, poseStack, buffers, packedLight, packedOverlay);
        }
    }

    /**
     * Core layout: the frame nearly fills the slot at scale 0.92, the representative sits just
     * above centre at scale 0.34 and z 0.16, and the emblem sits lower at y 0.29 with scale 0.13.
     */
    private void renderDynamicCore(ItemStack stack, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        SpinCoreDefinition definition = SpinClientCoreCatalog.get(SpinCoreItem.getCoreId(stack));
        ItemStack frame = coloredFrame(ModItems.DYNAMIC_CORE_FRAME.get(), definition.primaryColor(), definition.secondaryColor());
        renderNested(frame, poseStack, buffers, packedLight, packedOverlay, 0.50F, 0.50F, 0.50F, 0.92F);
        renderRepresentative(definition, poseStack, buffers, packedLight, packedOverlay, 0.50F, 0.51F, 0.16F, 0.34F);
        renderTrailEmblem(definition, poseStack, buffers, packedLight, packedOverlay, 0.50F, 0.29F, 0.16F, 0.13F);
    }

    private void renderDynamicLauncher(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        SpinCoreDefinition definition = SpinClientCoreCatalog.get(SpinLauncherItem.getCore(stack));
        int stage = chargeStage(stack);
        // Position in the alias list plus one becomes the model number, so index 0 selects model
        // c01.
        int builtInIndex = BuiltinCoreIds.LEGACY_ITEM_ALIASES.indexOf(definition.id());
        if (builtInIndex >= 0) {
            renderBuiltInLauncher(stack, context, poseStack, buffers, packedLight, packedOverlay, builtInIndex + 1, stage);
            return;
        }
        // Stage picks one of four frame items; any value outside 1..3 falls back to frame 0.
        Item frameItem = switch (stage) {
            case 1 -> ModItems.DYNAMIC_LAUNCHER_FRAME_1.get();
            case 2 -> ModItems.DYNAMIC_LAUNCHER_FRAME_2.get();
            case 3 -> ModItems.DYNAMIC_LAUNCHER_FRAME_3.get();
            default -> ModItems.DYNAMIC_LAUNCHER_FRAME_0.get();
        };
        // Launcher layout: the frame at 0.98, the representative high at y 0.85, and the emblem
        // shifted to x 0.32, y 0.82.
        renderNested(coloredFrame(frameItem, definition.primaryColor(), definition.secondaryColor()), poseStack, buffers, packedLight, packedOverlay, 0.50F, 0.50F, 0.50F, 0.98F);
        renderRepresentative(definition, poseStack, buffers, packedLight, packedOverlay, 0.50F, 0.85F, 0.50F, 0.22F);
        renderTrailEmblem(definition, poseStack, buffers, packedLight, packedOverlay, 0.32F, 0.82F, 0.50F, 0.11F);
    }

    /**
     * Only the exact stack instance the local player is using shows charge; any other stack is
     * stage 0. Pull is draw ticks over 20, capped at 1, e.g. 14 ticks give 0.7 and stage 2, 7
     * ticks give 0.35 and stage 1, and 20 or more give stage 3.
     */
    private static int chargeStage(ItemStack stack) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || !minecraft.f_91074_.m_6117_() || minecraft.f_91074_.m_21211_() != stack) {
            return 0;
        }
        float pull = Math.min(1.0F, (stack.m_41779_() - minecraft.f_91074_.m_21212_()) / 20.0F);
        if (pull >= 1.0F) {
            return 3;
        }
        if (pull >= 0.67F) {
            return 2;
        }
        if (pull >= 0.34F) {
            return 1;
        }
        return 0;
    }

    /**
     * A fresh frame stack per call; the mask drops the top byte, e.g. 0xFF112233 is stored as
     * 0x112233.
     */
    private static ItemStack coloredFrame(Item item, int primaryColor, int secondaryColor) {
        ItemStack frame = new ItemStack(item);
        frame.m_41784_().m_128405_(TAG_DYNAMIC_COLOR, primaryColor & 0x00FFFFFF);
        frame.m_41784_().m_128405_(TAG_DYNAMIC_SECONDARY_COLOR, secondaryColor & 0x00FFFFFF);
        return frame;
    }

    private static void renderBuiltInLauncher(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay, int coreIndex, int stage) {
        // Core index and stage form a zero-padded path, e.g. index 3 at stage 2 gives
        // item/spin_launcher/c03_s2.
        ResourceLocation modelId = SpinMySupermanMod.id(String.format("item/spin_launcher/c%02d_s%d", coreIndex, stage));
        BakedModel model = Minecraft.m_91087_().m_91304_().getModel(modelId);
        Minecraft.m_91087_().m_91291_().m_115143_(stack, context, false, poseStack, buffers, packedLight, packedOverlay, model);
    }

    private static void renderTrailEmblem(SpinCoreDefinition definition, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay, float x, float y, float z, float scale) {
        renderNested(new ItemStack(definition.trailType().emblemItem()), poseStack, buffers, packedLight, packedOverlay, x, y, z, scale);
    }

    private static void renderRepresentative(SpinCoreDefinition definition, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay, float x, float y, float z, float scale) {
        // A null registry result draws nothing; an empty stack is also skipped inside
        // renderNested.
        Item item = ForgeRegistries.ITEMS.getValue(definition.display().representativeItem());
        if (item == null) return;
        renderNested(new ItemStack(item), poseStack, buffers, packedLight, packedOverlay, x, y, z, scale);
    }

    /**
     * True while a nested item is being drawn on this thread; any renderNested call made meanwhile
     * returns without drawing.
     */
    private static final ThreadLocal<Boolean> RENDERING_NESTED = ThreadLocal.withInitial(() -> false);

    private static void renderNested(ItemStack stack, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay, float x, float y, float z, float scale) {
        // Refusing core and launcher stacks keeps a nested draw from routing back into this
        // renderer.
        if (stack.m_41619_() || (stack.m_41720_() instanceof SpinCoreItem) || (stack.m_41720_() instanceof SpinLauncherItem)) return;
        if (Boolean.TRUE.equals(RENDERING_NESTED.get())) return;
        RENDERING_NESTED.set(true);
        // Push before the try and pop in the finally restore the caller's matrix even if drawing
        // throws; the flag is reset there too, so one failure doesn't block later nested draws.
        poseStack.m_85836_();
        try {
            poseStack.m_252880_(x, y, z);
            poseStack.m_85841_(scale, scale, scale);
            // The translation is in the caller's slot units and the scale is applied about that
            // point; FIXED context and seed 0 draw the nested item the same way in every context.
            Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.FIXED, packedLight, packedOverlay, poseStack, buffers, Minecraft.m_91087_().f_91073_, 0);
        } finally {
            poseStack.m_85849_();
            RENDERING_NESTED.set(false);
        }
    }
}
