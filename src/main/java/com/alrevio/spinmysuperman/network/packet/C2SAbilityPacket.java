/*
 * Carries an ability request from client to server: a flag that picks the ultimate over the
 * regular ability, plus a sequence number. The handler looks up the sender's spin data. It
 * forwards the request to CoreAbilityExecutor.request only when acceptAbilitySequence accepts the
 * number, and drops it silently otherwise.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.system.CoreAbilityExecutor;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class C2SAbilityPacket {

    private final boolean ultimate;
    private final int sequence;

    public C2SAbilityPacket(boolean ultimate, int sequence) {
        this.ultimate = ultimate;
        this.sequence = sequence;
    }

    /**
     * Field order here must match decode: the boolean first, then the sequence written with
     * m_130130_ and read back with m_130242_.
     */
    public static void encode(C2SAbilityPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.ultimate);
        buf.m_130130_(msg.sequence);
    }

    public static C2SAbilityPacket decode(FriendlyByteBuf buf) {
        return new C2SAbilityPacket(buf.readBoolean(), buf.m_130242_());
    }

    public static void handle(C2SAbilityPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player != null) {
                    SpinDataAccess.get(player).ifPresent(data -> {
                        if (data.acceptAbilitySequence(msg.sequence)) CoreAbilityExecutor.request(player, msg.ultimate);
                    });
        }
    }
}
