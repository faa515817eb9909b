/*
 * Answers the client's request for one spin core's progression and can also unlock an undiscovered
 * core with shards. The work runs as an enqueued task, and only while the player's f_36096_ is a
 * SpinTuningMenu and the id is in SpinCoreManager's catalog. When those checks pass, the handler
 * ends by sending an S2CCoreProgressPacket built by sendProgress.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.core.SpinCoreManager;
import com.alrevio.spinmysuperman.menu.SpinTuningMenu;
import com.alrevio.spinmysuperman.network.SpinNetwork;
import com.alrevio.spinmysuperman.system.SpinProgressionSystem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2SCoreProgressPacket(ResourceLocation coreId, Action action) {

    /**
     * REQUEST only resends progress; UNLOCK_WITH_SHARDS also attempts a purchase first.
     */
    public enum Action { REQUEST, UNLOCK_WITH_SHARDS }

    public static void encode(C2SCoreProgressPacket msg, FriendlyByteBuf buf) {
        buf.m_130085_(msg.coreId);
        buf.m_130068_(msg.action);
    }

    public static C2SCoreProgressPacket decode(FriendlyByteBuf buf) {
        return new C2SCoreProgressPacket(buf.m_130281_(), buf.m_130066_(Action.class));
    }

    public static void handle(C2SCoreProgressPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ServerPlayer player = ctx.getSender();
        if (player == null) return;
        ctx.enqueueWork(() -> {
            if (!(player.f_36096_ instanceof SpinTuningMenu) || msg.coreId == null) return;
            if (!SpinCoreManager.INSTANCE.all().containsKey(msg.coreId)) return;
            SpinDataAccess.get(player).ifPresent(data -> {
                // An unlock request for a core that is already discovered buys nothing and just
                // resends progress.
                if (msg.action == Action.UNLOCK_WITH_SHARDS && !data.hasDiscoveredCore(msg.coreId)) {
                    int cost = SpinProgressionSystem.alternativeUnlockCost(msg.coreId);
                    // countShards is checked first, so spendShards runs only when enough shards
                    // are held. For example, a cost of 3 with 2 shards sends the shortfall message
                    // with the cost and spends nothing.
                    if (SpinProgressionSystem.countShards(player) >= cost && SpinProgressionSystem.spendShards(player, cost)) {
                        SpinProgressionSystem.unlockCoreByShards(player, data, msg.coreId);
                    } else {
                        player.m_5661_(Component.m_237113_("§c旋能碎片不足，需要 ×" + cost), false);
                    }
                }
                sendProgress(player, data, msg.coreId);
            });
        });
        ctx.setPacketHandled(true);
    }

    /**
     * The shard count and unlock cost are computed at send time, so the snapshot reflects any
     * spending just done in the handler.
     */
    public static void sendProgress(ServerPlayer player, SpinData data, ResourceLocation coreId) {
        SpinNetwork.sendCoreProgress(player, new S2CCoreProgressPacket(coreId, data.hasDiscoveredCore(coreId),
                data.mastery(coreId), data.moduleBranch(coreId), data.selectedCosmeticTier(coreId),
                data.unlockedCosmeticTier(coreId), SpinProgressionSystem.countShards(player),
                SpinProgressionSystem.alternativeUnlockCost(coreId)));
    }
}
