// Stand-in for the host's ResourceManager.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/** The data packs' files: data/<namespace>/<path> under each root. */
public interface ResourceManager {
    /** The text of each file under data/<namespace>/<directory>/ whose location passes the filter. */
    Map<ResourceLocation, String> listResources(String directory, Predicate<ResourceLocation> filter);

    /**
     * Packs read from folders or jar/zip files, each holding a data/ folder; a later root's file replaces an
     * earlier one's at the same location.
     */
    static ResourceManager of(Path... roots) {
        return (directory, filter) -> {
            Map<ResourceLocation, String> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
            for (Path root : roots) {
                try (FileSystem zip = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root)) {
                    Path data = (zip == null ? root : zip.getPath("/")).resolve("data");
                    if (!Files.isDirectory(data)) {
                        continue;
                    }
                    try (Stream<Path> namespaces = Files.list(data)) {
                        for (Path namespace : namespaces.toList()) {
                            Path base = namespace.resolve(directory);
                            if (!Files.isDirectory(base)) {
                                continue;
                            }
                            try (Stream<Path> files = Files.walk(base)) {
                                for (Path file : files.filter(Files::isRegularFile).toList()) {
                                    String path = directory + "/" + base.relativize(file).toString().replace('\\', '/');
                                    ResourceLocation id = new ResourceLocation(namespace.getFileName().toString().replace("/", ""), path);
                                    if (filter.test(id)) {
                                        found.put(id, Files.readString(file));
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return found;
        };
    }
}
