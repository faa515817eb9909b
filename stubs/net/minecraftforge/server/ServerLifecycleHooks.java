// Stand-in for the host's ServerLifecycleHooks.
package net.minecraftforge.server;

public class ServerLifecycleHooks {
}
