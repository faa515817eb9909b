// Stand-in for the host's NetworkHooks.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    /** The open-screen packet: the host's client builds its own menu and opens its screen (by default nothing opens). */
    public static ScreenOpener clientOpener = (player, type, containerId, title, extraData) -> {
    };

    private static int containerCounter;

    public interface ScreenOpener {
        void open(ServerPlayer player, MenuType<?> type, int containerId, Component title, FriendlyByteBuf extraData);
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, buf -> {
        });
    }

    /** The block position goes into the screen's extra data as a long. */
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.writeLong(pos.m_121878_()));
    }

    /** Creates the menu with a new container id, makes it the player's open menu and sends its type, id, title and extra data to the client. */
    private static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        player.f_36096_ = menu;
        clientOpener.open(player, menu.m_6772_(), containerCounter, provider.m_5446_(), extraData);
    }
}
