// Stand-in for the host's NetworkHooks.
package net.minecraftforge.network;

public class NetworkHooks {
}
