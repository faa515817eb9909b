/*
 * Behavior that builds contact-damage stacks from wall rebounds and rewards hitting a marked
 * target. Each wall rebound adds a stack, and runtimeModifiers turns the stack count into a
 * contact-damage multiplier. The next contact spends the stacks. If the target's UUID matches the
 * mark, that contact also boosts damage, grants energy and clears the mark. Both the mark and the
 * stacks live in BuiltinCoreRuntimeState on the attacker's data, and onTick hands that data to
 * tickMarkedTarget.
 */
package com.alrevio.spinmysuperman.core.runtime.behavior.builtin;

import com.alrevio.spinmysuperman.core.SpinModuleBranch;
import com.alrevio.spinmysuperman.core.runtime.BuiltinBehaviorIds;
import com.alrevio.spinmysuperman.core.runtime.BuiltinCoreRuntimeState;
import com.alrevio.spinmysuperman.core.runtime.ModifierOperation;
import com.alrevio.spinmysuperman.core.runtime.SpinCondition;
import com.alrevio.spinmysuperman.core.runtime.SpinStat;
import com.alrevio.spinmysuperman.core.runtime.SpinStatContext;
import com.alrevio.spinmysuperman.core.runtime.SpinStatModifier;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinContactContext;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreContext;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class HundredBladeSilverWolfBehavior implements SpinCoreBehavior {
    @Override
    public ResourceLocation id() {
        return BuiltinBehaviorIds.WOLF;
    }

    @Override
    public void onTick(SpinCoreContext context) {
        BuiltinCoreRuntimeState.tickMarkedTarget(context.data());
    }

    @Override
    public List<SpinStatModifier> runtimeModifiers(SpinStatContext context) {
        // With no stacks, no modifier is returned and contact damage stays untouched by this core.
        if (BuiltinCoreRuntimeState.wallStacks(context.data()) <= 0) {
            return List.of();
        }
        // Each stack adds 14 percent; for example, 3 stacks give 1.42, applied as a total multiply
        // on contact damage.
        float multiplier = 1.0F + 0.14F * BuiltinCoreRuntimeState.wallStacks(context.data());
        return List.of(new SpinStatModifier(
                new ResourceLocation("spinmysuperman", "runtime/wall_stacks"),
                SpinStat.CONTACT_DAMAGE,
                ModifierOperation.MULTIPLY_TOTAL,
                multiplier,
                60,
                SpinCondition.ALWAYS,
                "modifier.spinmysuperman.wall_stacks"
        ));
    }

    @Override
    public float onContact(SpinContactContext ctx) {
        float value = ctx.rawDamage();
        // A marked hit multiplies damage by 1.32, grants 28 energy and clears the mark, so each
        // mark pays out once.
        if (BuiltinCoreRuntimeState.markedTarget(ctx.attackerData()) != null
                && BuiltinCoreRuntimeState.markedTarget(ctx.attackerData()).equals(ctx.target().m_20148_())) {
            value *= 1.32F;
            ctx.attackerData().addEnergy(28.0F);
            BuiltinCoreRuntimeState.clearMarkedTarget(ctx.attackerData());
        }
        // Every contact resets the stacks to zero, marked or not, so only further rebounds rebuild
        // them.
        if (BuiltinCoreRuntimeState.wallStacks(ctx.attackerData()) > 0) {
            BuiltinCoreRuntimeState.setWallStacks(ctx.attackerData(), 0);
        }
        return value;
    }

    @Override
    public void onWallRebound(SpinCoreContext ctx) {
        BuiltinCoreRuntimeState.setWallStacks(ctx.data(), BuiltinCoreRuntimeState.wallStacks(ctx.data()) + 1);
        // ALPHA also gains 0.65 angular velocity per rebound and BETA loses 0.14 balance; other
        // branches only gain the stack.
        if (ctx.data().moduleBranch(ctx.definition().id()) == SpinModuleBranch.ALPHA) {
            ctx.data().setAngularVelocity(ctx.data().angularVelocity() + 0.65F);
        }
        if (ctx.data().moduleBranch(ctx.definition().id()) == SpinModuleBranch.BETA) {
            ctx.data().addBalance(-0.14F);
        }
    }
}
