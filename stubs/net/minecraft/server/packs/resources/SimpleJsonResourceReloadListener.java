// Stand-in for the host's SimpleJsonResourceReloadListener.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads every data/<namespace>/<directory>/<path>.json as <namespace>:<path> and hands them to m_5787_. */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> objects, ResourceManager manager,
                                    ProfilerFiller profiler);

    /** A file that does not parse is logged and left out. */
    @Override
    public void reload(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> objects = new HashMap<>();
        manager.listResources(directory, id -> id.m_135815_().endsWith(".json")).forEach((file, text) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            try {
                JsonElement json = gson.fromJson(text, JsonElement.class);
                if (json == null) {
                    throw new JsonParseException("JSON data was null or empty");
                }
                objects.put(id, json);
            } catch (JsonParseException e) {
                LOGGER.error("Couldn't parse data file {} from {}", id, file, e);
            }
        });
        // The real listener prepares on a background executor and applies on the server thread
        // with the host's profiler; here both happen at once inside reload, on the caller's
        // thread.
        m_5787_(objects, manager, new ProfilerFiller() {
        });
    }
}
