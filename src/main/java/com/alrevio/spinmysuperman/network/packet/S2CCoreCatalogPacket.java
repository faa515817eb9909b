/*
 * Sends the server's spin core catalog to the client: a version number, a hash string, and a map
 * from core id to the definition string taken from SpinCoreManager.catalogJson. Entries are
 * written sorted by the id's string form, so equal catalogs produce the same bytes. The handler
 * passes the decoded packet to ClientPacketHandlers.handleCoreCatalog on the client.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.client.ClientPacketHandlers;
import com.alrevio.spinmysuperman.core.SpinCoreManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class S2CCoreCatalogPacket {
    public final long version;
    public final String hash;
    public final Map<ResourceLocation, String> definitions;

    public S2CCoreCatalogPacket(SpinCoreManager manager) {
        this(manager.catalogVersion(), manager.catalogHash(), manager.catalogJson());
    }

    private S2CCoreCatalogPacket(long version, String hash, Map<ResourceLocation, String> definitions) {
        // A null hash becomes an empty string, and Map.copyOf makes an unmodifiable copy that
        // throws on null keys or values.
        this.version = version; this.hash = hash == null ? "" : hash; this.definitions = Map.copyOf(definitions);
    }

    public static void encode(S2CCoreCatalogPacket msg, FriendlyByteBuf buf) {
        buf.m_130103_(msg.version);
        // The limits of 128 for the hash and 1_000_000 for each definition are repeated in decode
        // and must stay equal on both sides.
        buf.m_130072_(msg.hash, 128);
        buf.m_130130_(msg.definitions.size());
        msg.definitions.entrySet().stream().sorted(Map.Entry.comparingByKey((a, b) -> a.toString().compareTo(b.toString()))).forEach(entry -> {
            buf.m_130085_(entry.getKey());
            buf.m_130072_(entry.getValue(), 1_000_000);
        });
    }

    public static S2CCoreCatalogPacket decode(FriendlyByteBuf buf) {
        long version = buf.m_130258_();
        String hash = buf.m_130136_(128);
        // A negative count reads as 0 and larger counts are capped, so for example 5000 becomes
        // 4096 and only that many entries are read.
        int size = Math.min(4096, Math.max(0, buf.m_130242_()));
        Map<ResourceLocation, String> definitions = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) definitions.put(buf.m_130281_(), buf.m_130136_(1_000_000));
        return new S2CCoreCatalogPacket(version, hash, definitions);
    }

    public static void handle(S2CCoreCatalogPacket msg, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleCoreCatalog(msg));
    }
}
