/*
 * Defines the client-side Spin options and derives the values that render code should actually
 * use. The static block registers every option under two sections, camera and visuals, and builds
 * SPEC once all of them are defined. The allow and effective methods combine a raw option with
 * SAFE_VISUALS. Some also apply a throttle, which is on only when safeVisuals is on and a
 * particle, shader or renderer mod it checks for is loaded. Mod presence is queried from the mod
 * list on each call rather than cached.
 */
package com.alrevio.spinmysuperman.config;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;

public final class SpinClientConfig
{
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.EnumValue<CameraMode> CAMERA_MODE;
    public static final ForgeConfigSpec.DoubleValue CAMERA_ROTATION_SCALE;
    public static final ForgeConfigSpec.DoubleValue CAMERA_ROLL_SCALE;
    public static final ForgeConfigSpec.DoubleValue CAMERA_SHAKE_SCALE;
    public static final ForgeConfigSpec.DoubleValue FOV_PULSE_SCALE;
    public static final ForgeConfigSpec.IntValue PARTICLE_QUALITY;
    public static final ForgeConfigSpec.BooleanValue SHOW_HUD;
    public static final ForgeConfigSpec.BooleanValue SHOW_DETAILED_SPIN_HUD;
    public static final ForgeConfigSpec.IntValue HUD_OFFSET_X;
    public static final ForgeConfigSpec.IntValue HUD_OFFSET_Y;
    public static final ForgeConfigSpec.BooleanValue SHOW_OTHER_PLAYER_RINGS;
    public static final ForgeConfigSpec.BooleanValue SHOW_SELF_TRAILS;
    public static final ForgeConfigSpec.BooleanValue SHOW_OTHER_PLAYER_TRAILS;
    public static final ForgeConfigSpec.BooleanValue SHOW_MOB_TRAILS;
    public static final ForgeConfigSpec.BooleanValue SHOW_BOSS_TRAILS;
    public static final ForgeConfigSpec.DoubleValue FIRST_PERSON_TRAIL_ALPHA;
    public static final ForgeConfigSpec.IntValue MAX_TRAIL_ENTITIES;
    public static final ForgeConfigSpec.BooleanValue SHOW_AFTERIMAGES;
    public static final ForgeConfigSpec.BooleanValue SHOW_LAUNCH_PREVIEW;
    public static final ForgeConfigSpec.BooleanValue HIGH_SPIN_MODEL_FX;
    public static final ForgeConfigSpec.BooleanValue RUSH_LEAP_FEEDBACK;
    public static final ForgeConfigSpec.BooleanValue SAFE_VISUALS;
    public static final ForgeConfigSpec.BooleanValue COMPAT_AAA_PARTICLES;

    public static final ForgeConfigSpec.BooleanValue DISABLE_IME_IN_GAMEPLAY;
    public static final ForgeConfigSpec.BooleanValue DEBUG_HITCH_LOG;
    public static final ForgeConfigSpec.BooleanValue SHOW_TUTORIAL_HUD;

    public enum CameraMode { STABLE, WILD }

    static
    {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Options defined between a push and its pop belong to that section; each push is matched
        // by a pop before build.
        b.push("camera");
        CAMERA_MODE = b.comment(
                        "STABLE keeps aim readable. WILD adds strong visual yaw and roll without changing server yaw.")
                .defineEnum("cameraMode", CameraMode.STABLE);
        // Upper bounds differ per scale: yaw goes up to 1.0, roll up to 1.5 and shake up to 2.0.
        CAMERA_ROTATION_SCALE = b.defineInRange("visualYawScale", 0.18D, 0.0D, 1.0D);
        CAMERA_ROLL_SCALE = b.defineInRange("rollScale", 0.28D, 0.0D, 1.5D);
        CAMERA_SHAKE_SCALE = b.comment("Impact / rush camera shake scale (0 = off). Soft-capped further when safeVisuals is on.")
                .defineInRange("impactShakeScale", 0.35D, 0.0D, 2.0D);
        FOV_PULSE_SCALE = b.comment("FOV punch while boosting / leaping.")
                .defineInRange("fovPulseScale", 0.35D, 0.0D, 1.5D);
        b.pop();

        b.push("visuals");
        PARTICLE_QUALITY = b.comment("0 minimal, 1 reduced, 2 full. Also controls trail node density and distant particle cull.")
                .defineInRange("particleQuality", 2, 0, 2);
        SHOW_HUD = b.define("showSpinHud", true);
        SHOW_DETAILED_SPIN_HUD = b
                .comment("Extra rightHeight row: rpm, short core name, intent ticks.")
                .define("showDetailedSpinHud", false);
        HUD_OFFSET_X = b.comment("Fine-tune X after Forge right-column base (hunger-aligned).")
                .defineInRange("hudOffsetX", 0, -400, 400);
        HUD_OFFSET_Y = b.comment("Fine-tune Y after ForgeGui.rightHeight stack base.")
                .defineInRange("hudOffsetY", 0, -400, 400);
        SHOW_OTHER_PLAYER_RINGS = b.define("showOtherPlayerRings", true);
        SHOW_SELF_TRAILS = b.define("showSelfTrails", true);
        SHOW_OTHER_PLAYER_TRAILS = b.define("showOtherPlayerTrails", true);
        SHOW_MOB_TRAILS = b.define("showMobTrails", true);
        SHOW_BOSS_TRAILS = b.define("showBossTrails", true);
        FIRST_PERSON_TRAIL_ALPHA = b.comment("Transparency for self trails while in first person.")
                .defineInRange("firstPersonTrailAlpha", 0.16D, 0.0D, 1.0D);
        MAX_TRAIL_ENTITIES = b.comment("Maximum simultaneous trail buffers rendered around the camera.")
                .defineInRange("maxTrailEntities", 18, 4, 64);
        SHOW_AFTERIMAGES = b.comment("Motion afterimages / smear frames while spinning at high speed.")
                .define("showAfterimages", true);
        SHOW_LAUNCH_PREVIEW = b.comment("Draw launcher charge trajectory preview line.")
                .define("showLaunchPreview", true);
        HIGH_SPIN_MODEL_FX = b.comment("Extra high-RPM model wobble / stretch on local player.")
                .define("highSpinModelFx", true);
        RUSH_LEAP_FEEDBACK = b.comment(
                        "Extra FOV/shake/particles for ram rush and forward leaps (physics still apply when false).")
                .define("rushLeapFeedback", true);
        // Defaults to true, so the reduced caps in the effective methods below apply out of the
        // box.
        SAFE_VISUALS = b.comment(
                        "Bleed-stop for black-flash stacks. Forces self/other/mob trails off (solo Forge too), "
                                + "lowers preview/shake. Physics unchanged.")
                .define("safeVisuals", true);
        COMPAT_AAA_PARTICLES = b.comment(
                        "When AAAParticles is loaded, further reduce Spin trail/preview pressure to avoid FBO fights.")
                .define("compatAaaParticles", true);

        DISABLE_IME_IN_GAMEPLAY = b
                .comment("Windows: detach IME while playing so Shift/Space/WASD are not stolen by Chinese/Japanese IME. Re-enables for chat/sign/anvil/search.")
                .define("disableImeInGameplay", true);
        DEBUG_HITCH_LOG = b
                .comment("Log [spin-hitch] when a meaningful in-world frame stall is detected. Off for normal play.")
                .define("debugHitchLog", false);
        SHOW_TUTORIAL_HUD = b
                .comment("Show tutorial tips on HUD (default off \u2014 toggle with /spinmysuperman tutorial hud).")
                .define("showTutorialHud", false);
        b.pop();
        // Built last so the spec contains every value defined above; the final fields are assigned
        // only in this block.
        SPEC = b.build();
    }

    public static boolean aaaParticlesLoaded()
    {
        // Two mod ids are checked for each family, so either naming is detected.
        return ModList.get().isLoaded("aaa_particles") || ModList.get().isLoaded("aaaparticles");
    }

    public static boolean oculusLikeLoaded()
    {
        return ModList.get().isLoaded("oculus") || ModList.get().isLoaded("iris");
    }

    public static boolean embeddiumLikeLoaded()
    {
        return ModList.get().isLoaded("embeddium")
                || ModList.get().isLoaded("rubidium")
                || ModList.get().isLoaded("sodium");
    }

    public static boolean useCompatVisualThrottle()
    {
        // The throttle exists only on top of safeVisuals; with safeVisuals off, no mod combination
        // turns it on.
        if (!SAFE_VISUALS.get())
        {
            return false;
        }
        // AAAParticles triggers the throttle only while compatAaaParticles is on, whereas the
        // shader and renderer mods trigger it unconditionally.
        if (COMPAT_AAA_PARTICLES.get() && aaaParticlesLoaded())
        {
            return true;
        }
        if (oculusLikeLoaded())
        {
            return true;
        }
        if (embeddiumLikeLoaded())
        {
            return true;
        }
        return false;
    }

    public static boolean allowSelfTrails()
    {
        // Self trails need showSelfTrails on and safeVisuals off, and the compat throttle is
        // consulted last.
        if (!SHOW_SELF_TRAILS.get())
        {
            return false;
        }
        if (SAFE_VISUALS.get())
        {
            return false;
        }
        return !useCompatVisualThrottle();
    }

    public static boolean allowOtherPlayerTrails()
    {
        // Other-player, mob and boss trails follow the same pattern: their own toggle, vetoed by
        // safeVisuals, with no throttle check.
        if (!SHOW_OTHER_PLAYER_TRAILS.get())
        {
            return false;
        }
        return !SAFE_VISUALS.get();
    }

    public static boolean allowMobTrails()
    {
        if (!SHOW_MOB_TRAILS.get())
        {
            return false;
        }
        return !SAFE_VISUALS.get();
    }

    public static boolean allowBossTrails()
    {
        if (!SHOW_BOSS_TRAILS.get())
        {
            return false;
        }
        return !SAFE_VISUALS.get();
    }

    public static boolean allowLaunchPreview()
    {
        // The launch preview uses the same three gates as self trails, in the same order.
        if (!SHOW_LAUNCH_PREVIEW.get())
        {
            return false;
        }
        if (SAFE_VISUALS.get())
        {
            return false;
        }
        return !useCompatVisualThrottle();
    }

    public static float effectiveShakeScale()
    {
        float raw = CAMERA_SHAKE_SCALE.get().floatValue();
        if (SAFE_VISUALS.get())
        {
            // With safeVisuals on, the configured value is capped at 0.12: the default 0.35
            // becomes 0.12, while 0.05 stays 0.05.
            return Math.min(raw, 0.12F);
        }
        return raw;
    }

    public static float effectiveRollScale()
    {
        float raw = CAMERA_ROLL_SCALE.get().floatValue();
        if (SAFE_VISUALS.get())
        {
            // Same cap scheme with 0.08, so the default roll of 0.28 becomes 0.08.
            return Math.min(raw, 0.08F);
        }
        return raw;
    }

    public static float effectiveYawScale()
    {
        float raw = CAMERA_ROTATION_SCALE.get().floatValue();
        if (SAFE_VISUALS.get())
        {
            // Same cap scheme with 0.06, so the default yaw scale of 0.18 becomes 0.06.
            return Math.min(raw, 0.06F);
        }
        return raw;
    }

    public static boolean allowSpinCameraMotion()
    {
        // A single switch, separate from the scales, that is off whenever safeVisuals is on.
        return !SAFE_VISUALS.get();
    }

    public static boolean allowHighSpinModelFx()
    {
        if (!HIGH_SPIN_MODEL_FX.get())
        {
            return false;
        }
        return !SAFE_VISUALS.get();
    }

    public static boolean allowAfterimages()
    {
        if (!SHOW_AFTERIMAGES.get())
        {
            return false;
        }
        return !SAFE_VISUALS.get();
    }

    public static float effectiveFirstPersonTrailAlpha()
    {
        float raw = FIRST_PERSON_TRAIL_ALPHA.get().floatValue();
        // The stricter 0.08 cap is checked first because the throttle implies safeVisuals. With
        // the default of 0.16, the result is 0.08 under the throttle, 0.14 with safeVisuals alone,
        // and 0.16 otherwise.
        if (useCompatVisualThrottle())
        {
            return Math.min(raw, 0.08F);
        }
        if (SAFE_VISUALS.get())
        {
            return Math.min(raw, 0.14F);
        }
        return raw;
    }

    public static boolean allowWorldOverlayFx()
    {
        Minecraft mc = Minecraft.m_91087_();
        // True only when the client's f_91080_ field is null and m_91104_ returns false; this
        // reads live client state on every call.
        return mc.f_91080_ == null && !mc.m_91104_();
    }

    public static int effectiveParticleQuality()
    {
        int q = PARTICLE_QUALITY.get();
        if (SAFE_VISUALS.get())
        {
            // safeVisuals drops quality by one step, floored at 0: 2 becomes 1, 1 becomes 0, and 0
            // stays 0.
            return Math.max(0, q - 1);
        }
        return q;
    }

    public static int effectiveMaxTrailEntities()
    {
        int raw = MAX_TRAIL_ENTITIES.get();
        if (SAFE_VISUALS.get())
        {
            // Clamped into 4..10: the default 18 becomes 10, while 6 stays 6.
            return Math.max(4, Math.min(raw, 10));
        }
        return raw;
    }

    public static double particleViewRange()
    {
        // Uses the effective quality, so the default settings (quality 2 with safeVisuals on) give
        // 12.0 rather than 18.0.
        return switch (effectiveParticleQuality())
        {
            case 0 -> 8.0D;
            case 1 -> 12.0D;
            default -> 18.0D;
        };
    }

    private SpinClientConfig()
    {
    }
}
