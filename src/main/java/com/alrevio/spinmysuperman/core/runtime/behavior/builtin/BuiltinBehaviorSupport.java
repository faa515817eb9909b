/*
 * Shared helpers for the tidal counter. applyTidalCounter picks a response by the defender's
 * module branch and returns the reduced damage. ALPHA sends the attacker sideways around the
 * defender through tidalSideflow. Other branches slide the attacker, flip the defender's spin
 * direction and refill its energy.
 */
package com.alrevio.spinmysuperman.core.runtime.behavior.builtin;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.core.SpinModuleBranch;
import com.alrevio.spinmysuperman.system.VecUtil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

final class BuiltinBehaviorSupport {
    private BuiltinBehaviorSupport() {
    }

    static void tidalSideflow(ServerPlayer attacker, SpinData attackerData, LivingEntity defender, SpinData defenderData) {
        // radial points horizontally from the defender to the attacker; the tangent turns it 90
        // degrees and follows the defender's spin direction.
        Vec3 radial = VecUtil.safeHorizontal(attacker.m_20182_().m_82546_(defender.m_20182_()), new Vec3(1.0D, 0.0D, 0.0D));
        Vec3 tangent = new Vec3(-radial.f_82481_, 0.0D, radial.f_82479_)
                .m_82490_(defenderData.clockwise() ? 1.0D : -1.0D);
        Vec3 current = attacker.m_20184_();
        // Sideways speed is 1.12 times the attacker's horizontal speed, with a floor of 0.58.
        // Example: a speed of 0.8 gives 0.896.
        double speed = Math.max(0.58D, new Vec3(current.f_82479_, 0.0D, current.f_82481_).m_82553_() * 1.12D);
        // Replaces the attacker's velocity with the tangent push, 0.10 outward and an upward speed
        // of at least 0.08.
        attacker.m_20256_(tangent.m_82490_(speed).m_82549_(radial.m_82490_(0.10D)).m_82520_(0.0D, Math.max(0.08D, current.f_82480_), 0.0D));
        attacker.f_19864_ = true;
        attackerData.addBalance(0.16F);
        defenderData.addBalance(-0.10F);
        defenderData.addEnergy(18.0F);
    }

    static float applyTidalCounter(ServerPlayer attacker, SpinData attackerData, LivingEntity defender, SpinData defenderData, float rawDamage) {
        SpinModuleBranch branch = defenderData.moduleBranch(defenderData.coreId());
        // ALPHA cuts damage to 34 percent; other branches cut it to 45 percent.
        if (branch == SpinModuleBranch.ALPHA) {
            tidalSideflow(attacker, attackerData, defender, defenderData);
            return rawDamage * 0.34F;
        }
        VecUtil.slideAround(attacker, defender, 0.42D);
        defenderData.setClockwise(!defenderData.clockwise());
        // BETA gains 42 energy and any other non-ALPHA branch gains 28.
        defenderData.addEnergy(branch == SpinModuleBranch.BETA ? 42.0F : 28.0F);
        return rawDamage * 0.45F;
    }
}
