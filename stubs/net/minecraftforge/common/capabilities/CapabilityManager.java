// Stand-in for the host's CapabilityManager.
package net.minecraftforge.common.capabilities;

public class CapabilityManager {
}
