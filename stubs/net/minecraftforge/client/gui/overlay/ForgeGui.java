// Stand-in for the host's ForgeGui.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;

/** rightHeight is how far up the right-hand HUD rows reach; each overlay raises it. */
public class ForgeGui {
    public int rightHeight = 39;

    public ForgeGui(Minecraft minecraft) {
    }
}
