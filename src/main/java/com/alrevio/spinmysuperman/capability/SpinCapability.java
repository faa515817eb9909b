/*
 * Holds the single Forge Capability handle for SpinData, obtained from CapabilityManager by type
 * token. The private constructor keeps the class from being instantiated.
 */
package com.alrevio.spinmysuperman.capability;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public final class SpinCapability {
    public static final Capability<SpinData> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    private SpinCapability() {
    }
}
