// Stand-in for the host's BuiltInRegistries.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
