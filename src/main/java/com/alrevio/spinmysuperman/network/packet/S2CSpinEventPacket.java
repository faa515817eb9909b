/*
 * Carries one spin event from the server to the client as an immutable record whose fields are all
 * final. encode writes the ten fields to the buffer, decode rebuilds a packet from them in the
 * same order, and handle passes the decoded packet to the client-side handler.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client spin event at a point: its type, the source entity id, the position, a surface
 * normal, an intensity and the core's colour.
 */
public final class S2CSpinEventPacket {
    public final Type type;
    public final int entityId;
    /**
     * The position is stored as doubles to keep precision at large world coordinates, while the
     * normal and intensity fit in floats.
     */
    public final double x;
    public final double y;
    public final double z;
    public final float nx;
    public final float ny;
    public final float nz;
    public final float intensity;
    public final int color;

    public enum Type {
        LAUNCH,
        CONTACT,
        HEAVY_CONTACT,
        WALL_REBOUND,
        BRAKE,
        EMERGENCY_BRAKE,
        ABILITY,
        ULTIMATE,
        EJECT,
        LANDING
    }

    public S2CSpinEventPacket(Type type, int entityId, double x, double y, double z,
                              float nx, float ny, float nz, float intensity, int color) {
        this.type = type;
        this.entityId = entityId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.nx = nx;
        this.ny = ny;
        this.nz = nz;
        this.intensity = intensity;
        this.color = color;
    }

    public static void encode(S2CSpinEventPacket msg, FriendlyByteBuf buf) {
        // decode reads the fields back in this order.
        buf.m_130068_(msg.type);
        buf.m_130130_(msg.entityId);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeFloat(msg.nx);
        buf.writeFloat(msg.ny);
        buf.writeFloat(msg.nz);
        buf.writeFloat(msg.intensity);
        buf.m_130130_(msg.color);
    }

    public static S2CSpinEventPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the reads happen in the order
        // encode wrote them; moving one argument shifts every later field.
        return new S2CSpinEventPacket(buf.m_130066_(Type.class), buf.m_130242_(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.m_130242_());
    }

    public static void handle(S2CSpinEventPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The nested lambda means ClientPacketHandlers is loaded only on the client, so a
        // dedicated server never touches client-only classes.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleEvent(msg));
    }
}
