/*
 * Draws item models onto a player's model in two passes. The first pass draws the attachments of
 * the player's selected core, resolved from SpinClientCoreCatalog by cosmetic tier and module
 * branch. The second draws one item per loadout slot at fixed offsets on a body part. Each item
 * gets its own pushed PoseStack frame that a finally block pops, so a failure in one item still
 * leaves the caller's stack balanced. Items render in the FIXED display context with seeds derived
 * from the player's m_19879_ value.
 */
package com.alrevio.spinmysuperman.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.core.SpinAttachmentDefinition;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class SpinAttachmentRenderer {
    public static void render(
            AbstractClientPlayer player,
            SpinData data,
            PlayerModel<AbstractClientPlayer> model,
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight
    ) {
        // The core-attachment pass runs only when the tier is above 0 and the definition is valid;
        // the loadout slots below are drawn either way.
        int progressionTier = data.selectedCosmeticTier(data.coreId());
        SpinCoreDefinition definition = SpinClientCoreCatalog.get(data.coreId());
        if (progressionTier > 0 && definition.valid()) {
            List<SpinAttachmentDefinition> visible = definition.attachments()
                    .resolved(progressionTier, data.moduleBranch(definition.id()));
            // Each attachment gets seed + index, a distinct value that stays the same between
            // frames; an m_19879_ value of 10 yields seeds 310, 311, and so on.
            int seed = player.m_19879_() * 31;
            for (int index = 0; index < visible.size(); index++) {
                SpinAttachmentDefinition attachment = visible.get(index);
                Item item = ForgeRegistries.ITEMS.getValue(attachment.itemId());
                // A null lookup or Items.f_41852_ skips only that attachment; the loop continues.
                if (item == null || item == Items.f_41852_) {
                    continue;
                }
                ItemStack stack = item.m_7968_();
                poseStack.m_85836_();
                try {
                    // Offsets are given in model pixels (1/16 block).
                    part(model, attachment.slot()).m_104299_(poseStack);
                    poseStack.m_252880_(attachment.x() / 16.0F, attachment.y() / 16.0F, attachment.z() / 16.0F);
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(attachment.rx()));
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(attachment.ry()));
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(attachment.rz()));
                    poseStack.m_85841_(attachment.scale(), attachment.scale(), attachment.scale());
                    Minecraft.m_91087_().m_91291_().m_269128_(
                            stack,
                            ItemDisplayContext.FIXED,
                            packedLight,
                            OverlayTexture.f_118083_,
                            poseStack,
                            buffers,
                            player.m_9236_(),
                            seed + index
                    );
                } finally {
                    poseStack.m_85849_();
                }
            }
        }
        // Unlike attachment offsets, these offsets are already in block units and are not divided
        // by 16. CHEST and CORE both anchor to f_102810_.
        renderLoadoutSlot(player, data, model, poseStack, buffers, packedLight,
                SpinEquipmentSlot.HEAD, model.f_102808_, 0.0F, -0.15F, 0.0F, 0.45F);
        renderLoadoutSlot(player, data, model, poseStack, buffers, packedLight,
                SpinEquipmentSlot.CHEST, model.f_102810_, 0.0F, 0.15F, -0.12F, 0.55F);
        renderLoadoutSlot(player, data, model, poseStack, buffers, packedLight,
                SpinEquipmentSlot.CORE, model.f_102810_, 0.0F, 0.28F, 0.08F, 0.4F);
        renderLoadoutSlot(player, data, model, poseStack, buffers, packedLight,
                SpinEquipmentSlot.FOOT, model.f_102813_, 0.0F, 0.55F, 0.0F, 0.35F);
        renderLoadoutSlot(player, data, model, poseStack, buffers, packedLight,
                SpinEquipmentSlot.RIGHT_HAND, model.f_102811_, 0.05F, 0.45F, 0.0F, 0.45F);
        renderLoadoutSlot(player, data, model, poseStack, buffers, packedLight,
                SpinEquipmentSlot.LEFT_HAND, model.f_102812_, -0.05F, 0.45F, 0.0F, 0.45F);
    }

    private static void renderLoadoutSlot(
            AbstractClientPlayer player,
            SpinData data,
            PlayerModel<AbstractClientPlayer> model,
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight,
            SpinEquipmentSlot slot,
            ModelPart part,
            float x,
            float y,
            float z,
            float scale
    ) {
        // An empty stack or a disabled slot returns before anything is pushed onto the pose stack.
        ItemStack stack = data.loadout(slot);
        if (stack.m_41619_() || data.isSlotDisabled(slot)) {
            return;
        }
        poseStack.m_85836_();
        try {
            part.m_104299_(poseStack);
            poseStack.m_252880_(x, y, z);
            poseStack.m_85841_(scale, scale, scale);
            int overlay = data.isSlotDisabled(slot)
                    ? OverlayTexture.m_118093_(0, 10)
                    : OverlayTexture.f_118083_;
            Minecraft.m_91087_().m_91291_().m_269128_(
                    stack,
                    ItemDisplayContext.FIXED,
                    packedLight,
                    overlay,
                    poseStack,
                    buffers,
                    player.m_9236_(),
                    player.m_19879_() + slot.ordinal() * 17
            );
        } finally {
            poseStack.m_85849_();
        }
    }

    /**
     * A switch expression with no default compiles only if it covers every Slot constant, so
     * adding a constant forces a new case here.
     */
    private static ModelPart part(
            PlayerModel<AbstractClientPlayer> model,
            SpinAttachmentDefinition.Slot slot
    ) {
        return switch (slot) {
            case HEAD -> model.f_102808_;
            case BODY -> model.f_102810_;
            case LEFT_ARM -> model.f_102812_;
            case RIGHT_ARM -> model.f_102811_;
            case LEFT_LEG -> model.f_102814_;
            case RIGHT_LEG -> model.f_102813_;
        };
    }

    /**
     * Private constructor: all members are static.
     */
    private SpinAttachmentRenderer() {
    }
}
