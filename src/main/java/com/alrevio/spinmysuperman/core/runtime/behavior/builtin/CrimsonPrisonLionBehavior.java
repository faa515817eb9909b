/*
 * Contact behavior that leaves damage unchanged and gives the attacker 8 energy per contact, for
 * the BETA module branch only.
 */
package com.alrevio.spinmysuperman.core.runtime.behavior.builtin;

import com.alrevio.spinmysuperman.core.SpinModuleBranch;
import com.alrevio.spinmysuperman.core.runtime.BuiltinBehaviorIds;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinContactContext;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehavior;

import net.minecraft.resources.ResourceLocation;

public final class CrimsonPrisonLionBehavior implements SpinCoreBehavior {
    @Override
    public ResourceLocation id() {
        return BuiltinBehaviorIds.CRIMSON;
    }

    @Override
    public float onContact(SpinContactContext ctx) {
        // The branch is looked up by the attacker's core definition id; ALPHA or any other branch
        // gets no bonus.
        if (ctx.attackerData().moduleBranch(ctx.attackerDefinition().id()) == SpinModuleBranch.BETA) {
            ctx.attackerData().addEnergy(8.0F);
        }
        return ctx.rawDamage();
    }
}
