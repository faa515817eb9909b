// Stand-in for the host's Capability.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
}
