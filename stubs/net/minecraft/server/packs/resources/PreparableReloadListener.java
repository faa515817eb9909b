// Stand-in for the host's PreparableReloadListener.
package net.minecraft.server.packs.resources;

/** Something the host reloads from the data packs. */
public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
