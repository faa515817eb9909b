package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.loadout.SpinLoadoutService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request to open the loadout menu. It carries no data; SpinLoadoutService.openMenu
 * decides whether the menu may open.
 */
public final class C2SOpenLoadoutPacket {
    public static void encode(C2SOpenLoadoutPacket msg, FriendlyByteBuf buf) {
    }

    public static C2SOpenLoadoutPacket decode(FriendlyByteBuf buf) {
        return new C2SOpenLoadoutPacket();
    }

    public static void handle(C2SOpenLoadoutPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player == null) return;
        SpinLoadoutService.openMenu(player);
    }
}
