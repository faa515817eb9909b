/*
 * Central Forge network channel for the spin mechanics: registers every client-to-server and
 * server-to-client packet type and wraps sends in static helpers. `init` must run once before any
 * packet is sent. It assigns each type a sequential discriminator in registration order, so both
 * sides must register the same list in the same order. Client code uses the `send*` helpers to
 * push input to the server. Server code uses `sync`, `syncDynamic`, `syncLoadout` and the other
 * helpers to fan state out, each choosing a distributor that decides who receives it.
 */
package com.alrevio.spinmysuperman.network;

import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.core.SpinCoreManager;
import com.alrevio.spinmysuperman.network.packet.C2SAbilityPacket;
import com.alrevio.spinmysuperman.network.packet.C2SBrakePacket;
import com.alrevio.spinmysuperman.network.packet.C2SControlPacket;
import com.alrevio.spinmysuperman.network.packet.C2SCoreProgressPacket;
import com.alrevio.spinmysuperman.network.packet.C2SManeuverPacket;
import com.alrevio.spinmysuperman.network.packet.C2SOpenLoadoutPacket;
import com.alrevio.spinmysuperman.network.packet.C2STuningPacket;
import com.alrevio.spinmysuperman.network.packet.S2CActionFailPacket;
import com.alrevio.spinmysuperman.network.packet.S2CCoreCatalogPacket;
import com.alrevio.spinmysuperman.network.packet.S2CCoreProgressPacket;
import com.alrevio.spinmysuperman.network.packet.S2CSpinCorrectionPacket;
import com.alrevio.spinmysuperman.network.packet.S2CSpinEventPacket;
import com.alrevio.spinmysuperman.network.packet.S2CSpinLoadoutPacket;
import com.alrevio.spinmysuperman.network.packet.S2CSpinLoadoutVisualPacket;
import com.alrevio.spinmysuperman.network.packet.S2CSpinMobSyncPacket;
import com.alrevio.spinmysuperman.network.packet.S2CSpinSessionPacket;
import com.alrevio.spinmysuperman.network.packet.S2CSpinSnapshotPacket;
import com.alrevio.spinmysuperman.network.packet.S2CTutorialEventPacket;
import com.alrevio.spinmysuperman.network.packet.S2CTutorialHudTogglePacket;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;
import com.alrevio.spinmysuperman.system.SpinActionResolver;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SpinNetwork {
    /**
     * Both acceptance predicates compare against this same string, so a client and server connect
     * on this channel only when their strings are exactly equal.
     */
    private static final String PROTOCOL = "14";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            SpinMySupermanMod.id("main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * Discriminator counter starting at 0: the seven client-to-server types take 0 to 6 and the
     * twelve server-to-client types take 7 to 18, so inserting or reordering a registration shifts
     * every later id.
     */
    private static int id;
    /**
     * Guards `init` together with the `synchronized` modifier so that concurrent or repeated calls
     * cannot register types twice or advance `id` past the first assignment.
     */
    private static boolean initialized;

    /**
     * Repeat calls return at once, so the ids assigned on the first call stay fixed.
     */
    public static synchronized void init() {
        if (initialized) return;
        initialized = true;

        // Each registration supplies an encoder, a decoder and a `consumerMainThread` handler, so
        // the handler runs on the game's main thread rather than the network thread.
        CHANNEL.messageBuilder(C2SControlPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SControlPacket::encode).decoder(C2SControlPacket::decode).consumerMainThread(C2SControlPacket::handle).add();
        CHANNEL.messageBuilder(C2SBrakePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SBrakePacket::encode).decoder(C2SBrakePacket::decode).consumerMainThread(C2SBrakePacket::handle).add();
        CHANNEL.messageBuilder(C2SAbilityPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SAbilityPacket::encode).decoder(C2SAbilityPacket::decode).consumerMainThread(C2SAbilityPacket::handle).add();
        CHANNEL.messageBuilder(C2STuningPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2STuningPacket::encode).decoder(C2STuningPacket::decode).consumerMainThread(C2STuningPacket::handle).add();
        CHANNEL.messageBuilder(C2SCoreProgressPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SCoreProgressPacket::encode).decoder(C2SCoreProgressPacket::decode).consumerMainThread(C2SCoreProgressPacket::handle).add();
        CHANNEL.messageBuilder(C2SManeuverPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SManeuverPacket::encode).decoder(C2SManeuverPacket::decode).consumerMainThread(C2SManeuverPacket::handle).add();
        CHANNEL.messageBuilder(C2SOpenLoadoutPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SOpenLoadoutPacket::encode).decoder(C2SOpenLoadoutPacket::decode).consumerMainThread(C2SOpenLoadoutPacket::handle).add();

        // Server-to-client registrations follow the client-to-server block and continue the same
        // counter.
        CHANNEL.messageBuilder(S2CCoreProgressPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CCoreProgressPacket::encode).decoder(S2CCoreProgressPacket::decode).consumerMainThread(S2CCoreProgressPacket::handle).add();
        CHANNEL.messageBuilder(S2CCoreCatalogPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CCoreCatalogPacket::encode).decoder(S2CCoreCatalogPacket::decode).consumerMainThread(S2CCoreCatalogPacket::handle).add();
        CHANNEL.messageBuilder(S2CSpinSessionPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CSpinSessionPacket::encode).decoder(S2CSpinSessionPacket::decode).consumerMainThread(S2CSpinSessionPacket::handle).add();
        CHANNEL.messageBuilder(S2CSpinSnapshotPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CSpinSnapshotPacket::encode).decoder(S2CSpinSnapshotPacket::decode).consumerMainThread(S2CSpinSnapshotPacket::handle).add();
        CHANNEL.messageBuilder(S2CSpinCorrectionPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CSpinCorrectionPacket::encode).decoder(S2CSpinCorrectionPacket::decode).consumerMainThread(S2CSpinCorrectionPacket::handle).add();
        CHANNEL.messageBuilder(S2CSpinEventPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CSpinEventPacket::encode).decoder(S2CSpinEventPacket::decode).consumerMainThread(S2CSpinEventPacket::handle).add();
        CHANNEL.messageBuilder(S2CSpinMobSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CSpinMobSyncPacket::encode).decoder(S2CSpinMobSyncPacket::decode).consumerMainThread(S2CSpinMobSyncPacket::handle).add();
        CHANNEL.messageBuilder(S2CSpinLoadoutPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CSpinLoadoutPacket::encode).decoder(S2CSpinLoadoutPacket::decode).consumerMainThread(S2CSpinLoadoutPacket::handle).add();
        CHANNEL.messageBuilder(S2CSpinLoadoutVisualPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CSpinLoadoutVisualPacket::encode).decoder(S2CSpinLoadoutVisualPacket::decode).consumerMainThread(S2CSpinLoadoutVisualPacket::handle).add();
        CHANNEL.messageBuilder(S2CActionFailPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CActionFailPacket::encode).decoder(S2CActionFailPacket::decode).consumerMainThread(S2CActionFailPacket::handle).add();
        CHANNEL.messageBuilder(S2CTutorialEventPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CTutorialEventPacket::encode).decoder(S2CTutorialEventPacket::decode).consumerMainThread(S2CTutorialEventPacket::handle).add();
        CHANNEL.messageBuilder(S2CTutorialHudTogglePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CTutorialHudTogglePacket::encode).decoder(S2CTutorialHudTogglePacket::decode).consumerMainThread(S2CTutorialHudTogglePacket::handle).add();
    }

    /**
     * Client-side helpers that hand a packet straight to the server with no filtering; callers
     * build and validate the packet contents.
     */
    public static void sendControl(C2SControlPacket packet) { CHANNEL.sendToServer(packet); }
    public static void sendBrake(C2SBrakePacket packet) { CHANNEL.sendToServer(packet); }
    public static void sendAbility(C2SAbilityPacket packet) { CHANNEL.sendToServer(packet); }
    public static void sendTuning(C2STuningPacket packet) { CHANNEL.sendToServer(packet); }
    public static void sendCoreProgressRequest(C2SCoreProgressPacket packet) { CHANNEL.sendToServer(packet); }
    public static void sendManeuver(C2SManeuverPacket packet) { CHANNEL.sendToServer(packet); }
    /**
     * The open-loadout request carries no caller data, so the packet is built here.
     */
    public static void sendOpenLoadout() { CHANNEL.sendToServer(new C2SOpenLoadoutPacket()); }
    public static void sendCoreCatalog(ServerPlayer player) {
        // Builds the catalog packet from the shared `SpinCoreManager.INSTANCE` at send time, so
        // the player receives whatever that manager holds at this moment.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CCoreCatalogPacket(SpinCoreManager.INSTANCE));
    }
    public static void broadcastCoreCatalog(MinecraftServer server) {
        // With no server there is nobody to send to, so this returns without building a packet.
        if (server == null) return;
        // One packet object is built and reused for every player in the loop, so each recipient
        // gets the same catalog contents.
        S2CCoreCatalogPacket packet = new S2CCoreCatalogPacket(SpinCoreManager.INSTANCE);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }
    public static void sendCoreProgress(ServerPlayer player, S2CCoreProgressPacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Full resync for one player, in a fixed order. Session and snapshot (flag true) go to the
     * player and everyone tracking them. Then a hard correction (flag true) goes to the player
     * alone. The loadout helper runs last.
     */
    public static void sync(ServerPlayer player, SpinData data) {
        S2CSpinSessionPacket session = new S2CSpinSessionPacket(player.m_19879_(), data);
        S2CSpinSnapshotPacket snapshot = new S2CSpinSnapshotPacket(player.m_19879_(), player.m_9236_().m_46467_(), data, true);
        // Session is sent before the snapshot, so receivers handle the session packet first for
        // the same player.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), session);
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), snapshot);
        // The correction goes only to the player being synced; trackers get the snapshot but never
        // the correction.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CSpinCorrectionPacket(player, true));
        syncLoadout(player, data);
    }

    /**
     * Splits loadout data by audience. The owner gets the full loadout snapshot plus feel preset.
     * Trackers, excluding the owner because the distributor is `TRACKING_ENTITY` rather than the
     * `AND_SELF` variant, get only the visual packet derived from `data`.
     */
    public static void syncLoadout(ServerPlayer player, SpinData data) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CSpinLoadoutPacket(player.m_19879_(), data.loadoutSnapshot(), data.feelPreset()));
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> player), S2CSpinLoadoutVisualPacket.from(player.m_19879_(), data));
    }

    public static void sendActionFail(ServerPlayer player, SpinActionResolver.FailReason reason) {
        // Returns without sending when the player or reason is missing or the reason is `NONE`, so
        // callers can pass a resolver result directly.
        if (player == null || reason == null || reason == SpinActionResolver.FailReason.NONE) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CActionFailPacket(reason));
    }

    public static void sendTutorial(ServerPlayer player, S2CTutorialEventPacket packet) {
        // Null player or packet is ignored rather than passed to the channel.
        if (player == null || packet == null) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendTutorialHudToggle(ServerPlayer player, boolean show) {
        if (player == null) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CTutorialHudTogglePacket(show));
    }

    /**
     * Lighter per-update sync than `sync`. It sends only a snapshot and a correction, both with
     * the flag false, and skips the session and loadout packets.
     */
    public static void syncDynamic(ServerPlayer player, SpinData data) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new S2CSpinSnapshotPacket(player.m_19879_(), player.m_9236_().m_46467_(), data, false));
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CSpinCorrectionPacket(player, false));
    }

    /**
     * Sends only the correction with the flag true, for cases that need the player's own state
     * forced without resending session, snapshot or loadout.
     */
    public static void syncHardCorrection(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CSpinCorrectionPacket(player, true));
    }

    /**
     * Sends another player's state to a single receiver. It builds session, snapshot (flag true)
     * and loadout from `target`, including the `m_46467_` value of the target's own level. No
     * correction or visual packet is sent, since those concern the target's own client.
     */
    public static void sendSpinState(ServerPlayer receiver, ServerPlayer target, SpinData data) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver), new S2CSpinSessionPacket(target.m_19879_(), data));
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver),
                new S2CSpinSnapshotPacket(target.m_19879_(), target.m_9236_().m_46467_(), data, true));
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver),
                new S2CSpinLoadoutPacket(target.m_19879_(), data.loadoutSnapshot(), data.feelPreset()));
    }

    public static void syncMob(LivingEntity entity, SpinMobData data) {
        // Mob state goes only to players tracking the entity; no player "self" exists here.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), new S2CSpinMobSyncPacket(entity.m_19879_(), data));
    }

    /**
     * Delivers the event to every player within 96 blocks of the source. The target point is built
     * from the source's position and the dimension key of its level, so players in other
     * dimensions never receive it.
     */
    public static void event(ServerPlayer source, S2CSpinEventPacket packet) {
        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                source.m_20185_(), source.m_20186_(), source.m_20189_(), 96.0D, source.m_9236_().m_46472_())), packet);
    }

    /**
     * Private constructor keeps this a static-only holder that is never instantiated.
     */
    private SpinNetwork() {}
}
