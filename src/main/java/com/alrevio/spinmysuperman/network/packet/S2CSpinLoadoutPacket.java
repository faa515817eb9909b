/*
 * Sends one entity's full item stacks for each SpinEquipmentSlot, plus an optional feel preset, to
 * the client. On the wire this is an entity id, a slot count, that many stacks, then a presence
 * flag and the preset. encode always sends exactly one stack per current enum constant, and decode
 * accepts a different count, so both sides end with an array sized to the local slot enum. The
 * client handler runs through enqueueWork.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.client.ClientPacketHandlers;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;
import com.alrevio.spinmysuperman.loadout.SpinFeelPreset;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Full item stacks for every SpinEquipmentSlot of one entity, and its feel preset (null for none).
 */
public final class S2CSpinLoadoutPacket {
    public final int entityId;
    public final ItemStack[] slots;
    public final SpinFeelPreset feelPreset;

    public S2CSpinLoadoutPacket(int entityId, ItemStack[] slots, SpinFeelPreset feelPreset) {
        this.entityId = entityId;
        this.feelPreset = feelPreset;
        // A null array becomes an all-null array of the slot count, and encode later sends
        // f_41583_ for each null entry.
        this.slots = slots == null ? new ItemStack[SpinEquipmentSlot.values().length] : slots;
    }

    public static void encode(S2CSpinLoadoutPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        int count = SpinEquipmentSlot.values().length;
        buf.m_130130_(count);
        for (int i = 0; i < count; i++) {
            // Missing entries, whether null or past the end of a short array, go out as f_41583_.
            // Entries past the slot count are never sent.
            ItemStack stack = i < msg.slots.length && msg.slots[i] != null ? msg.slots[i] : ItemStack.f_41583_;
            buf.m_130055_(stack);
        }
        buf.writeBoolean(msg.feelPreset != null);
        if (msg.feelPreset != null) buf.m_130068_(msg.feelPreset);
    }

    public static S2CSpinLoadoutPacket decode(FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        int count = buf.m_130242_();
        ItemStack[] slots = new ItemStack[SpinEquipmentSlot.values().length];
        // Every announced stack is read even when it has no local slot, which keeps the preset
        // flag that follows aligned. For example, a count of 5 against 4 slots reads the fifth
        // stack and drops it.
        for (int i = 0; i < count; i++) {
            ItemStack stack = buf.m_130267_();
            if (i < slots.length) slots[i] = stack;
        }
        // A count smaller than the slot total leaves trailing nulls, and this loop turns them into
        // f_41583_.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) slots[i] = ItemStack.f_41583_;
        }
        return new S2CSpinLoadoutPacket(entityId, slots, buf.readBoolean() ? buf.m_130066_(SpinFeelPreset.class) : null);
    }

    public static void handle(S2CSpinLoadoutPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleLoadout(msg)));
        // Marks the packet handled right after queueing; the handler itself runs later, inside the
        // queued task.
        ctx.get().setPacketHandled(true);
    }
}
