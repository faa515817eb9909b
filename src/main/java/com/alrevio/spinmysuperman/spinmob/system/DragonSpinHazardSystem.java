/*
 * Applies server-side damage and knockback from two dragon spin hazards. tickHelix walks the helix
 * nodes, spawning particles and damaging entities near some nodes, and records hits in the spin
 * data. worldAxisPulse pushes and hurts targets in a ring around the dragon, except those inside
 * the rotating safe gap. gapAngle exposes that gap's current angle.
 */
package com.alrevio.spinmysuperman.spinmob.system;

import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;
import com.alrevio.spinmysuperman.system.SpinEffectKind;
import com.alrevio.spinmysuperman.system.SpinTargetPolicy;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DragonSpinHazardSystem {
    public static void tickHelix(ServerLevel level, EnderDragon dragon, SpinMobData data,
            double radius, float damage) {
        for (DragonHelixGeometry.Node node : DragonHelixGeometry.nodes(
                dragon, data, radius, level.m_46467_(), 0.0F)) {
            // Particles appear only on even ticks and at every fourth node (indices 0, 4, 8, 12,
            // 16).
            if ((dragon.f_19797_ & 1) == 0 && node.index() % 4 == 0) {
                Vec3 point = node.point();
                level.m_8767_(ParticleTypes.f_123799_, point.f_82479_, point.f_82480_, point.f_82481_,
                        1, 0.03, 0.03, 0.03, 0.0);
            }
            // Only even-index nodes deal damage: 9 per strand, 18 in all.
            if ((node.index() & 1) != 0) {
                continue;
            }
            damageAt(level, dragon, data, node.point(), node.radius(), damage, node.flow());
        }
    }

    private static void damageAt(ServerLevel level, EnderDragon dragon, SpinMobData data,
            Vec3 point, double radius, float damage, Vec3 flow) {
        AABB box = new AABB(point.f_82479_ - radius, point.f_82480_ - radius,
                point.f_82481_ - radius, point.f_82479_ + radius,
                point.f_82480_ + radius, point.f_82481_ + radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, box,
                entity -> SpinTargetPolicy.canAffect(dragon, entity, SpinEffectKind.DAMAGE)
                        && data.canHazardHit(entity.m_20148_()))) {
            target.m_6469_(dragon.m_269291_().m_269333_(dragon), damage);
            // Knockback follows the node's flow direction at 0.08, with a 0.03 lift.
            target.m_20256_(target.m_20184_().m_82549_(flow.m_82490_(0.08))
                    .m_82520_(0.0, 0.03, 0.0));
            target.f_19864_ = true;
            data.markHazardHit(target.m_20148_(), 10);
        }
    }

    public static void worldAxisPulse(ServerLevel level, EnderDragon dragon, SpinMobData data,
            double radius, double strength, float damage) {
        long gameTime = level.m_46467_();
        DragonWorldAxisGeometry.phaseAngle(gameTime, data);
        Vec3 center = dragon.m_20182_();
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                dragon.m_20191_().m_82400_(radius),
                entity -> SpinTargetPolicy.canAffect(dragon, entity, SpinEffectKind.DAMAGE))) {
            Vec3 delta = target.m_20182_().m_82546_(center);
            double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_
                    + delta.f_82481_ * delta.f_82481_);
            // Only a ring is hit: targets closer than 2.6 or farther than radius horizontally are
            // skipped.
            if (horizontal < 2.6 || horizontal > radius) {
                continue;
            }
            double angle = Math.atan2(delta.f_82481_, delta.f_82479_);
            // Targets within 24 degrees either side of the current phase angle are spared.
            if (DragonWorldAxisGeometry.insideSafeGap(angle, gameTime, data)) {
                continue;
            }
            // The push grows linearly with horizontal distance and points outward from the dragon.
            // For example, radius 20 and distance 10 give half strength.
            double actualStrength = strength * Math.min(1.0, horizontal / radius);
            Vec3 push = SpinMobSystem.safeHorizontal(delta, new Vec3(1.0, 0.0, 0.0))
                    .m_82490_(actualStrength);
            target.m_20256_(target.m_20184_().m_82549_(push).m_82520_(0.0, 0.12, 0.0));
            target.f_19864_ = true;
            // No per-target record is checked here, so every qualifying target is hit on each
            // call.
            target.m_6469_(dragon.m_269291_().m_269333_(dragon), damage);
        }
    }

    public static double gapAngle(ServerLevel level, SpinMobData data) {
        return DragonWorldAxisGeometry.phaseAngle(level.m_46467_(), data);
    }

    private DragonSpinHazardSystem() {
    }
}
