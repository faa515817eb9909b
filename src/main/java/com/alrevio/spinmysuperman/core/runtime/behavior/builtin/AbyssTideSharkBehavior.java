/*
 * Contact behavior that moves energy from the target to the attacker, with the amount capped by
 * the attacker's module branch, and passes damage through unchanged.
 */
package com.alrevio.spinmysuperman.core.runtime.behavior.builtin;

import com.alrevio.spinmysuperman.core.SpinModuleBranch;
import com.alrevio.spinmysuperman.core.runtime.BuiltinBehaviorIds;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinContactContext;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehavior;

import net.minecraft.resources.ResourceLocation;

public final class AbyssTideSharkBehavior implements SpinCoreBehavior {
    @Override
    public ResourceLocation id() {
        return BuiltinBehaviorIds.SHARK;
    }

    @Override
    public float onContact(SpinContactContext ctx) {
        // The ALPHA branch caps the drain at 34 and any other branch at 22. Because only ALPHA
        // makes cap exceed 22, a target without spin data gives 12 to ALPHA and 8 to other
        // branches. Example: a target holding 15 energy under a 22 cap gives up 15.
        float cap = ctx.attackerData().moduleBranch(ctx.attackerDefinition().id()) == SpinModuleBranch.ALPHA ? 34.0F : 22.0F;
        // Drain energy from spinning targets; targets without spin data grant a flat amount
        float stolen = ctx.targetData() != null ? Math.min(cap, ctx.targetData().energy()) : cap > 22.0F ? 12.0F : 8.0F;
        ctx.attackerData().addEnergy(stolen);
        // Only a target with spin data loses the energy, so against other targets the attacker's
        // gain comes from nowhere.
        if (ctx.targetData() != null) {
            ctx.targetData().addEnergy(-stolen);
        }
        return ctx.rawDamage();
    }
}
