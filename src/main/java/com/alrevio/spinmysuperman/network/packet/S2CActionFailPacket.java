/*
 * Tells the client why an action failed by sending one SpinActionResolver.FailReason. The
 * constructor turns a null reason into NONE, so encode always has a constant to write. The handler
 * enqueues a call to ClientPacketHandlers.handleActionFail, which DistExecutor runs only on the
 * client side.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.client.ClientPacketHandlers;
import com.alrevio.spinmysuperman.system.SpinActionResolver;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class S2CActionFailPacket {
    public final SpinActionResolver.FailReason reason;

    public S2CActionFailPacket(SpinActionResolver.FailReason reason) {
        this.reason = reason == null ? SpinActionResolver.FailReason.NONE : reason;
    }

    public static void encode(S2CActionFailPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.reason);
    }

    public static S2CActionFailPacket decode(FriendlyByteBuf buf) {
        return new S2CActionFailPacket(buf.m_130066_(SpinActionResolver.FailReason.class));
    }

    public static void handle(S2CActionFailPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The client-only call sits inside a nested supplier, so the client handler is only
        // reached when running on the client.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleActionFail(msg)));
        ctx.get().setPacketHandled(true);
    }
}
