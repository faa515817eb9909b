// Stand-in for the host's ModConfig.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ModConfig {
    private final Type type;
    private final IConfigSpec<?> spec;
    private final String fileName;

    /**
     * Forge's constructor also takes the owning mod container; no mod id is kept.
     */
    public ModConfig(Type type, IConfigSpec<?> spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec<?> getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    // Host hook: reads <configDir>/<fileName> (written with defaults when absent) into the spec; values set later are saved to it.
    public void load(Path configDir) {
        // Every type, SERVER included, loads from this one directory.
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig config = CommentedFileConfig.builder(configDir.resolve(fileName), TomlFormat.instance())
                .sync().preserveInsertionOrder().autosave().build();
        config.load();
        spec.acceptConfig(config);
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
