/*
 * Sends one entity's per-tick spin state to the client, tagged with a server tick. Most numbers
 * are quantised on the way out and scaled back in decode, so the client sees each value rounded to
 * that field's step. An optional CompoundTag of runtime state rides at the end behind a flag. The
 * public constructor samples SpinData and asks it for that runtime payload, and a missing payload
 * is what clears hasRuntimeState.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinState;
import com.alrevio.spinmysuperman.capability.SpinStopReason;
import com.alrevio.spinmysuperman.client.ClientPacketHandlers;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class S2CSpinSnapshotPacket {
    public final int entityId;
    public final long serverTick;
    public final SpinState state;
    public final SpinStopReason reason;
    public final float angularVelocity;
    public final float energy;
    public final float balance;
    public final float visualAngle;
    public final float controlYaw;
    public final float resolvedMaxAngular;
    public final float resolvedMaxSpeed;
    public final boolean clockwise;
    public final ResourceLocation abilityId;
    public final int abilityTicks;
    public final float abilityPower;
    public final int rushReadyTicks;
    public final boolean hasRuntimeState;
    public final CompoundTag runtimeState;

    public S2CSpinSnapshotPacket(int entityId, long serverTick, SpinData data, boolean forceRuntimeState) {
        // forceRuntimeState is passed straight to data.runtimeSyncPayload, and a null result means
        // no runtime block is sent.
        this(entityId, serverTick, data.state(), data.stopReason(), data.angularVelocity(), data.energy(),
                data.balance(), data.visualAngle(), data.controlYaw(), data.resolvedMaxAngular(),
                data.resolvedMaxSpeed(), data.clockwise(), data.activeAbilityId(), data.abilityTicks(),
                data.abilityPower(), data.rushReadyTicks(), data.runtimeSyncPayload(forceRuntimeState));
    }

    private S2CSpinSnapshotPacket(int entityId, long serverTick, SpinState state, SpinStopReason reason,
                                  float angularVelocity, float energy, float balance, float visualAngle,
                                  float controlYaw, float resolvedMaxAngular, float resolvedMaxSpeed,
                                  boolean clockwise, ResourceLocation abilityId, int abilityTicks, float abilityPower,
                                  int rushReadyTicks, CompoundTag runtimeState) {
        this.entityId = entityId;
        this.serverTick = serverTick;
        this.state = state;
        this.reason = reason;
        this.angularVelocity = angularVelocity;
        this.energy = energy;
        this.balance = balance;
        this.visualAngle = visualAngle;
        this.controlYaw = controlYaw;
        this.resolvedMaxAngular = resolvedMaxAngular;
        this.resolvedMaxSpeed = resolvedMaxSpeed;
        this.clockwise = clockwise;
        this.abilityId = abilityId;
        this.abilityTicks = abilityTicks;
        this.abilityPower = abilityPower;
        this.rushReadyTicks = rushReadyTicks;
        // runtimeState is never null after construction: with no payload it holds a new empty tag
        // and hasRuntimeState is false.
        this.hasRuntimeState = runtimeState != null;
        this.runtimeState = runtimeState == null ? new CompoundTag() : runtimeState.m_6426_();
    }

    // Most values are sent as fixed-point shorts/bytes; yaw is packed as 65536 steps per full turn
    public static void encode(S2CSpinSnapshotPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.m_130103_(msg.serverTick);
        buf.m_130068_(msg.state);
        buf.m_130068_(msg.reason);
        // The step is 1/256, and the bounds 0 and 65535 handed to Mth.m_14045_ match
        // readUnsignedShort in decode. For example, 1.5 becomes 384 and decodes back to 1.5.
        buf.writeShort(Mth.m_14045_(Math.round(msg.angularVelocity * 256F), 0, 65535));
        // Energy keeps quarter steps and is never sent below 0: 10.3 becomes 41 and decodes to
        // 10.25, while -2 is sent as 0.
        buf.m_130130_(Math.max(0, Math.round(msg.energy * 4F)));
        // Balance fits in one unsigned byte in 1/255 steps, so 0.5 becomes 128 and decodes to
        // about 0.502.
        buf.writeByte(Mth.m_14045_(Math.round(msg.balance * 255F), 0, 255));
        // visualAngle is the only angle sent as a full float.
        buf.writeFloat(msg.visualAngle);
        // 90 becomes 16384 and decodes to 90. A value of 180 gives 32768, which writeShort stores
        // as the bit pattern that readShort returns as -32768, that is -180.
        buf.writeShort(Math.round(Mth.m_14177_(msg.controlYaw) * 182.04445F));
        // This uses the same 1/256 step and unsigned range as angularVelocity.
        buf.writeShort(Mth.m_14045_(Math.round(msg.resolvedMaxAngular * 256F), 0, 65535));
        // Speed uses a finer 1/1024 step, so the largest value that can be sent is 65535/1024,
        // about 64.
        buf.writeShort(Mth.m_14045_(Math.round(msg.resolvedMaxSpeed * 1024F), 0, 65535));
        buf.writeBoolean(msg.clockwise);
        buf.m_130085_(msg.abilityId);
        buf.m_130130_(msg.abilityTicks);
        // abilityPower is the one signed short, bounded to -32768 through 32767 and read back with
        // readShort. It therefore covers about -32 to 32 in 1/1024 steps.
        buf.writeShort(Mth.m_14045_(Math.round(msg.abilityPower * 1024F), -32768, 32767));
        buf.m_130130_(msg.rushReadyTicks);
        buf.writeBoolean(msg.hasRuntimeState);
        // The tag is written only behind a true flag, and decode checks that flag before reading
        // it.
        if (msg.hasRuntimeState) {
            buf.m_130079_(msg.runtimeState);
        }
    }

    public static S2CSpinSnapshotPacket decode(FriendlyByteBuf buf) {
        // If the flag is true but the tag read returns null, an empty tag is used instead, so
        // hasRuntimeState stays true in that case.
        return new S2CSpinSnapshotPacket(buf.m_130242_(), buf.m_130258_(), buf.m_130066_(SpinState.class), buf.m_130066_(SpinStopReason.class),
                buf.readUnsignedShort() / 256F, buf.m_130242_() / 4F, buf.readUnsignedByte() / 255F, buf.readFloat(),
                buf.readShort() / 182.04445F, buf.readUnsignedShort() / 256F, buf.readUnsignedShort() / 1024F,
                buf.readBoolean(), buf.m_130281_(), buf.m_130242_(), buf.readShort() / 1024F, buf.m_130242_(),
                buf.readBoolean() ? Objects.requireNonNullElseGet(buf.m_130260_(), CompoundTag::new) : null);
    }

    public static void handle(S2CSpinSnapshotPacket msg, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleSnapshot(msg));
    }
}
