/*
 * Carries one entity's position, velocity, a server tick and a hard flag from server to client,
 * where ClientPacketHandlers.handleCorrection applies it. The record components are the wire
 * fields, and encode and decode must list them in the same order. handle passes the decoded record
 * to the client-only handler.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CSpinCorrectionPacket(int entityId, long serverTick, double x, double y, double z,
                                      float vx, float vy, float vz, boolean hard) {
    /**
     * Builds the packet from a live ServerPlayer, narrowing each of the three vector components
     * from double to float; the three position values stay double.
     */
    public S2CSpinCorrectionPacket(ServerPlayer player, boolean hard) {
        this(player.m_19879_(), player.m_9236_().m_46467_(), player.m_20185_(), player.m_20186_(), player.m_20189_(),
                (float) player.m_20184_().f_82479_, (float) player.m_20184_().f_82480_,
                (float) player.m_20184_().f_82481_, hard);
    }

    /**
     * The field order here is the wire contract. decode reads entityId and serverTick back with
     * m_130242_ and m_130258_, which pair with the writers used here.
     */
    public static void encode(S2CSpinCorrectionPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.m_130103_(msg.serverTick);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeFloat(msg.vx);
        buf.writeFloat(msg.vy);
        buf.writeFloat(msg.vz);
        buf.writeBoolean(msg.hard);
    }

    public static S2CSpinCorrectionPacket decode(FriendlyByteBuf buf) {
        return new S2CSpinCorrectionPacket(buf.m_130242_(), buf.m_130258_(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readBoolean());
    }

    public static void handle(S2CSpinCorrectionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier lets DistExecutor run the handler only on the client distribution,
        // so a dedicated server never loads ClientPacketHandlers.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleCorrection(msg));
    }
}
