/*
 * Reads an entity's spin data through the Forge capability lookup, returning a LazyOptional that
 * callers must resolve.
 */
package com.alrevio.spinmysuperman.spinmob.capability;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.util.LazyOptional;

public final class SpinMobDataAccess
{
    public static LazyOptional<SpinMobData> get(Entity entity)
    {
        return entity.getCapability(SpinMobCapability.CAPABILITY);
    }

    private SpinMobDataAccess()
    {
    }
}
