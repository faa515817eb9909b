/*
 * Mirrors one entity's SpinMobData onto the client: eligibility, the state and prototype enums,
 * spin values, direction, phase number, camera shake and the game time the phase started. The
 * public constructor samples SpinMobData once, while the private one, used by decode, takes every
 * field directly. encode and decode must keep the same eleven-field order, and handle passes the
 * result to the client-only handler.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.client.ClientPacketHandlers;
import com.alrevio.spinmysuperman.spinmob.SpinMobPrototype;
import com.alrevio.spinmysuperman.spinmob.SpinMobState;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class S2CSpinMobSyncPacket {
    public final int entityId;
    public final boolean eligible;
    public final SpinMobState state;
    public final SpinMobPrototype prototype;
    public final float angularVelocity;
    public final float balance;
    public final float visualAngle;
    public final boolean clockwise;
    public final int phase;
    public final float cameraShake;
    public final long phaseStartGameTime;

    /**
     * Every value is read from data here, so later reassignments inside that SpinMobData do not
     * change this packet.
     */
    public S2CSpinMobSyncPacket(int entityId, SpinMobData data) {
        this(entityId, data.eligible(), data.state(), data.prototype(), data.angularVelocity(), data.balance(),
                data.visualAngle(), data.clockwise(), data.phase(), data.cameraShake(), data.phaseStartGameTime());
    }

    private S2CSpinMobSyncPacket(int entityId, boolean eligible, SpinMobState state, SpinMobPrototype prototype,
                                 float angularVelocity, float balance, float visualAngle, boolean clockwise,
                                 int phase, float cameraShake, long phaseStartGameTime) {
        this.entityId = entityId;
        this.eligible = eligible;
        this.state = state;
        this.prototype = prototype;
        this.angularVelocity = angularVelocity;
        this.balance = balance;
        this.visualAngle = visualAngle;
        this.clockwise = clockwise;
        this.phase = phase;
        this.cameraShake = cameraShake;
        this.phaseStartGameTime = phaseStartGameTime;
    }

    public static void encode(S2CSpinMobSyncPacket msg, FriendlyByteBuf buf) {
        // entityId and phase go out with m_130130_ and come back with m_130242_; the float fields
        // are written as full floats, and phaseStartGameTime as a plain long.
        buf.m_130130_(msg.entityId);
        buf.writeBoolean(msg.eligible);
        buf.m_130068_(msg.state);
        buf.m_130068_(msg.prototype);
        buf.writeFloat(msg.angularVelocity);
        buf.writeFloat(msg.balance);
        buf.writeFloat(msg.visualAngle);
        buf.writeBoolean(msg.clockwise);
        buf.m_130130_(msg.phase);
        buf.writeFloat(msg.cameraShake);
        buf.writeLong(msg.phaseStartGameTime);
    }

    public static S2CSpinMobSyncPacket decode(FriendlyByteBuf buf) {
        // Java evaluates these arguments left to right, which is what ties this reading order to
        // the order in encode.
        return new S2CSpinMobSyncPacket(buf.m_130242_(), buf.readBoolean(), buf.m_130066_(SpinMobState.class),
                buf.m_130066_(SpinMobPrototype.class), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                buf.readBoolean(), buf.m_130242_(), buf.readFloat(), buf.readLong());
    }

    public static void handle(S2CSpinMobSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The handler runs only on the client distribution; this packet calls it directly from
        // handle.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleMobSync(msg));
    }
}
