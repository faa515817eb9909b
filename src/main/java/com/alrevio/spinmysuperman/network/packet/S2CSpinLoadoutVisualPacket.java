/*
 * Sends a lightweight view of one entity's loadout: for each slot, only the item registry id and a
 * fraction value, plus a revision and the disabled mask from SpinData. from samples SpinData,
 * encode writes a header of three ints followed by one presence flag per slot, and decode rebuilds
 * arrays sized to the slot enum. An empty slot is a null id with ratio 0 on both sides. Handling
 * is queued onto the client's work queue.
 */
package com.alrevio.spinmysuperman.network.packet;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.client.ClientPacketHandlers;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class S2CSpinLoadoutVisualPacket {
    public final int entityId;
    public final int revision;
    public final ResourceLocation[] itemIds;
    public final float[] damageRatio;
    public final int disabledMask;

    public S2CSpinLoadoutVisualPacket(int entityId, int revision, ResourceLocation[] itemIds, float[] damageRatio, int disabledMask) {
        this.entityId = entityId;
        this.revision = revision;
        this.itemIds = itemIds;
        this.damageRatio = damageRatio;
        this.disabledMask = disabledMask;
    }

    /**
     * Walks SpinEquipmentSlot.values() in order, so array index i always matches that slot's
     * position in the enum's value array.
     */
    public static S2CSpinLoadoutVisualPacket from(int entityId, SpinData data) {
        int n = SpinEquipmentSlot.values().length;
        ResourceLocation[] ids = new ResourceLocation[n];
        float[] ratios = new float[n];
        for (int i = 0; i < n; i++) {
            ItemStack stack = data.loadoutOrNull(SpinEquipmentSlot.values()[i]);
            // A null stack, or one for which m_41619_ holds, is recorded as absent.
            if (stack == null || stack.m_41619_()) {
                ids[i] = null;
                ratios[i] = 0F;
            } else {
                ids[i] = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                // When m_41763_ holds, the ratio is 1 minus m_41773_ over m_41776_, with the
                // divisor raised to at least 1 so it is never zero; 25 over 100 gives 0.75.
                // Otherwise the ratio is 1.
                ratios[i] = stack.m_41763_() ? 1F - (float) stack.m_41773_() / Math.max(1, stack.m_41776_()) : 1F;
            }
        }
        return new S2CSpinLoadoutVisualPacket(entityId, data.loadoutRevision(), ids, ratios, data.disabledLoadoutMask());
    }

    public static void encode(S2CSpinLoadoutVisualPacket msg, FriendlyByteBuf buf) {
        // The header order is entityId, revision, disabledMask, and decode reads the same three
        // with m_130242_ before any slot data.
        buf.m_130130_(msg.entityId);
        buf.m_130130_(msg.revision);
        buf.m_130130_(msg.disabledMask);
        int n = SpinEquipmentSlot.values().length;
        for (int i = 0; i < n; i++) {
            // A null or short itemIds array marks the remaining slots as absent. When an id is
            // present, damageRatio must have an entry at the same index.
            boolean present = msg.itemIds != null && i < msg.itemIds.length && msg.itemIds[i] != null;
            buf.writeBoolean(present);
            if (present) {
                buf.m_130085_(msg.itemIds[i]);
                // The ratio travels only with a present id, so decode may read it only after a
                // true flag.
                buf.writeFloat(msg.damageRatio[i]);
            }
        }
    }

    public static S2CSpinLoadoutVisualPacket decode(FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        int revision = buf.m_130242_();
        int disabled = buf.m_130242_();
        int n = SpinEquipmentSlot.values().length;
        ResourceLocation[] ids = new ResourceLocation[n];
        float[] ratios = new float[n];
        // Slots whose flag is false keep the array defaults, a null id and a ratio of 0, which
        // matches what from produces for an empty slot.
        for (int i = 0; i < n; i++) {
            if (buf.readBoolean()) {
                ids[i] = buf.m_130281_();
                ratios[i] = buf.readFloat();
            }
        }
        return new S2CSpinLoadoutVisualPacket(entityId, revision, ids, ratios, disabled);
    }

    public static void handle(S2CSpinLoadoutVisualPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleLoadoutVisual(msg)));
        ctx.get().setPacketHandled(true);
    }
}
