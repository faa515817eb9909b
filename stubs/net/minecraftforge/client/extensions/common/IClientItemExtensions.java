// Stand-in for the host's IClientItemExtensions.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    /** Null: the item has no custom renderer of its own. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
