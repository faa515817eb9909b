/*
 * Sends a chosen SpinManeuver and a sequence number from client to server. The maneuver is written
 * with m_130068_ and read with m_130066_ as a SpinManeuver constant. The handler forwards it to
 * SpinController.requestManeuver only when the sender's spin data accepts the sequence through
 * acceptAbilitySequence, the check the ability and brake packets also use.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.system.SpinController;
import com.alrevio.spinmysuperman.system.SpinManeuver;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class C2SManeuverPacket {
    private final SpinManeuver maneuver;
    private final int sequence;

    public C2SManeuverPacket(SpinManeuver maneuver, int sequence) {
        this.maneuver = maneuver;
        this.sequence = sequence;
    }

    public static void encode(C2SManeuverPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.maneuver);
        buf.m_130130_(msg.sequence);
    }

    public static C2SManeuverPacket decode(FriendlyByteBuf buf) {
        return new C2SManeuverPacket(buf.m_130066_(SpinManeuver.class), buf.m_130242_());
    }

    public static void handle(C2SManeuverPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player == null) return;
        SpinDataAccess.get(player).ifPresent(data -> {
            // A rejected sequence drops the maneuver and sends nothing back.
            if (!data.acceptAbilitySequence(msg.sequence)) return;
            SpinController.requestManeuver(player, msg.maneuver);
        });
    }
}
