// Stand-in for the host's TextureSheetParticle.
package net.minecraft.client.particle;

public class TextureSheetParticle {
}
