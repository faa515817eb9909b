// Stand-in for the host's ServerLifecycleHooks.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    // Host hook: the running server, or null once it stops.
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
