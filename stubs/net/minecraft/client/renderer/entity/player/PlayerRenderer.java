// Stand-in for the host's PlayerRenderer.
package net.minecraft.client.renderer.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final String[] PARTS = {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg",
            "left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket"};

    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(playerRoot(), slim), 0.5F);
    }

    /**
     * Builds empty parts in place of the host's baked player layer, and no render layers are
     * added.
     */
    private static ModelPart playerRoot() {
        Map<String, ModelPart> parts = new HashMap<>();
        for (String name : PARTS) {
            parts.put(name, new ModelPart(Map.of()));
        }
        return new ModelPart(parts);
    }
}
