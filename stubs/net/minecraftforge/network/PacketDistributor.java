// Stand-in for the host's PacketDistributor.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Picks the players a server-to-client packet goes to. */
public class PacketDistributor<T> {
    /**
     * Only four of Forge's targets exist here; ALL, DIMENSION, SERVER and the chunk targets are
     * absent.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    /** Every other player in the entity's level (this stand-in tracks whole levels). */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(entity -> trackers(entity, false));
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(entity -> trackers(entity, true));
    /** Every player in the point's dimension within its radius. */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(PacketDistributor::near);

    private final Function<T, List<ServerPlayer>> receivers;

    private PacketDistributor(Function<T, List<ServerPlayer>> receivers) {
        this.receivers = receivers;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> receivers.apply(input.get()));
    }

    private static List<ServerPlayer> trackers(Entity entity, boolean self) {
        List<ServerPlayer> players = new ArrayList<>();
        if (entity.m_9236_() instanceof ServerLevel level) {
            for (ServerPlayer player : level.m_6907_()) {
                if (player != entity || self) {
                    players.add(player);
                }
            }
        }
        if (self && entity instanceof ServerPlayer player && !players.contains(player)) {
            players.add(player);
        }
        return players;
    }

    private static List<ServerPlayer> near(TargetPoint point) {
        List<ServerPlayer> players = new ArrayList<>();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return players;
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            double dx = player.m_20185_() - point.x;
            double dy = player.m_20186_() - point.y;
            double dz = player.m_20189_() - point.z;
            if (point.dim.equals(player.m_9236_().m_46472_()) && dx * dx + dy * dy + dz * dz < point.r2 * point.r2) {
                players.add(player);
            }
        }
        return players;
    }

    /** The players a packet goes to, worked out when it is sent. */
    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        /**
         * Forge's target also carries the send action; this one only lists players.
         */
        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        public List<ServerPlayer> players() {
            return players.get();
        }
    }

    /**
     * No excluded-player form here, unlike Forge's TargetPoint.
     */
    public static class TargetPoint {
        private final double x;
        private final double y;
        private final double z;
        private final double r2;
        private final ResourceKey<Level> dim;

        /** r2 is the radius. */
        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }
    }
}
