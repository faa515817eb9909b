// Stand-in for the host's EnderDragonRenderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonRenderer extends EntityRenderer<EnderDragon> {
    public EnderDragonRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
