// Stand-in for the host's MissingTextureAtlasSprite.
package net.minecraft.client.renderer.texture;

public class MissingTextureAtlasSprite {
}
