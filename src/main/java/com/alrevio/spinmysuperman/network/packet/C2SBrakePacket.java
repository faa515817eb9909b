/*
 * Carries a brake request, normal or emergency, with a sequence number from client to server. The
 * handler passes it to SpinController.requestBrake only for a sender that has spin data and only
 * when acceptAbilitySequence passes. The ability and maneuver packets use that same sequence
 * check.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.system.SpinController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class C2SBrakePacket {
    private final boolean emergency;
    private final int sequence;

    public C2SBrakePacket(boolean emergency, int sequence) {
        this.emergency = emergency;
        this.sequence = sequence;
    }

    public static void encode(C2SBrakePacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.emergency);
        buf.m_130130_(msg.sequence);
    }

    public static C2SBrakePacket decode(FriendlyByteBuf buf) {
        return new C2SBrakePacket(buf.readBoolean(), buf.m_130242_());
    }

    public static void handle(C2SBrakePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player == null) return;
        SpinDataAccess.get(player).ifPresent(data -> {
            // A rejected sequence ends the handler without any brake request and without a reply.
            if (!data.acceptAbilitySequence(msg.sequence)) return;
            SpinController.requestBrake(player, msg.emergency);
        });
    }
}
