// Stand-in for the host's ServerAdvancementManager.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }

    /** Host hook: what loading an advancement file does. */
    public void put(ResourceLocation id, Advancement advancement) {
        advancements.put(id, advancement);
    }
}
