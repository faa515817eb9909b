/*
 * Geometry for third-person spin rendering: picks a body-local contact point from the pose and
 * contact surface, then builds pose-stack transforms that spin the body about that point at floor
 * height. applyFloorLockedSpin lifts by FLOOR_Y, applies the pose's rotation order through
 * applyPoseRotation, then shifts by the negated contact point. All members are static and keep no
 * state.
 */
package com.alrevio.spinmysuperman.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alrevio.spinmysuperman.core.SpinBodyPose;
import com.alrevio.spinmysuperman.core.SpinContactSurface;

import net.minecraft.world.phys.Vec3;

/**
 * 第三人称旋转姿态几何：适配了 {@link SpinBodyPose} 姿态的旋转身体，绕身体的接地点
 * （即 {@link #localContactPoint}）旋转。
 */
public final class SpinPivotHeights {
    /**
     * Clearance, in pose-stack units, added above the pivot.
     */
    public static final float FLOOR_Y = 0.02F;

    private SpinPivotHeights() {
    }

    /**
     * The three listed poses ignore the surface; every other pose uses the surface table. Nulls
     * become CORE_DEFAULT, e.g. (null, HIP) gives (0, 0.42, 0). Only LOW_WHEEL has a nonzero z.
     */
    public static Vec3 localContactPoint(SpinBodyPose pose, SpinContactSurface contact) {
        SpinContactSurface surface = contact == null ? SpinContactSurface.CORE_DEFAULT : contact;
        SpinBodyPose bodyPose = pose == null ? SpinBodyPose.CORE_DEFAULT : pose;
        return switch (bodyPose) {
            case HEAD_SPIN -> new Vec3(0.0D, 1.52D, 0.0D);
            case HANDSTAND -> new Vec3(0.0D, 0.08D, 0.0D);
            case LOW_WHEEL -> new Vec3(0.0D, 0.28D, 0.18D);
            default -> switch (surface) {
                case HEAD -> new Vec3(0.0D, 1.52D, 0.0D);
                case SHOULDER, ARM_RING -> new Vec3(0.0D, 1.05D, 0.0D);
                case HIP -> new Vec3(0.0D, 0.42D, 0.0D);
                case HAND -> new Vec3(0.0D, 0.12D, 0.0D);
                case BOTH_FEET -> new Vec3(0.0D, 0.08D, 0.0D);
                case FOOT -> new Vec3(0.0D, 0.06D, 0.0D);
                case FULL_BODY -> new Vec3(0.0D, 0.55D, 0.0D);
                case CORE_DEFAULT -> new Vec3(0.0D, 0.08D, 0.0D);
            };
        };
    }

    @Deprecated
    public static float pivotY(SpinBodyPose pose, SpinContactSurface contact) {
        // Returns only the height, so the LOW_WHEEL z offset is dropped.
        return (float) localContactPoint(pose, contact).f_82480_;
    }

    /**
     * 接地锁定：将矩阵变换到本地空间，使身体沿自身接地点本地坐标旋转——此后世界空间中该点
     * 等于 PoseStack 当前 pivot 本身，再让 pivot 抬高留出离地间隙。
     */
    public static void applyFloorLockedSpin(PoseStack poseStack, SpinBodyPose pose, SpinContactSurface contact, float angleDegrees, float tiltDegrees) {
        // Steps act on vertices in reverse order: the contact point moves to the origin, the body
        // rotates about it, then everything lifts by FLOOR_Y, e.g. a HEAD_SPIN head at height 1.52
        // ends at 0.02.
        Vec3 tip = localContactPoint(pose, contact);
        poseStack.m_85837_(0.0D, FLOOR_Y, 0.0D);
        applyPoseRotation(poseStack, pose, angleDegrees, tiltDegrees);
        poseStack.m_85837_(-tip.f_82479_, -tip.f_82480_, -tip.f_82481_);
    }

    /** 各 BodyPose 各自标志性的旋转轴序，但永远绕"身体中心"旋转。 */
    public static void applyPoseRotation(PoseStack poseStack, SpinBodyPose pose, float angleDegrees, float tiltDegrees) {
        // Pose must be non-null; unlike localContactPoint there is no default. The last rotation
        // listed acts on the body first.
        switch (pose) {
            case HANDSTAND -> {
                // Spin about Y and scaled tilt about Z happen first; the 180-degree X turn then
                // flips the body upside down.
                poseStack.m_252781_(Axis.f_252529_.m_252977_(180.0F));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(angleDegrees));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(tiltDegrees * 0.42F));
            }
            case HEAD_SPIN -> {
                poseStack.m_252781_(Axis.f_252529_.m_252977_(-88.0F));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(angleDegrees));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(tiltDegrees * 0.34F));
            }
            case LOW_WHEEL -> {
                // Main spin is about X; Y gets 0.32 of the angle, e.g. 100 degrees adds 32 degrees
                // of yaw.
                poseStack.m_252781_(Axis.f_252436_.m_252977_(angleDegrees * 0.32F));
                poseStack.m_252781_(Axis.f_252529_.m_252977_(angleDegrees));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(tiltDegrees));
            }
            case DOUBLE_LEG_DRILL -> {
                // A fixed -12-degree X lean acts first, then tilt, then a spin 1.16 times faster
                // than the angle.
                poseStack.m_252781_(Axis.f_252436_.m_252977_(angleDegrees * 1.16F));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(tiltDegrees));
                poseStack.m_252781_(Axis.f_252529_.m_252977_(-12.0F));
            }
            default -> {
                poseStack.m_252781_(Axis.f_252436_.m_252977_(angleDegrees));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(tiltDegrees));
            }
        }
    }
}
