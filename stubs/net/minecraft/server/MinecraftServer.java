// Stand-in for the host's MinecraftServer.
package net.minecraft.server;

public class MinecraftServer {
}
