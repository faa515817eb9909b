/*
 * Keeps client-side camera mode, impact shake and roll, and resolves spin data, core definitions,
 * body pose and tilt for entities. Each tick decays shake and roll, advances the ClientSpinVisual
 * tracks when world overlay effects are allowed, and starts or stops the local player's track
 * depending on whether its state is visually spinning. addImpact feeds the shake and roll that
 * tick then decays. The camera preference is read from config once, lazily, and afterwards only
 * toggled in memory.
 */
package com.alrevio.spinmysuperman.client;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.capability.SpinState;
import com.alrevio.spinmysuperman.config.SpinClientConfig;
import com.alrevio.spinmysuperman.core.SpinBodyPose;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.runtime.BuiltinAbilityIds;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * Client-only state: camera mode, impact shake and spin data lookups.
 */
public final class ClientSpinRuntime {
    private static float impactShake;
    private static float impactRoll;
    /**
     * Takes the config value on first use and is afterwards changed only by toggleCameraMode, so
     * later config edits are not picked up here.
     */
    private static boolean runtimeWild;
    private static boolean initialized;

    private ClientSpinRuntime() {
    }

    public static void initializeCameraPreference() {
        if (!initialized) {
            initialized = true;
            runtimeWild = SpinClientConfig.CAMERA_MODE.get() == SpinClientConfig.CameraMode.WILD;
        }
    }

    public static void tick() {
        // Shake drops to 78% and roll to 72% each tick; a shake of 1.0 is about 0.083 after ten
        // ticks (0.78^10). Values under 0.002 are zeroed so they don't shrink forever.
        impactShake *= 0.78F;
        impactRoll *= 0.72F;
        if (impactShake < 0.002F) impactShake = 0F;
        if (Math.abs(impactRoll) < 0.002F) impactRoll = 0F;

        Minecraft minecraft = Minecraft.m_91087_();
        if (SpinClientConfig.allowWorldOverlayFx()) {
            ClientSpinVisual.tickAll();
        }

        SpinData data = localData();
        // With no local player, no spin data or no visual spin, the player's track is stopped if a
        // player exists. Otherwise ensure keeps the track alive and refreshes its speed and
        // direction without resetting its angle.
        if (minecraft.f_91074_ == null || data == null || !data.state().isSpinningVisual()) {
            if (minecraft.f_91074_ != null) {
                ClientSpinVisual.stop(minecraft.f_91074_.m_19879_());
            }
        } else {
            ClientSpinVisual.ensure(minecraft.f_91074_.m_19879_(), data.visualAngle(), data.angularVelocity(), data.clockwise());
        }
    }

    public static void addImpact(float intensity, float direction) {
        float scale = SpinClientConfig.effectiveShakeScale();
        // Shake is capped at 1.6 and roll held to ±9; intensity 1, direction 1 and scale 1 add 1
        // to shake and 4.5 to roll.
        impactShake = Math.min(1.6F, impactShake + intensity * scale);
        impactRoll = Math.max(-9.0F, Math.min(9.0F, impactRoll + direction * intensity * 4.5F * scale));
    }

    public static void toggleCameraMode() {
        // Initializing first makes the toggle flip the configured mode rather than the
        // uninitialized false.
        initializeCameraPreference();
        runtimeWild = !runtimeWild;
    }

    public static boolean wildCamera() {
        initializeCameraPreference();
        return runtimeWild;
    }

    public static float impactShake() {
        return impactShake;
    }

    public static float impactRoll() {
        return impactRoll;
    }

    public static SpinData localData() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) return null;
        return SpinDataAccess.get(minecraft.f_91074_).orElse(null);
    }

    /** Null-safe SpinData lookup for any entity. */
    public static SpinData data(Entity entity) {
        return SpinDataAccess.get(entity).orElse(null);
    }

    public static SpinCoreDefinition definition(Entity entity) {
        SpinData data = data(entity);
        // Without spin data the catalog is queried with a null id.
        return data == null ? SpinClientCoreCatalog.get(null) : SpinClientCoreCatalog.get(data.coreId());
    }

    public static boolean isSpinning(Entity entity) {
        SpinData data = data(entity);
        return data != null && data.state().isSpinningVisual();
    }

    public static float interpolatedVisualAngle(Entity entity, float partialTick) {
        SpinData data = data(entity);
        // An active visual track wins; otherwise the data's own angle is used, or 0 when there is
        // no data.
        float fallback = data == null ? 0F : data.visualAngle();
        return ClientSpinVisual.interpolated(entity.m_19879_(), partialTick, fallback);
    }

    /** Body pose for the active ability, else the pose override or the core's default pose. */
    public static SpinBodyPose resolvedPose(SpinData data, SpinCoreDefinition def) {
        // Null data yields SINGLE_LEG_45DEG, and def is read only when no ability-specific pose
        // matches.
        if (data == null) return SpinBodyPose.SINGLE_LEG_45DEG;
        ResourceLocation ability = data.activeAbilityId();
        if (BuiltinAbilityIds.THUNDER_DIVE.equals(ability)
                || BuiltinAbilityIds.BULL_CHARGE.equals(ability)
                || BuiltinAbilityIds.CRIMSON_CHARGE.equals(ability)) {
            return SpinBodyPose.DOUBLE_LEG_DRILL;
        }
        if (BuiltinAbilityIds.EARTH_GUARD.equals(ability) || BuiltinAbilityIds.FROST_ENDURANCE.equals(ability)) {
            return SpinBodyPose.DOUBLE_LEG_STAND;
        }
        if (BuiltinAbilityIds.CRIMSON_ROAR.equals(ability)
                || BuiltinAbilityIds.RAINBOW_OVERDRIVE.equals(ability)
                || BuiltinAbilityIds.TIDAL_REVERSE.equals(ability)) {
            return SpinBodyPose.T_POSE_CYCLONE;
        }
        if (BuiltinAbilityIds.BUTTERFLY_MIRAGE.equals(ability)
                || BuiltinAbilityIds.NEON_OVERLOAD.equals(ability)) {
            return SpinBodyPose.HEAD_SPIN;
        }
        if (BuiltinAbilityIds.SHARK_VORTEX.equals(ability)) {
            return SpinBodyPose.LOW_WHEEL;
        }
        if (BuiltinAbilityIds.WOLF_CORRIDOR.equals(ability)) {
            return SpinBodyPose.HANDSTAND;
        }
        return data.poseOverride() == SpinBodyPose.CORE_DEFAULT
                ? def.bodyPose() : data.poseOverride();
    }

    public static float poseTilt(SpinData data, SpinCoreDefinition def) {
        if (data == null || !data.state().isSpinningVisual()) return 0F;
        float base = Mth.m_14179_(0.55F, def.tiltMin(), def.tiltMax());
        // Pose-specific tilt amplitude scaling.
        SpinBodyPose pose = resolvedPose(data, def);
        // DOUBLE_LEG_STAND, DOUBLE_LEG_DRILL, T_POSE_CYCLONE and the default case scale base,
        // while HEAD_SPIN, LOW_WHEEL and HANDSTAND only cap it at 28, 18 and 32, leaving smaller
        // bases untouched.
        float poseScale = switch (pose) {
            case DOUBLE_LEG_STAND -> base * 0.72F;
            case DOUBLE_LEG_DRILL -> base * 0.95F;
            case T_POSE_CYCLONE -> base * 0.88F;
            case HEAD_SPIN -> Math.min(base, 28F);
            case LOW_WHEEL -> Math.min(base, 18F);
            case HANDSTAND -> Math.min(base, 32F);
            default -> base * 0.85F;
        };
        base = poseScale;
        Minecraft mc = Minecraft.m_91087_();
        float t = mc.f_91074_ == null
                ? 0F : mc.f_91074_.f_19797_;
        // Sway amplitude is 4 at balance 0 and 14 at balance 1. Its phase comes from the local
        // player's f_19797_, or 0 without a player, so every entity sways in step.
        float sway = Mth.m_14031_(t * 0.08F) * (4F + data.balance() * 10F);
        if (data.state() == SpinState.BRAKING
                || data.state() == SpinState.AIR_BRAKING
                || data.state() == SpinState.RECOVERY) {
            // While braking, air braking or recovering, tilt shrinks with angular velocity below
            // 4: velocity 2 halves it, and 4 or more leaves it unchanged.
            base *= Math.min(1F, data.angularVelocity() / 4F);
        }
        if (data.state() == SpinState.STAGGER) {
            // Stagger keeps at least 16 of tilt even when scaling would drop lower.
            base = Math.max(base * 0.55F, 16F);
        }
        // Sway is added after all scaling, so braking and stagger do not reduce it.
        return base + sway;
    }

}
