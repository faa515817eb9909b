// Stand-in for the host's ServerLevel.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return entitiesOf(ServerPlayer.class);
    }

    public Entity m_8791_(UUID uuid) {
        return entityByUuid(uuid);
    }

    /** The stand-in has no villages. */
    public boolean m_8802_(BlockPos pos) {
        return false;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /**
     * Host hook: carries a particle packet to one player's client (the particle type's id, position,
     * spread, speed, count, then the particle as it writes itself to the network).
     */
    public BiConsumer<ServerPlayer, FriendlyByteBuf> particlesSent = (player, buf) -> { };

    /** Sends the particles to every player within 32 blocks; returns how many players were sent them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer player : m_6907_()) {
            if (player.m_20275_(x, y, z) < 32.0D * 32.0D) {
                ResourceLocation id = BuiltInRegistries.f_257034_.m_7981_(particle.m_6012_());
                // The stand-in registers no vanilla particle types, so only registered ones travel.
                if (id != null) {
                    FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                    buf.m_130085_(id);
                    buf.writeDouble(x);
                    buf.writeDouble(y);
                    buf.writeDouble(z);
                    buf.writeFloat((float) dx);
                    buf.writeFloat((float) dy);
                    buf.writeFloat((float) dz);
                    buf.writeFloat((float) speed);
                    buf.m_130130_(count);
                    particle.m_7711_(buf);
                    particlesSent.accept(player, buf);
                }
                sent++;
            }
        }
        return sent;
    }
}
