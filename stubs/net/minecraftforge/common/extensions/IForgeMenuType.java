// Stand-in for the host's IForgeMenuType.
package net.minecraftforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

public interface IForgeMenuType<T extends AbstractContainerMenu> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new ForgeMenuType<>(factory);
    }

    // The client-side menu for an opened screen, built with the extra data the server sent.
    T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData);

    final class ForgeMenuType<T extends AbstractContainerMenu> extends MenuType<T> implements IForgeMenuType<T> {
        private final IContainerFactory<T> factory;

        ForgeMenuType(IContainerFactory<T> factory) {
            super((id, inv) -> factory.create(id, inv, null));
            this.factory = factory;
        }

        @Override
        public T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData) {
            return factory.create(windowId, playerInv, extraData);
        }
    }
}
