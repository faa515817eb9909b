/*
 * Holds the Forge capability handle for per-entity spin data, resolved from a type token; the
 * private constructor blocks instantiation.
 */
package com.alrevio.spinmysuperman.spinmob.capability;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public final class SpinMobCapability
{
    public static final Capability<SpinMobData> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() { });

    private SpinMobCapability()
    {
    }
}
