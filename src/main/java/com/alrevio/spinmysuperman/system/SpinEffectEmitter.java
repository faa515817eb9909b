/*
 * Builds the server-side visuals and sounds for spin actions: trails, launches, impacts, wall
 * rebounds, brakes, abilities and ejects. Each public entry point returns at once unless the
 * player's level is a ServerLevel. Otherwise it sends coloured SpinParticleOptions bursts and a
 * shockwave particle, plays a sound, and finally forwards an S2CSpinEventPacket through
 * SpinNetwork via event. The class holds no state, so calls may come in any order; colours and
 * styles come from the SpinCoreDefinition passed in. Ability visuals are chosen by matching the
 * ability id string and delegating to one of the private pattern builders.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinTrailType;
import com.alrevio.spinmysuperman.network.SpinNetwork;
import com.alrevio.spinmysuperman.network.packet.S2CSpinEventPacket;
import com.alrevio.spinmysuperman.particle.SpinParticleOptions;
import com.alrevio.spinmysuperman.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Static-only helper; the private constructor at the end keeps it from being instantiated.
 */
public final class SpinEffectEmitter {

    /**
     * Ground trail emitted on tick calls while spinning. It is throttled so it sends particles
     * only on grounded calls where f_19797_ is a multiple of 5. It sends no sound and no network
     * event.
     */
    public static void trail(ServerPlayer player, SpinData data, SpinCoreDefinition def) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Both guards must pass: the m_20096_ check and a counter value divisible by 5. Any other
        // call returns without emitting anything.
        if (!player.m_20096_() || player.f_19797_ % 5 != 0) {
            return;
        }

        // Maps the core's trail type to a particle style number; unlisted trail types get style 1.
        int style = groundStyle(def.trailType());
        Vec3 pos = player.m_20182_().m_82520_(0.0, 0.05, 0.0);
        // Normalises angular velocity so that 10 or more saturates at 1. For example, a velocity
        // of 5 gives a power of 0.5, and a velocity of 25 is clamped to 1.0.
        float power = Math.min(1.0F, data.angularVelocity() / 10.0F);
        // The outer min never lowers the result, so count is 2 when the state allows braking and 1
        // otherwise.
        int count = Math.min(2, data.state().canBrake() ? 2 : 1);
        double spread = 0.10 + power * 0.08;
        // With power 0.5 this sends a particle scale of 0.35+0.09=0.44 and lives of 10 ticks.
        // Spread is 0.14 horizontally and 0.02 vertically, and speed is 0.013.
        emit(level, style, def.secondaryColor(), 0.35F + power * 0.18F, 10, pos, count, spread, 0.02, spread, 0.01 + power * 0.006);
    }

    /**
     * RAINBOW_PRISM and BLADE_ARC share style 4, and NEON_TUBE and GLITCH_BAND share style 9.
     */
    private static int groundStyle(SpinTrailType trailType) {
        return switch (trailType) {
            case FROST_HELIX -> 5;
            case RAINBOW_PRISM -> 4;
            case NEON_TUBE, GLITCH_BAND -> 9;
            case SHADOW_SMEAR -> 7;
            case WATER_RIBBON -> 6;
            case SPARK_BURST -> 3;
            case DUST_CYCLONE -> 2;
            case BLADE_ARC -> 4;
            default -> 1;
        };
    }

    /**
     * Launch burst: two coloured particle layers at slightly different heights, then a 1.6-radius
     * shockwave, a sound and a LAUNCH event with a zero normal.
     */
    public static void launch(ServerPlayer player, SpinCoreDefinition def) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // The shockwave centre sits 0.08 above the feet, while the particle layers are raised 0.15
        // and 0.20.
        Vec3 at = player.m_20182_().m_82520_(0.0, 0.08, 0.0);
        level.m_8767_(SpinParticleOptions.fromRgb(1, def.primaryColor(), 0.85F, 16), player.m_20185_(), player.m_20186_() + 0.15, player.m_20189_(), 8, 0.22, 0.06, 0.22, 0.03);
        level.m_8767_(SpinParticleOptions.fromRgb(3, def.secondaryColor(), 0.42F, 12), player.m_20185_(), player.m_20186_() + 0.20, player.m_20189_(), 8, 0.18, 0.12, 0.18, 0.05);
        shockwave(level, at, 1.6F, 0.75F);

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12517_, SoundSource.PLAYERS, 1.0F, 1.15F);
        // The event uses the unraised player position and a fixed intensity of 0.80, not the
        // shockwave's 0.75.
        event(player, S2CSpinEventPacket.Type.LAUNCH, player.m_20182_(), Vec3.f_82478_, 0.80F, def.primaryColor());
    }

    /**
     * Contact effect on a struck entity; heavy raises particle counts, sizes, shockwave radius and
     * volume, and switches the sound and event type. The intensity argument is passed only into
     * the network event, not into the particles.
     */
    public static void impact(ServerPlayer player, LivingEntity target, Vec3 normal, float intensity, SpinCoreDefinition def, boolean heavy) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Particles are centred on the middle of the target's bounding box rather than its feet.
        Vec3 hit = target.m_20191_().m_82399_();
        int count = heavy ? 18 : 10;
        level.m_8767_(SpinParticleOptions.fromRgb(3, def.secondaryColor(), heavy ? 0.62F : 0.42F, heavy ? 16 : 12), hit.f_82479_, hit.f_82480_, hit.f_82481_, count, 0.18, 0.22, 0.18, 0.06);
        level.m_8767_(SpinParticleOptions.fromRgb(1, def.primaryColor(), heavy ? 0.90F : 0.55F, 14), hit.f_82479_, hit.f_82480_, hit.f_82481_, heavy ? 4 : 3, 0.06, 0.06, 0.06, 0.02);
        level.m_8767_(SpinParticleOptions.fromRgb(8, def.primaryColor(), heavy ? 0.48F : 0.34F, 10), hit.f_82479_, hit.f_82480_, hit.f_82481_, heavy ? 6 : 4, 0.12, 0.14, 0.12, 0.03);

        // The shockwave takes the target's horizontal position but the attacker's y, so the ring
        // lies at the attacker's foot level.
        shockwave(level, new Vec3(hit.f_82479_, player.m_20186_(), hit.f_82481_), heavy ? 1.8F : 1.2F, heavy ? 0.85F : 0.60F);

        // Heavy hits play a louder, lower sound (0.90 volume, 1.35 pitch) than light ones (0.65
        // volume, 1.70 pitch).
        level.m_5594_(null, BlockPos.m_274446_(hit), heavy ? SoundEvents.f_11668_ : SoundEvents.f_12314_, SoundSource.PLAYERS, heavy ? 0.90F : 0.65F, heavy ? 1.35F : 1.70F);
        // The event carries the bounding-box centre and the caller's normal, so clients get the
        // contact point rather than the player's position.
        event(player, heavy ? S2CSpinEventPacket.Type.HEAVY_CONTACT : S2CSpinEventPacket.Type.CONTACT, hit, normal, intensity, def.primaryColor());
    }

    /**
     * Wall rebound effect: block debris, two coloured layers and a ground shockwave, with a sound
     * taken from the struck block.
     */
    public static void wall(ServerPlayer player, Vec3 normal, SpinCoreDefinition def, float intensity) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Steps 0.45 against the given normal from the player's feet and then 0.7 up. For a normal
        // of (1,0,0) the sample point is (x-0.45, y+0.7, z).
        Vec3 hit = player.m_20182_().m_82549_(normal.m_82490_(-0.45)).m_82520_(0.0, 0.7, 0.0);
        // The block state at the sample point drives both the debris particles and the sound, so
        // an air block there yields air particles and air's sound type.
        BlockState state = level.m_8055_(BlockPos.m_274446_(hit));
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), hit.f_82479_, hit.f_82480_, hit.f_82481_, 18, 0.36, 0.50, 0.36, 0.14);
        level.m_8767_(SpinParticleOptions.fromRgb(3, def.secondaryColor(), 0.90F, 16), hit.f_82479_, hit.f_82480_, hit.f_82481_, 14, 0.24, 0.32, 0.24, 0.10);
        level.m_8767_(SpinParticleOptions.fromRgb(2, def.primaryColor(), 0.75F, 14), hit.f_82479_, hit.f_82480_, hit.f_82481_, 8, 0.20, 0.22, 0.20, 0.05);
        shockwave(level, player.m_20182_().m_82520_(0.0, 0.05, 0.0), 1.6F, 0.72F);
        // Plays the block's own sound type at a fixed volume of 1.1 and a low pitch of 0.75,
        // independent of intensity.
        level.m_5594_(null, BlockPos.m_274446_(hit), state.getSoundType(level, BlockPos.m_274446_(hit), player).m_56778_(), SoundSource.PLAYERS, 1.1F, 0.75F);
        event(player, S2CSpinEventPacket.Type.WALL_REBOUND, hit, normal, intensity, def.primaryColor());
    }

    /**
     * Brake burst. Emergency mode swaps the primary colour for a fixed colour, enlarges the first
     * layer and roughly doubles the particle counts. It also widens the shockwave from 2.2 to 3.2.
     */
    public static void brake(ServerPlayer player, SpinCoreDefinition def, boolean emergency) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        Vec3 at = player.m_20182_().m_82520_(0.0, 0.06, 0.0);
        level.m_8767_(SpinParticleOptions.fromRgb(1, emergency ? 0xFF6A26 : def.primaryColor(), emergency ? 1.7F : 1.15F, 22), player.m_20185_(), player.m_20186_() + 0.08, player.m_20189_(), emergency ? 20 : 12, 0.42, 0.06, 0.42, 0.09);
        // This middle layer always uses a fixed colour, whatever the core definition supplies.
        level.m_8767_(SpinParticleOptions.fromRgb(3, 0xFFD07A, 0.70F, 14), player.m_20185_(), player.m_20186_() + 0.12, player.m_20189_(), emergency ? 32 : 14, 0.40, 0.14, 0.40, 0.12);
        level.m_8767_(SpinParticleOptions.fromRgb(2, def.secondaryColor(), 0.65F, 16), player.m_20185_(), player.m_20186_() + 0.05, player.m_20189_(), emergency ? 12 : 6, 0.35, 0.08, 0.35, 0.04);
        shockwave(level, at, emergency ? 3.2F : 2.2F, emergency ? 1.0F : 0.80F);
        // The same sound is used for both modes; emergency is louder (1.2) and lower-pitched
        // (0.62).
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11998_, SoundSource.PLAYERS, emergency ? 1.2F : 0.75F, emergency ? 0.62F : 0.92F);
        event(player, emergency ? S2CSpinEventPacket.Type.EMERGENCY_BRAKE : S2CSpinEventPacket.Type.BRAKE, player.m_20182_(), Vec3.f_82478_, emergency ? 1.0F : 0.55F, def.primaryColor());
    }

    /**
     * Ability visual dispatcher. It first lays a ground shockwave, then picks a pattern by ability
     * id, then plays a sound and sends an ABILITY or ULTIMATE event. The style argument is used
     * only by the default branch.
     */
    public static void ability(ServerPlayer player, SpinCoreDefinition def, boolean ultimate, int style) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Selects the ultimate or active ability id from the core and compares it as its full
        // namespaced string, so ids must match the case labels exactly.
        String abilityId = (ultimate ? def.ultimateAbilityId() : def.activeAbilityId()).toString();
        // Scale, life and most radii and counts below have an ultimate variant roughly 1.5 to 2
        // times the normal one. For example, life is 34 ticks instead of 22.
        float scale = ultimate ? 1.60F : 1.10F;
        int life = ultimate ? 34 : 22;
        // Pattern origin is about chest height, 0.55 above the feet; the earth and bull cases
        // instead anchor their ground shapes near the feet.
        Vec3 origin = player.m_20182_().m_82520_(0.0, 0.55, 0.0);
        shockwave(level, player.m_20182_().m_82520_(0.0, 0.05, 0.0), ultimate ? 3.5F : 2.2F, ultimate ? 0.95F : 0.75F);

        // Each case groups an active id with its ultimate id, so both share one pattern and differ
        // only through the ultimate flag.
        switch (abilityId) {
            case "spinmysuperman:azure_dash", "spinmysuperman:azure_ultimate" ->
                spiralPattern(level, origin, 0, def.primaryColor(), scale, life, ultimate ? 24 : 12, ultimate ? 2.8 : 1.7, 1.25);
            case "spinmysuperman:crimson_charge", "spinmysuperman:crimson_roar" -> {
                ringPattern(level, origin, 3, def.primaryColor(), scale, life, ultimate ? 28 : 14, ultimate ? 2.7 : 1.6, 0.0);
                crossPattern(level, origin, 8, def.secondaryColor(), scale * 0.75F, life - 3, ultimate ? 4.0 : 2.3);
            }
            case "spinmysuperman:earth_guard", "spinmysuperman:earth_quake" -> {
                squarePattern(level, player.m_20182_().m_82520_(0.0, 0.08, 0.0), 2, def.primaryColor(), scale, life, ultimate ? 3.2 : 1.8);
                ringPattern(level, player.m_20182_().m_82520_(0.0, 0.16, 0.0), 4, def.secondaryColor(), scale * 0.62F, life, ultimate ? 20 : 10, ultimate ? 2.5 : 1.4, 0.0);
            }
            case "spinmysuperman:thunder_zigzag", "spinmysuperman:thunder_dive" ->
                zigzagPattern(level, player, def, ultimate, scale, life);
            case "spinmysuperman:rainbow_prism", "spinmysuperman:rainbow_overdrive" ->
                rainbowPattern(level, origin, scale, life, ultimate);
            case "spinmysuperman:shark_pull", "spinmysuperman:shark_vortex" -> {
                spiralPattern(level, origin, 6, def.primaryColor(), scale, life, ultimate ? 28 : 14, ultimate ? 3.2 : 1.8, ultimate ? 1.8 : 0.9);
                forwardPattern(level, player, 8, def.secondaryColor(), scale * 0.72F, life - 4, ultimate ? 4.5 : 2.5, ultimate ? 14 : 8);
            }
            case "spinmysuperman:frost_trail", "spinmysuperman:frost_endurance" ->
                snowflakePattern(level, origin, def, scale, life, ultimate);
            case "spinmysuperman:bull_charge", "spinmysuperman:bull_quake" -> {
                forwardPattern(level, player, 2, def.primaryColor(), scale, life, ultimate ? 5.0 : 3.0, ultimate ? 18 : 10);
                ringPattern(level, player.m_20182_().m_82520_(0.0, 0.08, 0.0), 3, def.secondaryColor(), scale * 0.66F, life, ultimate ? 22 : 10, ultimate ? 2.8 : 1.5, 0.0);
            }
            case "spinmysuperman:butterfly_swap", "spinmysuperman:butterfly_mirage" ->
                butterflyPattern(level, origin, def, scale, life, ultimate);
            case "spinmysuperman:wolf_mark", "spinmysuperman:wolf_corridor" ->
                bladeCorridor(level, player, def, scale, life, ultimate);
            case "spinmysuperman:tidal_counter", "spinmysuperman:tidal_reverse" -> {
                ringPattern(level, origin.m_82520_(0.0, -0.2, 0.0), 6, def.primaryColor(), scale, life, ultimate ? 30 : 16, ultimate ? 3.0 : 1.7, 0.0);
                ringPattern(level, origin.m_82520_(0.0, 0.35, 0.0), 6, def.secondaryColor(), scale * 0.72F, life, ultimate ? 24 : 12, ultimate ? 2.2 : 1.2, Math.PI / 12.0);
            }
            case "spinmysuperman:neon_blink", "spinmysuperman:neon_overload" ->
                glitchColumns(level, origin, def, scale, life, ultimate);
            // Any unmatched id falls back to a plain scattered burst using the caller's style, 18
            // particles normally or 36 for an ultimate.
            default ->
                level.m_8767_(SpinParticleOptions.fromRgb(style, def.primaryColor(), scale, life), player.m_20185_(), player.m_20186_() + 0.7, player.m_20189_(), ultimate ? 36 : 18, 0.70, 0.60, 0.70, 0.12);
        }

        level.m_5594_(null, player.m_20183_(), ultimate ? SoundEvents.f_12376_ : SoundEvents.f_11736_, SoundSource.PLAYERS, ultimate ? 1.15F : 0.75F, ultimate ? 0.72F : 1.45F);
        event(player, ultimate ? S2CSpinEventPacket.Type.ULTIMATE : S2CSpinEventPacket.Type.ABILITY, player.m_20182_(), Vec3.f_82478_, ultimate ? 1.0F : 0.65F, def.primaryColor());
    }

    /**
     * Draws a fixed 28-point ring of radius 2.2 with the given style and colour, plus a shockwave.
     * It sends no sound or network event.
     */
    public static void debugBurst(ServerPlayer player, int style, int color) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        ringPattern(level, player.m_20182_().m_82520_(0.0, 0.80, 0.0), style, color, 1.15F, 24, 28, 2.2, 0.0);
        shockwave(level, player.m_20182_().m_82520_(0.0, 0.05, 0.0), 2.6F, 0.90F);
    }

    /**
     * Thin wrapper that sends one batch of styled particles at a point, with the given count,
     * per-axis spread and speed.
     */
    private static void emit(ServerLevel level, int style, int color, float scale, int lifeTicks, Vec3 pos, int count, double xSpread, double ySpread, double zSpread, double speed) {
        level.m_8767_(SpinParticleOptions.fromRgb(style, color, scale, lifeTicks), pos.f_82479_, pos.f_82480_, pos.f_82481_, count, xSpread, ySpread, zSpread, speed);
    }

    // With a count of 0 the offset arguments are passed through as radius and opacity.
    private static void shockwave(ServerLevel level, Vec3 center, float radius, float intensity) {
        // Centre is lifted 0.04 above the given point. The final speed argument of 1.0 is sent
        // along with the radius and opacity values.
        level.m_8767_(ModParticles.SPIN_SHOCKWAVE.get(), center.f_82479_, center.f_82480_ + 0.04, center.f_82481_, 0, radius, intensity, 0.0, 1.0);
    }

    /**
     * Evenly spaced circle in the horizontal plane. Each particle is sent with count 1, so the
     * three offset values act as an outward velocity of 0.035 plus a small 0.012 lift. With 14
     * points the angular step is 2π/14, and rotation shifts every point by the same angle.
     */
    private static void ringPattern(ServerLevel level, Vec3 origin, int style, int color, float scale, int life, int points, double radius, double rotation) {
        for (int index = 0; index < points; index++) {
            double angle = rotation + Math.PI * 2.0 * index / points;
            Vec3 pos = origin.m_82520_(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius);
            Vec3 vel = new Vec3(Math.cos(angle) * 0.035, 0.012, Math.sin(angle) * 0.035);
            level.m_8767_(SpinParticleOptions.fromRgb(style, color, scale, life), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, vel.f_82479_, vel.f_82480_, vel.f_82481_, 0.0);
        }
    }

    /**
     * Rising spiral whose radius grows from a quarter of the given radius to the full radius while
     * the height runs from -height/2 to +height/2 around the origin.
     */
    private static void spiralPattern(ServerLevel level, Vec3 origin, int style, int color, float scale, int life, int points, double radius, double height) {
        for (int index = 0; index < points; index++) {
            // Normalises the index to 0..1 inclusive. The max guard keeps a single point from
            // dividing by zero, giving t=0 in that case.
            double t = (double) index / Math.max(1, points - 1);
            // More than 18 points sweep 5π (two and a half turns); otherwise the spiral sweeps 3π
            // (one and a half turns).
            double angle = t * Math.PI * (points > 18 ? 5.0 : 3.0);
            double r = radius * (0.25 + t * 0.75);
            Vec3 pos = origin.m_82520_(Math.cos(angle) * r, (t - 0.5) * height, Math.sin(angle) * r);
            // Particle scale grows along the spiral from 65% to 100% of the given scale.
            level.m_8767_(SpinParticleOptions.fromRgb(style, color, scale * (0.65F + (float) t * 0.35F), life), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.015, 0.0, 0.0);
        }
    }

    /**
     * Four arms at right angles, six particles each. Points sit at length/6 up to length from the
     * origin and rise 0.06 per step, so the outer tip is 0.36 higher.
     */
    private static void crossPattern(ServerLevel level, Vec3 origin, int style, int color, float scale, int life, double length) {
        for (int arm = 0; arm < 4; arm++) {
            double angle = arm * Math.PI * 0.5;
            for (int index = 1; index <= 6; index++) {
                double distance = length * index / 6.0;
                Vec3 pos = origin.m_82520_(Math.cos(angle) * distance, 0.06 * index, Math.sin(angle) * distance);
                level.m_8767_(SpinParticleOptions.fromRgb(style, color, scale, life), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * Outline of a horizontal square with side 2*half around the origin, drawn with 9 positions
     * per edge.
     */
    private static void squarePattern(ServerLevel level, Vec3 origin, int style, int color, float scale, int life, double half) {
        int steps = 8;
        for (int index = 0; index <= steps; index++) {
            // t runs from -half to +half in 8 equal steps. With half 1.8 the steps are 0.45 apart,
            // and each corner is reached by two edges.
            double t = -half + (half * 2.0 * index / steps);
            Vec3[] points = {
                    origin.m_82520_(t, 0.0, -half),
                    origin.m_82520_(t, 0.0, half),
                    origin.m_82520_(-half, 0.0, t),
                    origin.m_82520_(half, 0.0, t)
            };
            for (Vec3 pos : points) {
                level.m_8767_(SpinParticleOptions.fromRgb(style, color, scale, life), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.02, 0.0, 0.0);
            }
        }
    }

    /**
     * Line of particles ahead of the player along the horizontal yaw direction, from length/points
     * out to length. Each particle drifts forward at 0.03.
     */
    private static void forwardPattern(ServerLevel level, ServerPlayer player, int style, int color, float scale, int life, double length, int points) {
        Vec3 forward = VecUtil.horizontalDirection(player.m_146908_());
        // Rotates the horizontal forward vector by 90 degrees in the xz plane to get a sideways
        // axis.
        Vec3 side = new Vec3(forward.f_82481_, 0.0, -forward.f_82479_);
        for (int index = 1; index <= points; index++) {
            double t = length * index / points;
            // Odd indices shift -0.18 sideways and even ones +0.18, so consecutive points
            // alternate around the centre line.
            double lateral = ((index & 1) == 0 ? 1.0 : -1.0) * 0.18;
            Vec3 pos = player.m_20182_().m_82520_(0.0, 0.55 + index * 0.025, 0.0).m_82549_(forward.m_82490_(t)).m_82549_(side.m_82490_(lateral));
            level.m_8767_(SpinParticleOptions.fromRgb(style, color, scale, life), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, forward.f_82479_ * 0.03, 0.0, forward.f_82481_ * 0.03, 0.0);
        }
    }

    /**
     * Zigzag of style-3 particles that climbs 0.08 per point while moving forward. Colours
     * alternate between primary and secondary with the sideways side.
     */
    private static void zigzagPattern(ServerLevel level, ServerPlayer player, SpinCoreDefinition def, boolean ultimate, float scale, int life) {
        Vec3 forward = VecUtil.horizontalDirection(player.m_146908_());
        Vec3 side = new Vec3(forward.f_82481_, 0.0, -forward.f_82479_);
        int points = ultimate ? 20 : 11;
        for (int index = 0; index < points; index++) {
            // Forward step is 0.28 normally (11 points, last at 2.8) or 0.34 for ultimates (20
            // points, last at 6.46).
            double t = index * (ultimate ? 0.34 : 0.28);
            // Sideways offset alternates at ±0.44 normally or ±0.715 for ultimates.
            double lateral = ((index & 1) == 0 ? 0.55 : -0.55) * (ultimate ? 1.3 : 0.8);
            Vec3 pos = player.m_20182_().m_82520_(0.0, 0.30 + index * 0.08, 0.0).m_82549_(forward.m_82490_(t)).m_82549_(side.m_82490_(lateral));
            level.m_8767_(SpinParticleOptions.fromRgb(3, (index & 1) == 0 ? def.primaryColor() : def.secondaryColor(), scale, life), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Wavy loop that cycles through a fixed seven-colour palette, ignoring the core's colours.
     * With 21 points the palette repeats three times; with 35 it repeats five times.
     */
    private static void rainbowPattern(ServerLevel level, Vec3 origin, float scale, int life, boolean ultimate) {
        int[] colors = {0xFF595E, 0xFFCA3A, 0x8AC926, 0x1982C4, 0x6A4C93, 0xFF55D5, 0xF8F9FA};
        int points = ultimate ? 35 : 21;
        for (int index = 0; index < points; index++) {
            double angle = Math.PI * 2.0 * index / points;
            // Radius wobbles by ±0.24 with three lobes around the loop, while the height below
            // rises and falls twice per lap by up to 0.45.
            double radius = (ultimate ? 2.8 : 1.7) + Math.sin(angle * 3.0) * 0.24;
            Vec3 pos = origin.m_82520_(Math.cos(angle) * radius, Math.sin(angle * 2.0) * 0.45, Math.sin(angle) * radius);
            level.m_8767_(SpinParticleOptions.fromRgb(4, colors[index % colors.length], scale, life), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.01, 0.0, 0.0);
        }
    }

    /**
     * Six straight arms 60 degrees apart, with 6 points each or 9 for ultimates, reaching out to
     * the full radius.
     */
    private static void snowflakePattern(ServerLevel level, Vec3 origin, SpinCoreDefinition def, float scale, int life, boolean ultimate) {
        int arms = 6;
        double radius = ultimate ? 3.2 : 1.8;
        for (int arm = 0; arm < arms; arm++) {
            double angle = arm * Math.PI * 2.0 / arms;
            for (int index = 1; index <= (ultimate ? 9 : 6); index++) {
                double distance = radius * index / (ultimate ? 9.0 : 6.0);
                // Height steps through 0, 0.06 and 0.12 by index modulo 3, giving each arm a small
                // ripple.
                Vec3 pos = origin.m_82520_(Math.cos(angle) * distance, (index % 3) * 0.06, Math.sin(angle) * distance);
                // Even indices use style 5 and the primary colour, odd ones style 4 and the
                // secondary colour.
                level.m_8767_(SpinParticleOptions.fromRgb(index % 2 == 0 ? 5 : 4, index % 2 == 0 ? def.primaryColor() : def.secondaryColor(), scale, life), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * Two mirrored wings, side -1 in the primary colour and +1 in the secondary. Offsets are
     * applied along the world x and z axes, not the player's facing.
     */
    private static void butterflyPattern(ServerLevel level, Vec3 origin, SpinCoreDefinition def, float scale, int life, boolean ultimate) {
        int points = ultimate ? 26 : 14;
        for (int side = -1; side <= 1; side += 2) {
            for (int index = 0; index < points; index++) {
                double t = (double) index / Math.max(1, points - 1);
                // Wing width follows sin(tπ), so each wing is zero at both ends and widest at
                // t=0.5: 1.7, or 2.8 for ultimates.
                double wing = side * Math.sin(t * Math.PI) * (ultimate ? 2.8 : 1.7);
                double forward = (t - 0.5) * (ultimate ? 3.0 : 1.8);
                // Vertical offset completes one full sine wave along each wing, peaking at ±0.55.
                double yy = Math.sin(t * Math.PI * 2.0) * 0.55;
                Vec3 pos = origin.m_82520_(wing, yy, forward);
                level.m_8767_(SpinParticleOptions.fromRgb(7, side < 0 ? def.primaryColor() : def.secondaryColor(), scale, life), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * Two walls of style-8 particles on either side of the player's forward path, drifting forward
     * at 0.04.
     */
    private static void bladeCorridor(ServerLevel level, ServerPlayer player, SpinCoreDefinition def, float scale, int life, boolean ultimate) {
        Vec3 forward = VecUtil.horizontalDirection(player.m_146908_());
        Vec3 side = new Vec3(forward.f_82481_, 0.0, -forward.f_82479_);
        int rows = ultimate ? 10 : 6;
        for (int row = 1; row <= rows; row++) {
            // Rows are spaced 0.45 ahead (0.55 for ultimates). The walls spread apart as they go:
            // at row 1 each side is 0.53 out, at row 6 it is 0.93 out.
            double distance = row * (ultimate ? 0.55 : 0.45);
            for (int s = -1; s <= 1; s += 2) {
                // Height cycles through 0.35, 0.61 and 0.87 by row modulo 3.
                Vec3 pos = player.m_20182_().m_82520_(0.0, 0.35 + (row % 3) * 0.26, 0.0)
                        .m_82549_(forward.m_82490_(distance))
                        .m_82549_(side.m_82490_(s * (0.45 + row * 0.08)));
                level.m_8767_(SpinParticleOptions.fromRgb(8, s < 0 ? def.primaryColor() : def.secondaryColor(), scale, life), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, forward.f_82479_ * 0.04, 0.0, forward.f_82481_ * 0.04, 0.0);
            }
        }
    }

    /**
     * Ring of short vertical stacks of style-9 particles around the origin. There are 8 columns of
     * 3 points, or 16 columns of 5 for ultimates, 0.42 apart starting 0.4 below the origin.
     */
    private static void glitchColumns(ServerLevel level, Vec3 origin, SpinCoreDefinition def, float scale, int life, boolean ultimate) {
        int columns = ultimate ? 16 : 8;
        for (int index = 0; index < columns; index++) {
            double angle = Math.PI * 2.0 * index / columns;
            double radius = ultimate ? 2.7 : 1.55;
            for (int vertical = 0; vertical < (ultimate ? 5 : 3); vertical++) {
                // Jitter alternates with the parity of column plus level. It is added to the x
                // radius and subtracted from the z radius, giving a staggered look; the same
                // parity alternates the colour.
                double jitter = ((index + vertical) & 1) == 0 ? 0.18 : -0.18;
                Vec3 pos = origin.m_82520_(Math.cos(angle) * (radius + jitter), -0.4 + vertical * 0.42, Math.sin(angle) * (radius - jitter));
                level.m_8767_(SpinParticleOptions.fromRgb(9, ((index + vertical) & 1) == 0 ? def.primaryColor() : def.secondaryColor(), scale, life), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * Sends only an EJECT network event at full intensity; no particles or sound are produced on
     * the server.
     */
    public static void eject(ServerPlayer player, SpinCoreDefinition def, Vec3 normal) {
        event(player, S2CSpinEventPacket.Type.EJECT, player.m_20182_(), normal, 1.0F, def.primaryColor());
    }

    /**
     * Packs the position, the normal (narrowed to floats), a data value and a colour, together
     * with the player's entity id from m_19879_, into an S2CSpinEventPacket and hands it to
     * SpinNetwork.event.
     */
    private static void event(ServerPlayer player, S2CSpinEventPacket.Type type, Vec3 pos, Vec3 normal, float data, int color) {
        SpinNetwork.event(player, new S2CSpinEventPacket(type, player.m_19879_(), pos.f_82479_, pos.f_82480_, pos.f_82481_, (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_, data, color));
    }

    private SpinEffectEmitter() {
    }
}
