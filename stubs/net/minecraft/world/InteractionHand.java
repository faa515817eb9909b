// Stand-in for the host's InteractionHand.
package net.minecraft.world;

public enum InteractionHand {
}
