/*
 * Carries one show-or-hide flag for the tutorial HUD from server to client. encode writes it as a
 * single boolean, decode reads it back, and handle passes the decoded message to the client-side
 * handler.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class S2CTutorialHudTogglePacket {
    public final boolean show;

    public S2CTutorialHudTogglePacket(boolean show) { this.show = show; }

    public static void encode(S2CTutorialHudTogglePacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.show);
    }

    public static S2CTutorialHudTogglePacket decode(FriendlyByteBuf buf) {
        return new S2CTutorialHudTogglePacket(buf.readBoolean());
    }

    public static void handle(S2CTutorialHudTogglePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The nested lambda is evaluated only on the client distribution, so the client handler
        // class is never loaded on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleTutorialHudToggle(msg));
    }
}
