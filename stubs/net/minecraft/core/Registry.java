// Stand-in for the host's Registry.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceLocation m_7981_(T value);

    T m_7745_(ResourceLocation id);

    default HolderGetter<T> m_255303_() {
        return id -> Optional.ofNullable(m_7745_(id));
    }
}
