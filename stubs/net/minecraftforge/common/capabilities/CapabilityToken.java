// Stand-in for the host's CapabilityToken.
package net.minecraftforge.common.capabilities;

public class CapabilityToken<T> {
}
