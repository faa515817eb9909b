// Stand-in for the host's HolderGetter.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface HolderGetter<T> {
    /** Host hook: the value registered under the id, if any. */
    Optional<T> lookup(ResourceLocation id);
}
