// Stand-in for the host's MissingTextureAtlasSprite.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public final class MissingTextureAtlasSprite {
    private static final ResourceLocation MISSING_TEXTURE_LOCATION = new ResourceLocation("missingno");

    private MissingTextureAtlasSprite() {
    }

    public static ResourceLocation m_118071_() {
        return MISSING_TEXTURE_LOCATION;
    }
}
