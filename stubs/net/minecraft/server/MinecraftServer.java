// Stand-in for the host's MinecraftServer.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

/** Levels, players and advancements of one server, ticked by the host on its own thread. */
public class MinecraftServer implements Executor {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final PackRepository packRepository = new PackRepository();
    private Supplier<CompletableFuture<Void>> reloader = () -> CompletableFuture.completedFuture(null);
    private int tickCount;

    /** Host hook: creates and keeps a level of this server. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        ServerLevel level = new ServerLevel(this, dimension);
        levels.add(level);
        return level;
    }

    /** Host hook: one server tick, which ticks every level. */
    public void tick() {
        tickCount++;
        for (ServerLevel level : levels) {
            level.tick();
        }
    }

    /** Host hook: what a data pack reload runs (e.g. the reload listeners). */
    public void setReloader(Supplier<CompletableFuture<Void>> reloader) {
        this.reloader = reloader;
    }

    public int m_129921_() {
        return tickCount;
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public PackRepository m_129891_() {
        return packRepository;
    }

    public CompletableFuture<Void> m_129861_(Collection<String> selectedPacks) {
        return reloader.get();
    }

    /** The host runs the server on the calling thread, so a task runs at once. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
