/*
 * Draws the dragon with a spin transform whenever its spin data reports a spinning visual state,
 * and otherwise hands off unchanged to the parent renderer. The spinning path overrides two dragon
 * fields and wraps a pivot-and-rotate transform around the parent draw. It then restores those
 * fields, and in phase 3 or later it may emit particles on even ticks.
 */
package com.alrevio.spinmysuperman.spinmob.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alrevio.spinmysuperman.spinmob.SpinMobState;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobDataAccess;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EnderDragonRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public final class SpinEnderDragonRenderer extends EnderDragonRenderer {
    private static final float MAX_VISUAL_RPS = 3.5F;
    /**
     * This value is shared by every dragon this renderer draws. It stops repeated render calls
     * within one tick from spawning that tick's particles twice.
     */
    private int lastParticleTick = Integer.MIN_VALUE;

    public SpinEnderDragonRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(EnderDragon dragon, float yaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight) {
        SpinMobData spin = SpinMobDataAccess.get(dragon).orElse(null);
        if (spin == null || !spin.state().spinningVisual()) {
            super.m_7392_(dragon, yaw, partialTicks, poseStack, buffers, packedLight);
            return;
        }

        float originalFlap = dragon.f_31081_;
        float originalOldFlap = dragon.f_31082_;
        // Both fields saved above get the same tick-driven value, e.g. tick 50 with partialTicks
        // 0.5 gives 0.505. The originals are put back after the draw, so only this call sees the
        // change.
        dragon.f_31081_ = (dragon.f_19797_ + partialTicks) * 0.01F;
        dragon.f_31082_ = dragon.f_31081_;
        poseStack.m_85836_();
        float direction = spin.clockwise() ? 1.0F : -1.0F;
        // The 0.001 floor keeps the division below away from zero. With angularVelocity 5,
        // visualRps is 3.5 and visualScale is 0.7, so a visualAngle of 100 renders as 70 plus the
        // partial-tick advance.
        float actualRps = Math.max(Math.abs(spin.angularVelocity()), 0.001F);
        float visualRps = Math.min(actualRps, MAX_VISUAL_RPS);
        float visualScale = visualRps / actualRps;
        float angle = spin.visualAngle() * visualScale + visualRps * 18.0F * partialTicks * direction;
        // During WINDUP, stateTicks over windupTicks (divisor at least 1) goes to Mth.m_14036_
        // with bounds 0.08 and 1.0. For example, 5 of 20 ticks gives 0.25 of the angle.
        float windup = spin.state() == SpinMobState.WINDUP
                ? Mth.m_14036_((float) spin.stateTicks() / Math.max(1, spin.windupTicks()), 0.08F, 1.0F)
                : 1.0F;
        float pivotHeight = dragon.m_20206_() * 0.45F;
        // Translating up, rotating and translating back makes the rotation pivot at 0.45 of
        // m_20206_().
        poseStack.m_85837_(0.0D, pivotHeight, 0.0D);
        if (spin.phase() >= 3) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(35.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(angle * windup));
        } else {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(angle * windup));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(18.0F * direction));
        }
        poseStack.m_85837_(0.0D, -pivotHeight, 0.0D);

        super.m_7392_(dragon, yaw, partialTicks, poseStack, buffers, packedLight);
        poseStack.m_85849_();
        dragon.f_31081_ = originalFlap;
        dragon.f_31082_ = originalOldFlap;
        // The particles use fixed coordinates, and the first one's height cycles every 40 ticks,
        // e.g. tick 20 gives 72 + 7 = 79.
        if (spin.phase() >= 3 && dragon.m_9236_().f_46443_ && (dragon.f_19797_ & 1) == 0
                && dragon.f_19797_ != lastParticleTick) {
            lastParticleTick = dragon.f_19797_;
            double x = 0.0D;
            double y = 72.0D;
            double z = 0.0D;
            dragon.m_9236_().m_7106_(ParticleTypes.f_123810_, x, y + (dragon.f_19797_ % 40) * 0.35,
                    z, 0.0D, 0.02D, 0.0D);
            dragon.m_9236_().m_7106_(ParticleTypes.f_123799_, x, y, z, 0.0D, 0.0D, 0.0D);
        }
    }
}
