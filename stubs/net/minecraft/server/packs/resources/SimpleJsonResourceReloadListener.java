// Stand-in for the host's SimpleJsonResourceReloadListener.
package net.minecraft.server.packs.resources;

public class SimpleJsonResourceReloadListener {
}
