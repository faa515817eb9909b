/*
 * Defensive behavior on incoming contacts. When the defender's active ability is the tidal
 * counter, the hit goes to BuiltinBehaviorSupport.applyTidalCounter, which moves the attacker and
 * returns reduced damage.
 */
package com.alrevio.spinmysuperman.core.runtime.behavior.builtin;

import com.alrevio.spinmysuperman.core.runtime.BuiltinAbilityIds;
import com.alrevio.spinmysuperman.core.runtime.BuiltinBehaviorIds;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinContactContext;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehavior;

import net.minecraft.resources.ResourceLocation;

public final class TidalSeaEmperorBehavior implements SpinCoreBehavior {
    @Override
    public ResourceLocation id() {
        return BuiltinBehaviorIds.TIDAL;
    }

    @Override
    public float onIncomingContact(SpinContactContext ctx) {
        // A target without spin data, or with another ability active, takes the raw damage. equals
        // is called on the constant, so a null ability id just fails the check.
        if (ctx.targetData() != null && BuiltinAbilityIds.TIDAL_COUNTER.equals(ctx.targetData().activeAbilityId())) {
            return BuiltinBehaviorSupport.applyTidalCounter(ctx.attacker(), ctx.attackerData(), ctx.target(), ctx.targetData(), ctx.rawDamage());
        }
        return ctx.rawDamage();
    }
}
