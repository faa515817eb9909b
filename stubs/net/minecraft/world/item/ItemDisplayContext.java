// Stand-in for the host's ItemDisplayContext.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    FIRST_PERSON_RIGHT_HAND,
    FIXED
}
