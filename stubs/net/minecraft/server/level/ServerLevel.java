// Stand-in for the host's ServerLevel.
package net.minecraft.server.level;

public class ServerLevel {
}
