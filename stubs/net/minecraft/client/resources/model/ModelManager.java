// Stand-in for the host's ModelManager.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** No models are baked here, so every lookup answers the missing model. */
public class ModelManager {
    private final BakedModel missingModel = new BakedModel() {
    };

    public BakedModel getModel(ResourceLocation modelLocation) {
        return missingModel;
    }
}
