package com.alrevio.spinmysuperman.spinmob.capability;

import com.alrevio.spinmysuperman.SpinMySupermanMod;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.Nullable;

/**
 * Holds one living entity's SpinMobData and writes it with the entity, so a reloaded mob keeps
 * its roll.
 */
public final class SpinMobDataProvider implements ICapabilitySerializable<CompoundTag>
{
    public static final ResourceLocation ID = SpinMySupermanMod.id("spin_mob_data");

    private final SpinMobData data = new SpinMobData();
    private LazyOptional<SpinMobData> holder = LazyOptional.of(() -> data);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side)
    {
        // Rebuilt after invalidate, since the entity asks again only once its caps are revived.
        if (!holder.isPresent())
        {
            holder = LazyOptional.of(() -> data);
        }
        return SpinMobCapability.CAPABILITY.orEmpty(cap, holder);
    }

    public void invalidate()
    {
        holder.invalidate();
    }

    @Override
    public CompoundTag serializeNBT()
    {
        return data.save();
    }

    @Override
    public void deserializeNBT(CompoundTag tag)
    {
        data.load(tag);
    }
}
