/*
 * Streams the client's movement and button input to the server. Four floats carry forward, strafe,
 * yaw and pitch, then six button states are packed into one flag byte, followed by a sequence
 * number. On receipt the handler drops non-finite axes and any packet that acceptControlPacket
 * rejects. It then stores the values in the player's control state, ticks the action buffers and
 * lets SpinController resolve combat actions from the updated input.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.system.SpinActionResolver;
import com.alrevio.spinmysuperman.system.SpinController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.network.NetworkEvent;

public final class C2SControlPacket {
    private final float forward;
    private final float strafe;
    private final float yaw;
    private final float pitch;
    private final boolean boost;
    private final boolean sneak;
    private final boolean jumpHeld;
    private final boolean jumpPressed;
    private final boolean attackPressed;
    private final boolean sprintPressed;
    private final int sequence;

    public C2SControlPacket(float forward, float strafe, float yaw, float pitch, boolean boost, boolean sneak, boolean jumpHeld, boolean jumpPressed, boolean attackPressed, boolean sprintPressed, int sequence) {
        this.forward = forward;
        this.strafe = strafe;
        this.yaw = yaw;
        this.pitch = pitch;
        this.boost = boost;
        this.sneak = sneak;
        this.jumpHeld = jumpHeld;
        this.jumpPressed = jumpPressed;
        this.attackPressed = attackPressed;
        this.sprintPressed = sprintPressed;
        this.sequence = sequence;
    }

    public static void encode(C2SControlPacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.forward);
        buf.writeFloat(msg.strafe);
        buf.writeFloat(msg.yaw);
        buf.writeFloat(msg.pitch);
        int flags = 0;
        // Bit layout is boost 1, sneak 2, jumpHeld 4, jumpPressed 8, attackPressed 16,
        // sprintPressed 32; for example boost plus jumpPressed gives 1 | 8 = 9. Decode must test
        // the same bits.
        if (msg.boost) flags |= 1; if (msg.sneak) flags |= 2; if (msg.jumpHeld) flags |= 4;
        if (msg.jumpPressed) flags |= 8; if (msg.attackPressed) flags |= 16; if (msg.sprintPressed) flags |= 32;
        buf.writeByte(flags); buf.m_130130_(msg.sequence);
    }

    public static C2SControlPacket decode(FriendlyByteBuf buf) {
        // readUnsignedByte yields 0 to 255, and decode tests only the six low bits, so bits 64 and
        // 128 are ignored.
        float forward = buf.readFloat(); float strafe = buf.readFloat(); float yaw = buf.readFloat(); float pitch = buf.readFloat(); int flags = buf.readUnsignedByte(); int sequence = buf.m_130242_();
        return new C2SControlPacket(forward, strafe, yaw, pitch, (flags&1)!=0, (flags&2)!=0, (flags&4)!=0, (flags&8)!=0, (flags&16)!=0, (flags&32)!=0, sequence);
    }

    public static void handle(C2SControlPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player == null) return;
        SpinDataAccess.get(player).ifPresent(data -> {
            // NaN or infinite axes end handling here, so such a packet never reaches
            // acceptControlPacket or changes the control state.
            if (!Float.isFinite(msg.forward) || !Float.isFinite(msg.strafe) || !Float.isFinite(msg.yaw) || !Float.isFinite(msg.pitch)) return;
            if (!data.acceptControlPacket(player.f_19797_, msg.sequence)) return;
            // Forward and strafe pass through Mth.m_14036_ with bounds -1 and 1, yaw through
            // Mth.m_14177_, and pitch through Mth.m_14036_ with bounds -90 and 90, so raw client
            // floats are not stored as they arrive.
            data.control().update(Mth.m_14036_(msg.forward, -1F, 1F), Mth.m_14036_(msg.strafe, -1F, 1F), Mth.m_14177_(msg.yaw), Mth.m_14036_(msg.pitch, -90F, 90F), msg.boost, msg.sneak, msg.jumpHeld, msg.jumpPressed, msg.attackPressed, msg.sprintPressed, msg.sequence);
            // Buffers tick after the update so they see this packet's presses, and combat
            // resolution runs after both.
            SpinActionResolver.tickBuffers(data.control());
            SpinController.resolveCombatActions(player, data);
        });
        ctx.get().setPacketHandled(true);
    }
}
