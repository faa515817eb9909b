// Stand-in for the host's ForgeRegistries.
package net.minecraftforge.registries;

public class ForgeRegistries {
    public static class Keys {
    }
}
