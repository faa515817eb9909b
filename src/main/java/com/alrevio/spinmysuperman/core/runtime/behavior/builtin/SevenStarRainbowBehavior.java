/*
 * Contact behavior that, for the ALPHA branch, advances a per-attacker rainbow phase on each
 * contact. It boosts damage when the phase reads zero after that step.
 */
package com.alrevio.spinmysuperman.core.runtime.behavior.builtin;

import com.alrevio.spinmysuperman.core.SpinModuleBranch;
import com.alrevio.spinmysuperman.core.runtime.BuiltinBehaviorIds;
import com.alrevio.spinmysuperman.core.runtime.BuiltinCoreRuntimeState;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinContactContext;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehavior;

import net.minecraft.resources.ResourceLocation;

public final class SevenStarRainbowBehavior implements SpinCoreBehavior {
    @Override
    public ResourceLocation id() {
        return BuiltinBehaviorIds.RAINBOW;
    }

    @Override
    public float onContact(SpinContactContext ctx) {
        if (ctx.attackerData().moduleBranch(ctx.attackerDefinition().id()) == SpinModuleBranch.ALPHA) {
            // The phase is stored through BuiltinCoreRuntimeState on the attacker's data. Other
            // branches never touch it and always get raw damage.
            BuiltinCoreRuntimeState.setRainbowPhase(ctx.attackerData(), BuiltinCoreRuntimeState.rainbowPhase(ctx.attackerData()) + 1);
            // Damage rises 28 percent only on the contact whose incremented phase reads back as 0.
            if (BuiltinCoreRuntimeState.rainbowPhase(ctx.attackerData()) == 0) {
                return ctx.rawDamage() * 1.28F;
            }
        }
        return ctx.rawDamage();
    }
}
