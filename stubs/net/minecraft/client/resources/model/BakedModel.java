// Stand-in for the host's BakedModel.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
