// Stand-in for the host's MinecraftForge.
package net.minecraftforge.common;

public class MinecraftForge {
}
