/*
 * Carries one core's progression snapshot from server to client, as built by
 * C2SCoreProgressPacket.sendProgress. It holds discovery, mastery, module branch, selected and
 * unlocked cosmetic tiers, shard count and unlock cost. The handler passes it to
 * ClientPacketHandlers.handleCoreProgress only on the client.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.client.ClientPacketHandlers;
import com.alrevio.spinmysuperman.core.SpinModuleBranch;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CCoreProgressPacket(ResourceLocation coreId, boolean discovered, int mastery,
                                    SpinModuleBranch moduleBranch, int selectedCosmeticTier,
                                    int unlockedCosmeticTier, int shardCount, int unlockCost) {
    /**
     * Each int is written with m_130130_ and read back with m_130242_ in record order, so
     * reordering the components means changing encode and decode together.
     */
    public static void encode(S2CCoreProgressPacket msg, FriendlyByteBuf buf) {
        buf.m_130085_(msg.coreId); buf.writeBoolean(msg.discovered); buf.m_130130_(msg.mastery);
        buf.m_130068_(msg.moduleBranch); buf.m_130130_(msg.selectedCosmeticTier); buf.m_130130_(msg.unlockedCosmeticTier);
        buf.m_130130_(msg.shardCount); buf.m_130130_(msg.unlockCost);
    }
    public static S2CCoreProgressPacket decode(FriendlyByteBuf buf) { return new S2CCoreProgressPacket(buf.m_130281_(), buf.readBoolean(), buf.m_130242_(), buf.m_130066_(SpinModuleBranch.class), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_()); }
    public static void handle(S2CCoreProgressPacket msg, Supplier<NetworkEvent.Context> ctx) { DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleCoreProgress(msg)); }
}
