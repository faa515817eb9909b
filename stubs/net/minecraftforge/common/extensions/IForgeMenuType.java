// Stand-in for the host's IForgeMenuType.
package net.minecraftforge.common.extensions;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IForgeMenuType<T extends AbstractContainerMenu> {
}
