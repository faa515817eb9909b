package com.alrevio.spinmysuperman.capability;

import com.alrevio.spinmysuperman.SpinMySupermanMod;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.Nullable;

/**
 * Holds one player's SpinData and writes it with the player through save and load.
 */
public final class SpinDataProvider implements ICapabilitySerializable<CompoundTag> {
    /**
     * The key under ForgeCaps in the player's NBT; changing it orphans saved data.
     */
    public static final ResourceLocation ID = SpinMySupermanMod.id("spin_data");

    private final SpinData data = new SpinData();
    private LazyOptional<SpinData> holder = LazyOptional.of(() -> data);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // The entity asks again only after reviveCaps, so an invalidated holder is rebuilt around
        // the same data. This is what lets the Clone handler read the old player's data.
        if (!holder.isPresent()) holder = LazyOptional.of(() -> data);
        return SpinCapability.CAPABILITY.orEmpty(cap, holder);
    }

    public void invalidate() {
        holder.invalidate();
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.save();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        data.load(tag);
    }
}
