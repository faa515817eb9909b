/*
 * Turns a spinning player or mob into a rotation on the render stack. Each public push method
 * first checks `allowWorldStackSpin` and the entity's spin state, and returns false without
 * touching the stack if either check fails. Otherwise it calls `m_85836_` and returns true,
 * leaving the matching pop to the caller. Player spins combine angle, tilt and optional stretch
 * and hand them to `SpinPivotHeights`. Mob spins rotate about mid-height on an axis chosen by
 * entity type and prototype.
 */
package com.alrevio.spinmysuperman.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.client.ClientSpinRuntime;
import com.alrevio.spinmysuperman.client.ClientSpinVisual;
import com.alrevio.spinmysuperman.config.SpinClientConfig;
import com.alrevio.spinmysuperman.core.SpinBodyPose;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.core.SpinContactSurface;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.spinmob.SpinMobPrototype;
import com.alrevio.spinmysuperman.spinmob.SpinMobState;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobDataAccess;
import com.alrevio.spinmysuperman.system.SpinCoreLogic;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.warden.Warden;

/**
 * Shared world-space spin transform for players and spinning mobs.
 */
public final class SpinRenderTransforms {
    private SpinRenderTransforms() {
    }

    /**
     * True only when `f_91080_` is null and `m_91104_()` is false; both push methods bail out
     * before pushing otherwise.
     */
    public static boolean allowWorldStackSpin() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91080_ == null && !minecraft.m_91104_();
    }

    /**
     * A true result obliges the caller to pop once after rendering, as
     * `SpinPlayerRenderHandler.post` does.
     */
    public static boolean pushPlayerSpin(AbstractClientPlayer player, PoseStack poseStack, float partialTick) {
        if (!allowWorldStackSpin()) {
            return false;
        }
        SpinData data = ClientSpinRuntime.data(player);
        if (data == null || !data.state().isSpinningVisual()) {
            return false;
        }
        poseStack.m_85836_();
        applyPlayer(player, data, poseStack, partialTick);
        return true;
    }

    public static boolean pushMobSpin(LivingEntity entity, PoseStack poseStack, float partialTick) {
        if (!allowWorldStackSpin()) {
            return false;
        }
        SpinMobData data = SpinMobDataAccess.get(entity).orElse(null);
        if (data == null || !data.state().spinningVisual()) {
            return false;
        }
        poseStack.m_85836_();
        applyMob(entity, data, poseStack, partialTick);
        return true;
    }

    private static void applyPlayer(
            AbstractClientPlayer player,
            SpinData data,
            PoseStack poseStack,
            float partialTick
    ) {
        SpinCoreDefinition def = SpinClientCoreCatalog.get(data.coreId());
        SpinBodyPose pose = ClientSpinRuntime.resolvedPose(data, def);
        SpinContactSurface contact = SpinCoreLogic.resolvedContactSurface(def, data);
        float angle = ClientSpinRuntime.interpolatedVisualAngle(player, partialTick);
        float tilt = ClientSpinRuntime.poseTilt(data, def) * (data.clockwise() ? 1.0F : -1.0F);
        // Stretch grows by 0.004 per unit of angular velocity above 14 and is capped at 0.08. For
        // example, velocity 20 gives 0.024, scales by (1.024, 0.988, 1.024) and multiplies tilt by
        // 1.096; the cap is reached at 34.
        if (SpinClientConfig.allowHighSpinModelFx() && data.angularVelocity() > 14.0F) {
            float stretch = Math.min(0.08F, (data.angularVelocity() - 14.0F) * 0.004F);
            poseStack.m_85841_(1.0F + stretch, 1.0F - stretch * 0.5F, 1.0F + stretch);
            tilt *= 1.0F + stretch * 4.0F;
        }
        // Pushes the angle ahead in the spin direction. Velocity 20 adds 7, and the 12 cap applies
        // from about 34.3 upward.
        if (SpinClientConfig.allowAfterimages() && data.angularVelocity() > 10.0F) {
            angle += (data.clockwise() ? 1.0F : -1.0F) * Math.min(12.0F, data.angularVelocity() * 0.35F);
        }
        // The final angle and tilt, after both optional effects, go to `SpinPivotHeights` together
        // with the pose and contact surface.
        SpinPivotHeights.applyFloorLockedSpin(poseStack, pose, contact, angle, tilt);
    }

    private static void applyMob(
            LivingEntity entity,
            SpinMobData data,
            PoseStack poseStack,
            float partialTick
    ) {
        float directionSign = data.clockwise() ? 1.0F : -1.0F;
        // `ensure` runs before `interpolated` so that `ClientSpinVisual` has state for this entity
        // id.
        ClientSpinVisual.ensure(entity.m_19879_(), data.visualAngle(), data.angularVelocity(), data.clockwise());
        // Used by `interpolated` as its fallback value: the stored angle advanced by velocity × 18
        // × `partialTick` in the spin direction.
        float fallback = data.visualAngle() + data.angularVelocity() * 18.0F * partialTick * directionSign;
        float angle = ClientSpinVisual.interpolated(entity.m_19879_(), partialTick, fallback);
        // During WINDUP the angle is scaled by `stateTicks`/24 within bounds 0.12 and 1.0. For
        // example, 12 ticks halves the angle; every other state uses 1.0.
        float warmup = data.state() == SpinMobState.WINDUP
                ? Mth.m_14036_(data.stateTicks() / 24.0F, 0.12F, 1.0F)
                : 1.0F;
        // Rotate around the middle of the entity's height.
        double pivot = entity.m_20206_() * 0.5;
        // Offsetting by `pivot` before the rotation and by `-pivot` after it centres the rotation
        // there; swapping this order would move the pivot.
        poseStack.m_85837_(0.0D, pivot, 0.0D);
        applyMobAxis(poseStack, entity, data, angle * warmup);
        poseStack.m_85837_(0.0D, -pivot, 0.0D);
    }

    /**
     * Checks run in order and the first match wins: a `WitherBoss` in phase 2 or higher, then any
     * `Warden`, then the prototype.
     */
    private static void applyMobAxis(PoseStack stack, LivingEntity entity, SpinMobData data, float angle) {
        SpinMobPrototype prototype = data.prototype();
        if (entity instanceof WitherBoss && data.phase() >= 2) {
            stack.m_252781_(Axis.f_252403_.m_252977_(angle));
            return;
        }
        if (entity instanceof Warden) {
            stack.m_252781_(Axis.f_252436_.m_252977_(angle));
            // Adds a second rotation whose size follows the spin angle converted by π/180, scaled
            // by 5.
            stack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(angle * ((float) Math.PI / 180.0F)) * 5.0F));
            return;
        }
        // Any prototype not listed, including a null prototype, uses the same axis as the
        // `Warden`'s main rotation.
        if (prototype == SpinMobPrototype.AQUATIC_DRILL || prototype == SpinMobPrototype.FLYING_ROTOR) {
            stack.m_252781_(Axis.f_252403_.m_252977_(angle));
        } else if (prototype == SpinMobPrototype.WALL_WHEEL) {
            stack.m_252781_(Axis.f_252529_.m_252977_(angle));
        } else {
            stack.m_252781_(Axis.f_252436_.m_252977_(angle));
        }
    }
}
