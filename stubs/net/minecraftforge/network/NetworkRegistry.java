// Stand-in for the host's NetworkRegistry.
package net.minecraftforge.network;

public class NetworkRegistry {
}
