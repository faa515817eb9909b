// Stand-in for the host's HitResult.
package net.minecraft.world.phys;

public class HitResult {
    public static enum Type {
    }
}
