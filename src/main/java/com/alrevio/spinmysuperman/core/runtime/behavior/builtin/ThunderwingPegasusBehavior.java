/*
 * Behavior registered under the PEGASUS id; it overrides nothing but id(), so all hooks keep the
 * interface defaults.
 */
package com.alrevio.spinmysuperman.core.runtime.behavior.builtin;

import com.alrevio.spinmysuperman.core.runtime.BuiltinBehaviorIds;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehavior;

import net.minecraft.resources.ResourceLocation;

public final class ThunderwingPegasusBehavior implements SpinCoreBehavior {
    @Override
    public ResourceLocation id() {
        return BuiltinBehaviorIds.PEGASUS;
    }
}
