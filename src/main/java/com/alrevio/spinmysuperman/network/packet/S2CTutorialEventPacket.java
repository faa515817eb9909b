/*
 * Tells the client about a tutorial event as a Kind plus an int value. Only serverStep fills
 * value, with the step number; of and maneuver always send 0. maneuver maps each SpinManeuver onto
 * a Kind, and handle passes the decoded packet to the client-only handler.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.client.ClientPacketHandlers;
import com.alrevio.spinmysuperman.system.SpinManeuver;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class S2CTutorialEventPacket {
    public final Kind kind;
    public final int value;

    public enum Kind {
        LAUNCHED,
        COLLISION,
        SIDE_CUT,
        SNAP_TURN,
        DIVE,
        GRIP,
        SERVER_STEP
    }

    public S2CTutorialEventPacket(Kind kind, int value) {
        this.kind = kind;
        this.value = value;
    }

    public static S2CTutorialEventPacket of(Kind kind) {
        return new S2CTutorialEventPacket(kind, 0);
    }

    public static S2CTutorialEventPacket serverStep(int step) {
        return new S2CTutorialEventPacket(Kind.SERVER_STEP, step);
    }

    public static S2CTutorialEventPacket maneuver(SpinManeuver maneuver) {
        // A switch expression over an enum must cover every constant, so a new SpinManeuver
        // constant needs a case here. Both side cuts map to SIDE_CUT, which drops the direction.
        return switch (maneuver) {
            case SIDE_CUT_LEFT, SIDE_CUT_RIGHT -> of(Kind.SIDE_CUT);
            case SNAP_TURN -> of(Kind.SNAP_TURN);
            case GRIP_BURST -> of(Kind.GRIP);
        };
    }

    public static void encode(S2CTutorialEventPacket msg, FriendlyByteBuf buf) {
        // kind goes first as an enum and value second, and decode reads them in that order.
        buf.m_130068_(msg.kind);
        buf.m_130130_(msg.value);
    }

    public static S2CTutorialEventPacket decode(FriendlyByteBuf buf) {
        return new S2CTutorialEventPacket(buf.m_130066_(Kind.class), buf.m_130242_());
    }

    public static void handle(S2CTutorialEventPacket msg, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleTutorial(msg));
    }
}
