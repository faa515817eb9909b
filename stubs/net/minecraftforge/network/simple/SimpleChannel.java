// Stand-in for the host's SimpleChannel.
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
