/*
 * Near-miss behavior for the BETA branch that pulls a nearby target toward the attacker's path of
 * travel. A series of guards must all pass: the branch, a tick count divisible by three, enough
 * angular velocity, enough horizontal speed, the target's distance, and its position along the
 * heading. When they do, the code adds a lane pull and a spin-direction tangent to the target's
 * velocity. It also nudges the target's balance and, on the server, sends particles at the target.
 */
package com.alrevio.spinmysuperman.core.runtime.behavior.builtin;

import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.core.SpinModuleBranch;
import com.alrevio.spinmysuperman.core.runtime.BuiltinBehaviorIds;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinContactContext;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehavior;
import com.alrevio.spinmysuperman.particle.SpinParticleOptions;
import com.alrevio.spinmysuperman.system.VecUtil;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class AzureGaleDragonBehavior implements SpinCoreBehavior {
    @Override
    public ResourceLocation id() {
        return BuiltinBehaviorIds.AZURE;
    }

    @Override
    public void onNearMiss(SpinContactContext ctx) {
        if (ctx.attackerData().moduleBranch(ctx.attackerDefinition().id()) != SpinModuleBranch.BETA) {
            return;
        }
        // Runs only on ticks whose count is a multiple of 3, and only when angular velocity is at
        // least 5.5.
        if (ctx.attacker().f_19797_ % 3 != 0 || ctx.attackerData().angularVelocity() < 5.5F) {
            return;
        }
        Vec3 horizontal = new Vec3(ctx.attacker().m_20184_().f_82479_, 0.0D, ctx.attacker().m_20184_().f_82481_);
        // A squared horizontal speed below 0.035 (about 0.187 blocks per tick) gives no usable
        // heading to normalize.
        if (horizontal.m_82556_() < 0.035D) {
            return;
        }
        Vec3 forward = horizontal.m_82541_();
        Vec3 toTarget = ctx.target().m_20191_().m_82399_().m_82546_(ctx.attacker().m_20182_());
        Vec3 flat = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
        double distance = flat.m_82553_();
        // The horizontal distance from the attacker to the target's box center must lie between
        // 0.95 and 3.2.
        if (distance < 0.95D || distance > 3.2D) {
            return;
        }
        double along = flat.m_82526_(forward);
        // along is the target's projection onto the heading. Example: a target 2 ahead and 1 to
        // the side gives along 2 and distance about 2.24, so it qualifies.
        if (along < -0.55D || along > 2.75D) {
            return;
        }
        // Pull the target toward the attacker's travel lane and nudge it along the spin direction
        Vec3 nearest = ctx.attacker().m_20182_().m_82549_(forward.m_82490_(Math.max(0.0D, along)));
        // The lane point uses max(0, along), so for a target behind the attacker the pull aims at
        // the attacker's own position.
        Vec3 towardLane = VecUtil.safeHorizontal(nearest.m_82546_(ctx.target().m_20182_()), Vec3.f_82478_);
        // Turning the pull direction by 90 degrees gives the tangent; clockwise spin keeps it and
        // counterclockwise flips it.
        Vec3 tangent = new Vec3(-towardLane.f_82481_, 0.0D, towardLane.f_82479_)
                .m_82490_(ctx.attackerData().clockwise() ? 1.0D : -1.0D);
        // Adds 0.085 toward the lane and 0.028 along the tangent on top of the target's existing
        // velocity rather than replacing it.
        ctx.target().m_20256_(ctx.target().m_20184_()
                .m_82549_(towardLane.m_82490_(0.085D))
                .m_82549_(tangent.m_82490_(0.028D)));
        // Flags the target so the changed velocity is sent to clients.
        ctx.target().f_19864_ = true;
        SpinDataAccess.get(ctx.target()).ifPresent(targetData -> targetData.addBalance(0.012F));

        // Particles are sent only on a server level: three at the target's box center, with spread
        // 0.16, 0.22 and 0.16 and speed 0.02.
        if (ctx.attacker().m_9236_() instanceof ServerLevel level) {
            Vec3 point = ctx.target().m_20191_().m_82399_();
            level.m_8767_(
                    SpinParticleOptions.fromRgb(0, ctx.attackerDefinition().secondaryColor(), 0.32F, 10),
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    3,
                    0.16D,
                    0.22D,
                    0.16D,
                    0.02D
            );
        }
    }
}
