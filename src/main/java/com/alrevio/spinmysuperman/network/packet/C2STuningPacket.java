/*
 * Applies the tuning screen's settings to a player's spin data on the server: combat mode, pose,
 * contact surface, body widths, center of mass, launch bias, spin direction, and the per-core
 * module branch and cosmetic tier. The work is enqueued and runs only while the player's f_36096_
 * is a SpinTuningMenu and the player is not visually spinning. Shared settings are written first,
 * then core-specific changes, with module installs charged in shards. Every pass that gets past
 * the finite-value check ends with SpinNetwork.sync so the client sees the accepted state.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.core.SpinBodyPose;
import com.alrevio.spinmysuperman.core.SpinCombatMode;
import com.alrevio.spinmysuperman.core.SpinContactSurface;
import com.alrevio.spinmysuperman.core.SpinModuleBranch;
import com.alrevio.spinmysuperman.menu.SpinTuningMenu;
import com.alrevio.spinmysuperman.network.SpinNetwork;
import com.alrevio.spinmysuperman.system.SpinProgressionSystem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.network.NetworkEvent;

public record C2STuningPacket(SpinCombatMode combatMode, SpinBodyPose pose, SpinContactSurface contactSurface,
                              float shoulderWidth, float waistWidth, float hipWidth, float centerOfMass,
                              float launchBias, boolean clockwise, ResourceLocation coreId,
                              SpinModuleBranch moduleBranch, int cosmeticTier) {

    /**
     * Encode and decode must keep the exact same field order: the three enums first, then five
     * floats, clockwise, coreId, moduleBranch and the tier.
     */
    public static void encode(C2STuningPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.combatMode); buf.m_130068_(msg.pose); buf.m_130068_(msg.contactSurface);
        buf.writeFloat(msg.shoulderWidth); buf.writeFloat(msg.waistWidth); buf.writeFloat(msg.hipWidth);
        buf.writeFloat(msg.centerOfMass); buf.writeFloat(msg.launchBias); buf.writeBoolean(msg.clockwise);
        buf.m_130085_(msg.coreId); buf.m_130068_(msg.moduleBranch); buf.m_130130_(msg.cosmeticTier);
    }

    public static C2STuningPacket decode(FriendlyByteBuf buf) {
        return new C2STuningPacket(buf.m_130066_(SpinCombatMode.class), buf.m_130066_(SpinBodyPose.class),
                buf.m_130066_(SpinContactSurface.class), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.m_130281_(), buf.m_130066_(SpinModuleBranch.class), buf.m_130242_());
    }

    public static void handle(C2STuningPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ServerPlayer player = ctx.getSender();
        if (player == null) return; ctx.enqueueWork(() -> { if (!(player.f_36096_ instanceof SpinTuningMenu)) return; SpinDataAccess.get(player).ifPresent(data -> {
            if (data.state().isSpinningVisual()) return;
            // Any non-finite width, center of mass or launch bias rejects the whole packet before
            // anything is written, and no sync is sent.
            if (!Float.isFinite(msg.shoulderWidth) || !Float.isFinite(msg.waistWidth) || !Float.isFinite(msg.hipWidth) || !Float.isFinite(msg.centerOfMass) || !Float.isFinite(msg.launchBias)) { return; }
            // Null enum values fall back to fixed defaults instead of being stored.
            data.setCombatMode(msg.combatMode == null ? SpinCombatMode.STANDARD : msg.combatMode);
            data.setPoseOverride(msg.pose == null ? SpinBodyPose.CORE_DEFAULT : msg.pose);
            data.setContactOverride(msg.contactSurface == null ? SpinContactSurface.CORE_DEFAULT : msg.contactSurface);
            data.setShoulderWidth(msg.shoulderWidth); data.setWaistWidth(msg.waistWidth); data.setHipWidth(msg.hipWidth);
            data.setCenterOfMass(msg.centerOfMass); data.setLaunchBias(msg.launchBias); data.setClockwise(msg.clockwise);
            // A null coreId falls back to the current core. An undiscovered one (a "?" cell on the
            // screen) changes no module or cosmetic tier, so those only touch discovered or active cores.
            ResourceLocation tuningCore = msg.coreId != null && data.hasDiscoveredCore(msg.coreId) ? msg.coreId : data.coreId();
            // For an undiscovered core the shared settings above stay written, but the handler
            // resyncs and stops before any module or cosmetic change.
            if (msg.coreId != null && !msg.coreId.equals(tuningCore)) { SpinNetwork.sync(player, data); return; }
            SpinModuleBranch requested = msg.moduleBranch == null ? SpinModuleBranch.NONE : msg.moduleBranch;
            SpinModuleBranch current = data.moduleBranch(tuningCore);
            // Removing a module by choosing NONE is free and needs no mastery; installing one
            // needs mastery of at least 30 on that core.
            if (requested != current) {
                if (requested == SpinModuleBranch.NONE) data.setModuleBranch(tuningCore, requested);
                else if (data.mastery(tuningCore) < 30) player.m_5661_(Component.m_237113_("§c需先將此旋核熟練度提升至 30，才能安裝側向模組。"), false);
                else {
                    // A first install from NONE costs 3 shards, and switching between two
                    // installed branches costs 1. For example, going from NONE to a branch while
                    // holding 2 shards sends the shortfall message and keeps NONE.
                    int cost = current == SpinModuleBranch.NONE ? 3 : 1;
                    if (SpinProgressionSystem.countShards(player) >= cost && SpinProgressionSystem.spendShards(player, cost)) { data.setModuleBranch(tuningCore, requested); player.m_5661_(Component.m_237113_("§b已安裝側向模組，消耗旋能碎片 ×" + cost), false); }
                    else player.m_5661_(Component.m_237113_("§c旋能碎片不足，需要 ×" + cost), false);
                }
            }
            // The requested tier goes through Mth.m_14045_ with 0 and the core's unlocked tier as
            // bounds before it is stored.
            data.setSelectedCosmeticTier(tuningCore, Mth.m_14045_(msg.cosmeticTier, 0, data.unlockedCosmeticTier(tuningCore)));
            SpinNetwork.sync(player, data);
        }); }); ctx.setPacketHandled(true);
    }
}
