// Stand-in for the host's PackRepository.
package net.minecraft.server.packs.repository;

import java.util.Collection;
import java.util.List;

/** No pack selection here: the host's ResourceManager decides which folders are read. */
public class PackRepository {
    public Collection<String> m_10523_() {
        return List.of();
    }
}
