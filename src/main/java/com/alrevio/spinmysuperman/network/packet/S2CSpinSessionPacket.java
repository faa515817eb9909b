/*
 * Sends one entity's spin session setup to the client. This covers the core id, maximum energy,
 * combat mode, pose and contact overrides, the five floats from shoulderWidth to launchBias, and
 * the module branch, mastery and cosmetic tier. The public constructor samples SpinData and looks
 * up the last three for the current coreId, so they describe that core only. encode and decode
 * share a fixed fourteen-field order, and handle forwards the result to the client handler.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.client.ClientPacketHandlers;
import com.alrevio.spinmysuperman.core.SpinBodyPose;
import com.alrevio.spinmysuperman.core.SpinCombatMode;
import com.alrevio.spinmysuperman.core.SpinContactSurface;
import com.alrevio.spinmysuperman.core.SpinModuleBranch;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class S2CSpinSessionPacket {
    public final int entityId;
    public final ResourceLocation coreId;
    public final float maxEnergy;
    public final SpinCombatMode combatMode;
    public final SpinBodyPose poseOverride;
    public final SpinContactSurface contactOverride;
    public final float shoulderWidth;
    public final float waistWidth;
    public final float hipWidth;
    public final float centerOfMass;
    public final float launchBias;
    public final SpinModuleBranch moduleBranch;
    public final int mastery;
    public final int cosmeticTier;

    public S2CSpinSessionPacket(int entityId, SpinData data) {
        // data.coreId() is called again for each per-core lookup, and all four reads assume it
        // names the same core during construction.
        this(entityId, data.coreId(), data.maxEnergy(), data.combatMode(), data.poseOverride(),
                data.contactOverride(), data.shoulderWidth(), data.waistWidth(), data.hipWidth(),
                data.centerOfMass(), data.launchBias(), data.moduleBranch(data.coreId()),
                data.mastery(data.coreId()), data.selectedCosmeticTier(data.coreId()));
    }

    private S2CSpinSessionPacket(int entityId, ResourceLocation coreId, float maxEnergy, SpinCombatMode combatMode,
                                 SpinBodyPose poseOverride, SpinContactSurface contactOverride, float shoulderWidth,
                                 float waistWidth, float hipWidth, float centerOfMass, float launchBias,
                                 SpinModuleBranch moduleBranch, int mastery, int cosmeticTier) {
        this.entityId = entityId;
        this.coreId = coreId;
        this.maxEnergy = maxEnergy;
        this.combatMode = combatMode;
        this.poseOverride = poseOverride;
        this.contactOverride = contactOverride;
        this.shoulderWidth = shoulderWidth;
        this.waistWidth = waistWidth;
        this.hipWidth = hipWidth;
        this.centerOfMass = centerOfMass;
        this.launchBias = launchBias;
        this.moduleBranch = moduleBranch;
        this.mastery = mastery;
        this.cosmeticTier = cosmeticTier;
    }

    public static void encode(S2CSpinSessionPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        // coreId goes out with m_130085_ and comes back with m_130281_; each enum is written with
        // m_130068_ and read with m_130066_ and its class.
        buf.m_130085_(msg.coreId);
        buf.writeFloat(msg.maxEnergy);
        buf.m_130068_(msg.combatMode);
        buf.m_130068_(msg.poseOverride);
        buf.m_130068_(msg.contactOverride);
        buf.writeFloat(msg.shoulderWidth);
        buf.writeFloat(msg.waistWidth);
        buf.writeFloat(msg.hipWidth);
        buf.writeFloat(msg.centerOfMass);
        buf.writeFloat(msg.launchBias);
        // moduleBranch sits after the five floats and before the two ints, so moving any field
        // here needs the same move in decode.
        buf.m_130068_(msg.moduleBranch);
        buf.m_130130_(msg.mastery);
        buf.m_130130_(msg.cosmeticTier);
    }

    public static S2CSpinSessionPacket decode(FriendlyByteBuf buf) {
        // The reads are evaluated left to right to match encode; the two trailing m_130242_ calls
        // are mastery and then cosmeticTier.
        return new S2CSpinSessionPacket(buf.m_130242_(), buf.m_130281_(), buf.readFloat(),
                buf.m_130066_(SpinCombatMode.class), buf.m_130066_(SpinBodyPose.class),
                buf.m_130066_(SpinContactSurface.class), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                buf.readFloat(), buf.readFloat(), buf.m_130066_(SpinModuleBranch.class),
                buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(S2CSpinSessionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleSession(msg));
    }
}
