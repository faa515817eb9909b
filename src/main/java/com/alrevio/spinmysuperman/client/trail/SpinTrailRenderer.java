/*
 * Draws spin trails in the world each frame from the sample buffers and impacts that
 * SpinTrailManager holds, and draws a flat 2D preview of a trail profile for a GUI. render first
 * picks the entities that are close enough and have usable samples, and packs each one into a
 * PreparedTrail. It then runs five drawPass calls in a fixed order: movement ribbons, ground
 * traces, contact rings, dragon effects and impact marks. Each pass opens and closes the shared
 * SPIN_TRAIL batch. Every shape is built from camera-relative quads made by addRibbonSegment and
 * addQuad. render sets renderGameTime first, and every fade reads it; renderGroundTrace sets
 * renderingGround so that renderPathVariable uses the longer ground fade.
 */
package com.alrevio.spinmysuperman.client.trail;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.alrevio.spinmysuperman.client.render.ModRenderTypes;
import com.alrevio.spinmysuperman.config.SpinClientConfig;
import com.alrevio.spinmysuperman.core.SpinBodyPose;
import com.alrevio.spinmysuperman.core.SpinContactSurface;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinTrailProfile;
import com.alrevio.spinmysuperman.core.SpinTrailType;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobDataAccess;
import com.alrevio.spinmysuperman.spinmob.system.DragonHelixGeometry;
import com.alrevio.spinmysuperman.spinmob.system.DragonSpinGeometry;
import com.alrevio.spinmysuperman.spinmob.system.DragonWorldAxisGeometry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class SpinTrailRenderer {
    private static final double TWO_PI = Math.PI * 2.0;
    /**
     * Upper limit on samples per trail; clampSamples keeps only the newest 128.
     */
    private static final int MAX_SAMPLES = 128;
    /**
     * Squared form of 64, so it can be compared against squared distances without a square root.
     */
    private static final double MAX_ENTITY_DIST_SQR = 64.0 * 64.0;
    /**
     * Squared limit used by isReasonable; any point or vertex at or beyond this squared distance
     * from the camera is dropped.
     */
    private static final double MAX_VERTEX_DIST_SQR = 4096.0 * 4096.0;
    /**
     * Squared length below which a vector counts as zero; it guards normalising and rejects
     * segments of zero length.
     */
    private static final double MIN_LEN_SQR = 1.0E-8;

    /**
     * One buffer source built once with a 1536-byte builder and reused by every pass of every
     * frame. Because it is static and shared, all drawing through it has to happen on one thread.
     */
    private static final MultiBufferSource.BufferSource TRAIL_SOURCE = MultiBufferSource.m_109898_(new BufferBuilder(1536));
    /**
     * Game time captured at the start of render. sampleFade, interpolatedSamples and the zone fade
     * measure sample ages against it, so between frames it holds the value from the last frame.
     */
    private static long renderGameTime;
    /**
     * True only while renderGroundTrace runs; renderPathVariable passes it to sampleFade, which
     * then uses the 48-tick ground lifetime.
     */
    private static boolean renderingGround;
    /**
     * Cleared at the start of render and set only at its end, so any early return leaves it false
     * for that frame.
     */
    private static boolean lastFrameDrewTrails;

    public static boolean lastFrameDrewTrails() {
        return lastFrameDrewTrails;
    }

    /**
     * Collects the visible trails first and draws them afterwards, so each of the five passes
     * walks the same prepared list. The passes run in the order the drawPass calls appear.
     */
    public static void render(PoseStack poseStack, Camera camera, float partialTick) {
        // Reset before the early returns so that a frame which draws nothing reports false.
        lastFrameDrewTrails = false;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        Vec3 cam = camera.m_90583_();
        // A non-finite camera position would make every camera-relative vertex invalid, so the
        // whole frame is skipped.
        if (!isFinite(cam)) {
            return;
        }
        // Read once per frame so every fade in the frame uses the same reference time.
        renderGameTime = minecraft.f_91073_.m_46467_();
        // Copies the entries before sorting, so the manager's own map keeps its order.
        List<Map.Entry<Integer, SpinTrailBuffer>> ordered = new ArrayList<Map.Entry<Integer, SpinTrailBuffer>>(SpinTrailManager.buffers().entrySet());
        // An id whose entity is not found gets Double.MAX_VALUE. After the reversal it sorts
        // first, and the loop below then skips it. Among real entities the reversed order draws
        // farther trails before nearer ones in every pass.
        ordered.sort(Comparator.comparingDouble((Map.Entry<Integer, SpinTrailBuffer> candidate) -> {
                    Entity found = minecraft.f_91073_.m_6815_((int) candidate.getKey());
                    return found == null ? Double.MAX_VALUE : found.m_20238_(cam);
                }).reversed());
        List<PreparedTrail> prepared = new ArrayList<PreparedTrail>();
        for (Map.Entry<Integer, SpinTrailBuffer> entry : ordered) {
            Entity entity = minecraft.f_91073_.m_6815_(entry.getKey());
            // Entities farther than 64 blocks from the camera are skipped; the check compares
            // squared distances.
            if (entity == null || entity.m_20238_(cam) > MAX_ENTITY_DIST_SQR) {
                continue;
            }
            // Order matters here. The newest sample is moved to the entity's position for this
            // partial tick, the list is trimmed to the newest 128 samples, and only then are
            // non-finite samples removed. Trimming keeps the tail, so the moved sample survives.
            List<SpinTrailSample> list = clampSamples(interpolatedSamples(entry.getValue().ordered(), entity, partialTick));
            list = finiteSamples(list);
            // A ribbon needs at least one segment, which takes two points.
            if (list.size() < 2) {
                continue;
            }
            SpinTrailSample latest = list.get(list.size() - 1);
            // Repeats the finite check on the newest sample, because its angular velocity and
            // position drive the alpha boost and every anchored shape below.
            if (!Float.isFinite(latest.angularVelocity()) || !isFinite(latest.position())) {
                continue;
            }
            // Only the local player's own trail, and only when the camera-type check passes, takes
            // its alpha from the config; every other trail starts at 1.
            float alphaMultiplier = entity == minecraft.f_91074_ && minecraft.f_91066_.m_92176_().m_90612_()
                    ? SpinClientConfig.effectiveFirstPersonTrailAlpha()
                    : 1.0F;
            float lifeAlpha = sampleFade(latest, false);
            // Angular velocity up to 6 adds nothing. Above 6 the boost rises by 1/6 per unit and
            // is capped at 0.35: at 7.2 it adds 0.2, and from 8.1 upward it adds 0.35, so alpha
            // can grow by at most 35 percent. Alphas above 1 are later clamped to 255 in
            // withAlpha.
            float speedBoost = Mth.m_14036_((latest.angularVelocity() - 6.0F) / 6.0F, 0.0F, 0.35F);
            alphaMultiplier *= 1.0F + speedBoost;
            // Rings need detail level 2 or more. Other players' rings also depend on the config
            // flag, while non-player entities and the local player always qualify.
            boolean showContactRing = latest.detailLevel() >= 2 && (!(entity instanceof Player) || entity == minecraft.f_91074_ || SpinClientConfig.SHOW_OTHER_PLAYER_RINGS.get());
            // With the compat throttle on, the local player's own ring is hidden in the camera
            // mode checked above, even when detail would allow it.
            if (entity == minecraft.f_91074_
                    && minecraft.f_91066_.m_92176_().m_90612_()
                    && SpinClientConfig.useCompatVisualThrottle()) {
                showContactRing = false;
            }
            // The movement and ring alpha includes the newest sample's life fade. groundAlpha
            // leaves it out, because ground segments fade per sample over the longer ground
            // lifetime.
            prepared.add(new PreparedTrail(entity, list, latest, alphaMultiplier * lifeAlpha, alphaMultiplier, showContactRing));
        }

        MultiBufferSource.BufferSource source = TRAIL_SOURCE;
        // Pass 1: the main movement ribbons for every prepared trail.
        drawPass(source, buffer -> {
            for (PreparedTrail trail : prepared) {
                renderMovementGeometry(buffer, cam, trail.list(), trail.latest(), trail.alpha());
            }
        });
        // Pass 2: ground traces, only at detail 1 or more and only for cosmetic tier 1 or more or
        // boss samples.
        drawPass(source, buffer -> {
            for (PreparedTrail trail : prepared) {
                if (trail.latest().detailLevel() >= 1
                        && (trail.latest().cosmeticTier() >= 1 || trail.latest().boss())) {
                    renderGroundTrace(buffer, cam, trail.list(), trail.latest(), trail.groundAlpha());
                }
            }
        });
        // Pass 3: contact rings, which were decided while preparing.
        drawPass(source, buffer -> {
            for (PreparedTrail trail : prepared) {
                if (trail.showContactRing()) {
                    renderContactShape(buffer, cam, trail.latest(), trail.alpha());
                }
            }
        });
        // Pass 4: a dragon gets its breath helix only when it also has a prepared trail, and its
        // world-axis ring only in phase 3. Zone histories are drawn once per frame whatever the
        // list holds.
        drawPass(source, buffer -> {
            for (PreparedTrail trail : prepared) {
                Entity trailEntity = trail.entity();
                if (trailEntity instanceof EnderDragon dragon) {
                    SpinMobDataAccess.get(dragon).ifPresent((SpinMobData data) -> {
                        renderDragonBreathHelix(buffer, cam, dragon, data, partialTick);
                        if (data.phase() == 3) {
                            renderWorldAxisHazard(buffer, cam, dragon, data);
                        }
                    });
                }
            }
            renderDragonZoneHistories(buffer, cam);
        });
        drawPass(source, buffer -> {
            // Sorted on a copy so the manager's impact list is not reordered. Non-finite positions
            // sort first after the reversal and are then skipped by isReasonable.
            List<SpinTrailImpact> orderedImpacts = new ArrayList<SpinTrailImpact>(SpinTrailManager.impacts());
            orderedImpacts.sort(Comparator.comparingDouble((SpinTrailImpact trailImpact) -> {
                        if (!isFinite(trailImpact.position())) {
                            return Double.MAX_VALUE;
                        }
                        return trailImpact.position().m_82557_(cam);
                    }).reversed());
            for (SpinTrailImpact impact : orderedImpacts) {
                if (!isReasonable(impact.position(), cam)) {
                    continue;
                }
                renderImpactSlice(buffer, cam, impact);
            }
        });
        // Only prepared trails and pending impacts count; dragon helices and zone histories alone
        // leave this false.
        lastFrameDrewTrails = !prepared.isEmpty() || !SpinTrailManager.impacts().isEmpty();
    }

    /**
     * Fetches the SPIN_TRAIL buffer, lets the consumer write into it, and then closes that batch,
     * so each pass reaches the screen before the next begins. A RuntimeException ends only the
     * current pass; later passes still run because the closing step sits in finally.
     */
    private static void drawPass(MultiBufferSource.BufferSource source, Consumer<VertexConsumer> draw) {
        try {
            draw.accept(source.m_6299_(ModRenderTypes.SPIN_TRAIL));
        } catch (RuntimeException ignored) {
            // A failed pass is dropped; the batch is still closed below.
        } finally {
            try {
                source.m_109912_(ModRenderTypes.SPIN_TRAIL);
            } catch (RuntimeException ignored) {
                // Closing a broken batch may fail as well; nothing more to do.
            }
        }
    }

    /**
     * A null vector counts as not finite, so every caller also rejects null through this check.
     */
    private static boolean isFinite(Vec3 value) {
        return value != null
                && Double.isFinite(value.f_82479_)
                && Double.isFinite(value.f_82480_)
                && Double.isFinite(value.f_82481_);
    }

    /**
     * Both points must be finite, and they must lie strictly closer than 4096 blocks; the check
     * compares squared distances.
     */
    private static boolean isReasonable(Vec3 value, Vec3 cam) {
        return isFinite(value)
                && isFinite(cam)
                && value.m_82557_(cam) < MAX_VERTEX_DIST_SQR;
    }

    /**
     * Widths are half-widths, because addRibbonSegment offsets both edges by this amount, so a
     * value of 32 gives a ribbon 64 wide. Zero, negative and NaN values are rejected.
     */
    private static boolean isValidWidth(float width) {
        return Float.isFinite(width) && width > 0.0F && width <= 32.0F;
    }

    /**
     * On failure it returns the fallback instance itself. turnFactor and addRibbonSegment rely on
     * this: they pass Vec3.f_82478_ and compare with == to detect a vector that could not be
     * normalised.
     */
    private static Vec3 safeNormalize(Vec3 value, Vec3 fallback) {
        if (!isFinite(value) || value.m_82556_() < MIN_LEN_SQR) {
            return fallback;
        }
        Vec3 normalized = value.m_82541_();
        return isFinite(normalized) ? normalized : fallback;
    }

    /**
     * Keeps the newest MAX_SAMPLES samples from the end of the list; 200 samples become indices 72
     * to 199. A list that is short enough is returned as the same list, not copied.
     */
    private static List<SpinTrailSample> clampSamples(List<SpinTrailSample> source) {
        if (source.size() <= MAX_SAMPLES) {
            return source;
        }
        return new ArrayList<SpinTrailSample>(source.subList(source.size() - MAX_SAMPLES, source.size()));
    }

    /**
     * Removes null samples and samples whose position, angular velocity or yaw is not finite.
     * Other fields, such as motion and contact point, are not checked here and are guarded where
     * they are used.
     */
    private static List<SpinTrailSample> finiteSamples(List<SpinTrailSample> source) {
        List<SpinTrailSample> result = new ArrayList<SpinTrailSample>(source.size());
        for (SpinTrailSample sample : source) {
            if (sample != null
                    && isFinite(sample.position())
                    && Float.isFinite(sample.angularVelocity())
                    && Float.isFinite(sample.yaw())) {
                result.add(sample);
            }
        }
        return result;
    }

    /**
     * Returns a copy of the list in which only the newest sample may change. If that sample is at
     * most 2 ticks older than renderGameTime, its position is replaced by the entity's position
     * blended by partialTick and raised by half of m_20206_(). For example, at render time 100 a
     * sample from tick 98 is moved, while one from tick 97 stays where it was recorded.
     */
    private static List<SpinTrailSample> interpolatedSamples(List<SpinTrailSample> source, Entity entity, float partialTick) {
        List<SpinTrailSample> result = new ArrayList<SpinTrailSample>(source);
        if (result.isEmpty()) {
            return result;
        }
        SpinTrailSample latest = result.get(result.size() - 1);
        // A newer sample gives a negative difference, which also passes, so a sample stamped ahead
        // of the render time is still moved to the entity.
        if (renderGameTime - latest.gameTime() <= 2L) {
            double x = Mth.m_14139_((double) partialTick, entity.f_19854_, entity.m_20185_());
            double y = Mth.m_14139_((double) partialTick, entity.f_19855_, entity.m_20186_()) + (double) entity.m_20206_() * 0.5;
            double z = Mth.m_14139_((double) partialTick, entity.f_19856_, entity.m_20189_());
            result.set(result.size() - 1, latest.withPosition(new Vec3(x, y, z)));
        }
        return result;
    }

    /**
     * Boss samples and cosmetic tier 2 or above use the profile's shape; lower tiers use the
     * simpler trailType styles. A boost stripe and a cross slash may then be added on top of
     * either.
     */
    private static void renderMovementGeometry(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailSample latest, float alphaMultiplier) {
        SpinTrailProfile profile = latest.trailProfile();
        boolean fullProfile = latest.boss() || latest.cosmeticTier() >= 2;
        if (!fullProfile) {
            renderByTrailType(buffer, cam, list, latest, alphaMultiplier);
        } else {
            switch (profile.shape()) {
                case DOUBLE_HELIX ->
                        renderDoubleHelix(buffer, cam, list, latest, alphaMultiplier, profile.amplitude(), profile.width(), profile.frequency());
                case LION_CLAWS -> renderLionClaws(buffer, cam, list, latest, alphaMultiplier);
                case SEGMENTED_HEAVY ->
                        renderSegmentedHeavy(buffer, cam, list, latest, alphaMultiplier, Math.max(0.12F, profile.width()), Math.max(1, profile.segmented() ? 3 : 1));
                case WING_STREAMS -> renderWingStreams(buffer, cam, list, latest, alphaMultiplier);
                case PRISM_SEGMENTS -> renderPrismSegments(buffer, cam, list, latest, alphaMultiplier);
                case CRESCENT_WATER -> renderCrescentWater(buffer, cam, list, latest, alphaMultiplier);
                case WEDGE -> renderWedge(buffer, cam, list, latest, alphaMultiplier);
                case BUTTERFLY_WINGS -> renderButterflyWings(buffer, cam, list, latest, alphaMultiplier);
                case WOLF_BLADE -> renderWolfBlade(buffer, cam, list, latest, alphaMultiplier);
                case COUNTER_FLOW -> renderCounterFlow(buffer, cam, list, latest, alphaMultiplier);
                case GLITCH_STEPS -> renderGlitchPath(buffer, cam, list, latest, alphaMultiplier);
                case SPARK_SEGMENTS -> renderSparkSegments(buffer, cam, list, latest, alphaMultiplier);
                default -> renderByTrailType(buffer, cam, list, latest, alphaMultiplier);
            }
        }
        // Boosting adds a thin, brightened stripe 0.02 above the path at a low alpha.
        if (latest.boosting()) {
            renderPath(
                    buffer,
                    cam,
                    transformedPath(list, 0.0F, 0.02F, 0.0F, 0.0F, 0.0F),
                    list,
                    0.035F,
                    brighten(latest.primaryColor(), 0.58F),
                    brighten(latest.secondaryColor(), 0.34F),
                    0.16F * alphaMultiplier,
                    0,
                    false,
                    false
            );
        }
        // The cross slash needs all three conditions at once: tier 3, linear speed above 0.52, and
        // a turn sharper than 0.18 in turnFactor's units.
        if (latest.cosmeticTier() >= 3 && latest.linearSpeed() > 0.52F && turnFactor(list) > 0.18F) {
            renderCrossSlash(buffer, cam, latest, alphaMultiplier * 0.75F);
        }
    }

    /**
     * Maps each trail type to a combination of paths. Types that match no case draw nothing in
     * this method.
     */
    private static void renderByTrailType(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailSample latest, float alphaMultiplier) {
        switch (latest.trailType()) {
            case LAYERED_RING -> {
                renderPath(buffer, cam, transformedPath(list, 0.0F, -0.08F, 0.0F, 0.0F, 0.0F), list, 0.13F, latest.secondaryColor(), latest.primaryColor(), 0.28F * alphaMultiplier, 0, false, false);
                renderPath(buffer, cam, transformedPath(list, 0.0F, 0.16F, 0.0F, 0.0F, 0.0F), list, 0.085F, latest.primaryColor(), latest.secondaryColor(), 0.2F * alphaMultiplier, 0, false, false);
            }
            // Skip 0 leaves the lower band without gaps; renderSegmentedHeavy's second band then
            // skips every second segment.
            case DUST_CYCLONE -> renderSegmentedHeavy(buffer, cam, list, latest, alphaMultiplier, 0.22F, 0);
            // The side offset follows the spin direction. transformedPath scales lateral offsets
            // by 0.35, so 0.18 moves the blade about 0.063 sideways.
            case BLADE_ARC -> renderPath(buffer, cam, transformedPath(list, latest.clockwise() ? 0.18F : -0.18F, 0.04F, 0.0F, 0.0F, 0.0F), list, 0.075F, latest.secondaryColor(), latest.primaryColor(), 0.34F * alphaMultiplier, 0, true, false);
            case GLITCH_BAND, NEON_TUBE -> renderGlitchPath(buffer, cam, list, latest, alphaMultiplier);
            case FROST_HELIX -> renderDoubleHelix(buffer, cam, list, latest, alphaMultiplier, 0.12F, 0.055F, 1.25F);
            case WATER_RIBBON -> renderCounterFlow(buffer, cam, list, latest, alphaMultiplier);
            case SHADOW_SMEAR -> {
                renderPath(buffer, cam, transformedPath(list, latest.clockwise() ? -0.22F : 0.22F, 0.04F, 0.08F, 0.48F, 0.0F), list, 0.22F, latest.secondaryColor(), latest.primaryColor(), 0.14F * alphaMultiplier, 0, false, false);
                renderPath(buffer, cam, transformedPath(list, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F), list, 0.09F, latest.primaryColor(), latest.secondaryColor(), 0.25F * alphaMultiplier, 0, false, false);
            }
            case RAINBOW_PRISM -> renderPrismSegments(buffer, cam, list, latest, alphaMultiplier);
            case SPARK_BURST -> renderSparkSegments(buffer, cam, list, latest, alphaMultiplier);
            default -> {
            }
        }
    }

    /**
     * Two strands of the same helix, half a turn apart (phase 0 and π). directionSign flips the
     * winding for spin-direction profiles.
     */
    private static void renderDoubleHelix(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailSample latest, float alphaMultiplier, float amplitude, float width, float frequency) {
        float sign = directionSign(latest);
        List<Vec3> a = helixPath(list, amplitude, frequency * sign, 0.0F);
        List<Vec3> b = helixPath(list, amplitude, frequency * sign, (float) Math.PI);
        renderPath(buffer, cam, a, list, width, latest.primaryColor(), latest.secondaryColor(), 0.32F * alphaMultiplier, 0, false, false);
        renderPath(buffer, cam, b, list, width, latest.secondaryColor(), latest.primaryColor(), 0.25F * alphaMultiplier, 0, false, false);
    }

    /**
     * A wide band along the whole trail, plus two thin claws that use only the newer half of the
     * samples. The claws sit on opposite sides and their waves are half a turn apart.
     */
    private static void renderLionClaws(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailSample latest, float alphaMultiplier) {
        renderPath(buffer, cam, transformedPath(list, 0.0F, 0.02F, 0.05F, 0.42F, 0.0F), list, 0.16F, latest.secondaryColor(), latest.primaryColor(), 0.34F * alphaMultiplier, 0, false, false);
        List<SpinTrailSample> recent = recentHalf(list);
        renderPath(buffer, cam, transformedPath(recent, 0.26F, 0.08F, 0.08F, 0.72F, 0.0F), recent, 0.065F, 0xFFD27A, latest.primaryColor(), 0.30F * alphaMultiplier, 1, true, false);
        renderPath(buffer, cam, transformedPath(recent, -0.26F, 0.08F, 0.08F, 0.72F, (float) Math.PI), recent, 0.065F, 0xFFD27A, latest.primaryColor(), 0.30F * alphaMultiplier, 1, true, false);
    }

    /**
     * Two squared bands. The narrower second one uses 45 percent of the width, shifts its side
     * with the spin direction, and skips one step more often than the first.
     */
    private static void renderSegmentedHeavy(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailSample latest, float alphaMultiplier, float width, int skip) {
        renderPath(buffer, cam, transformedPath(list, 0.0F, -0.18F, 0.0F, 0.0F, 0.0F), list, width, latest.secondaryColor(), latest.primaryColor(), 0.24F * alphaMultiplier, skip, false, true);
        renderPath(buffer, cam, transformedPath(list, latest.clockwise() ? 0.16F : -0.16F, -0.22F, 0.0F, 0.0F, 0.0F), list, width * 0.45F, darken(latest.primaryColor(), 0.30F), latest.secondaryColor(), 0.18F * alphaMultiplier, skip + 1, false, true);
    }

    /**
     * The streams ride lower on the ground (0.14) than in the air (0.42). Their waves have
     * opposite phases, so the two sides swing out of step.
     */
    private static void renderWingStreams(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailSample latest, float alphaMultiplier) {
        float height = latest.onGround() ? 0.14F : 0.42F;
        renderPath(buffer, cam, transformedPath(list, 0.38F, height, 0.12F, 1.15F, 0.0F), list, 0.055F, latest.primaryColor(), 0xFFFFFF, 0.34F * alphaMultiplier, 1, true, false);
        renderPath(buffer, cam, transformedPath(list, -0.38F, height, 0.12F, 1.15F, (float) Math.PI), list, 0.055F, latest.secondaryColor(), 0xFFFFFF, 0.34F * alphaMultiplier, 1, true, false);
    }

    /**
     * Three lanes at lateral -0.13, 0 and 0.13 (before transformedPath's 0.35 scale). Their
     * colours step through the table every 3 ticks, each lane 2 entries ahead of the previous. The
     * long game time is cast to int before dividing, and floorMod keeps the index in range even if
     * the result is negative.
     */
    private static void renderPrismSegments(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailSample latest, float alphaMultiplier) {
        int[] colors = {0xFF595E, 0xFFCA3A, 0x8AC926, 0x1982C4, 0x6A4C93, 0xFF55D5, 0xF8F9FA};
        for (int lane = 0; lane < 3; lane++) {
            float lateral = (lane - 1) * 0.13F;
            // For example, at game time 30 the base index is 10. Lane 0 then uses entries 3 and 4,
            // lane 1 uses 5 and 6, and lane 2 wraps to entries 0 and 1.
            int c0 = colors[Math.floorMod((int) latest.gameTime() / 3 + lane * 2, colors.length)];
            int c1 = colors[Math.floorMod((int) latest.gameTime() / 3 + lane * 2 + 1, colors.length)];
            renderPath(buffer, cam, transformedPath(list, lateral, lane * 0.07F - 0.04F, 0.0F, 0.0F, 0.0F), list, 0.055F, c0, c1, (0.20F + lane * 0.035F) * alphaMultiplier, 2, true, false);
        }
    }

    /**
     * A leading crescent on the spin side. A darker, thinner counter-wave sits on the other side
     * at 45 percent of the offset, running at a negative frequency.
     */
    private static void renderCrescentWater(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailSample latest, float alphaMultiplier) {
        float lead = latest.clockwise() ? 0.24F : -0.24F;
        renderPath(buffer, cam, transformedPath(list, lead, 0.0F, 0.18F, 0.62F, 0.0F), list, 0.14F, latest.secondaryColor(), latest.primaryColor(), 0.30F * alphaMultiplier, 0, false, false);
        renderPath(buffer, cam, transformedPath(list, -lead * 0.45F, -0.10F, 0.10F, -0.78F, 1.2F), list, 0.065F, darken(latest.primaryColor(), 0.45F), latest.secondaryColor(), 0.20F * alphaMultiplier, 0, false, false);
    }

    /**
     * The centre band widens from 0.08 to 0.34 with squared widths; two darker side bands are
     * drawn at ±0.28 with skip 1.
     */
    private static void renderWedge(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailSample latest, float alphaMultiplier) {
        List<Vec3> points = transformedPath(list, 0.0F, -0.16F, 0.0F, 0.0F, 0.0F);
        renderPathVariable(buffer, cam, points, list, 0.08F, 0.34F, latest.secondaryColor(), latest.primaryColor(), 0.32F * alphaMultiplier, 0, false, true);
        renderPath(buffer, cam, transformedPath(list, 0.28F, -0.22F, 0.0F, 0.0F, 0.0F), list, 0.08F, darken(latest.primaryColor(), 0.35F), latest.secondaryColor(), 0.20F * alphaMultiplier, 1, false, true);
        renderPath(buffer, cam, transformedPath(list, -0.28F, -0.22F, 0.0F, 0.0F, 0.0F), list, 0.08F, darken(latest.primaryColor(), 0.35F), latest.secondaryColor(), 0.20F * alphaMultiplier, 1, false, true);
    }

    /**
     * The left wing drops the newest sample and the right drops the newest two, so the wings lag
     * behind the body. Very short lists are used whole.
     */
    private static void renderButterflyWings(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailSample latest, float alphaMultiplier) {
        List<SpinTrailSample> leftDelayed = delayed(list, 1);
        List<SpinTrailSample> rightDelayed = delayed(list, 2);
        renderPath(buffer, cam, transformedPath(leftDelayed, 0.34F, 0.16F, 0.16F, 0.76F, 0.0F), leftDelayed, 0.12F, latest.primaryColor(), latest.secondaryColor(), 0.23F * alphaMultiplier, 0, false, false);
        renderPath(buffer, cam, transformedPath(rightDelayed, -0.34F, 0.16F, 0.16F, -0.76F, (float) Math.PI), rightDelayed, 0.12F, latest.secondaryColor(), latest.primaryColor(), 0.23F * alphaMultiplier, 0, false, false);
    }

    /**
     * A single thin white blade on the spin side. A sharper-than-0.20 turn adds a cross slash
     * here, whatever the cosmetic tier.
     */
    private static void renderWolfBlade(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailSample latest, float alphaMultiplier) {
        float side = latest.clockwise() ? 0.21F : -0.21F;
        renderPath(buffer, cam, transformedPath(list, side, 0.08F, 0.0F, 0.0F, 0.0F), list, 0.045F, 0xFFFFFF, latest.primaryColor(), 0.40F * alphaMultiplier, 0, true, false);
        if (turnFactor(list) > 0.20F) {
            renderCrossSlash(buffer, cam, latest, alphaMultiplier);
        }
    }

    /**
     * Two ribbons on opposite sides whose waves run with opposite frequency signs. Swapping the
     * spin direction swaps which side leads.
     */
    private static void renderCounterFlow(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailSample latest, float alphaMultiplier) {
        float sign = latest.clockwise() ? 1.0F : -1.0F;
        renderPath(buffer, cam, transformedPath(list, 0.16F, 0.04F, 0.12F, 0.60F * sign, 0.0F), list, 0.10F, latest.primaryColor(), latest.secondaryColor(), 0.29F * alphaMultiplier, 0, false, false);
        renderPath(buffer, cam, transformedPath(list, -0.16F, -0.04F, 0.12F, -0.60F * sign, (float) Math.PI), list, 0.10F, latest.secondaryColor(), latest.primaryColor(), 0.25F * alphaMultiplier, 0, false, false);
    }

    /**
     * Nudges every point whose index leaves remainder 1 when divided by 4. Those indices are all
     * odd, so the ternary always picks -0.16 along right and the lift is always 0.08. points and
     * list have the same length because transformedPath maps one point per sample.
     */
    private static void renderGlitchPath(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailSample latest, float alphaMultiplier) {
        List<Vec3> points = transformedPath(list, 0.0F, 0.04F, 0.0F, 0.0F, 0.0F);
        for (int i = 0; i < points.size(); i++) {
            if ((i & 3) != 1) {
                continue;
            }
            Basis basis = basis(list.get(i));
            points.set(i, points.get(i).m_82549_(basis.right().m_82490_(((i & 1) == 0 ? 1.0D : -1.0D) * 0.16D)).m_82520_(0.0D, (i & 1) * 0.08D, 0.0D));
        }
        renderPath(buffer, cam, points, list, 0.09F, latest.secondaryColor(), latest.primaryColor(), 0.31F * alphaMultiplier, 1, true, false);
    }

    /**
     * Besides the main path, every third sample from index 2 gets a short crossbar 0.36 long
     * across the trail, bright white fading to the sample colour.
     */
    private static void renderSparkSegments(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailSample latest, float alphaMultiplier) {
        renderPath(buffer, cam, transformedPath(list, 0.0F, 0.02F, 0.04F, 1.35F, 0.0F), list, 0.065F, latest.secondaryColor(), latest.primaryColor(), 0.29F * alphaMultiplier, 1, true, false);
        for (int i = 2; i < list.size(); i += 3) {
            SpinTrailSample sample = list.get(i);
            Basis basis = basis(sample);
            Vec3 center = sample.position();
            addRibbonSegment(buffer,
                    cam,
                    center.m_82549_(basis.right().m_82490_(-0.18D)),
                    center.m_82549_(basis.right().m_82490_(0.18D)),
                    0.025F,
                    0.045F,
                    withAlpha(0xFFFFFF, 0.28F * alphaMultiplier),
                    withAlpha(sample.primaryColor(), 0.10F * alphaMultiplier),
                    null);
        }
    }

    /**
     * Picks the anchors and ring sizes from the contact surface. Each anchor is placed from the
     * newest sample using that sample's basis. Unstable spins draw their rings at 0.20 instead of
     * 0.36 of the alpha.
     */
    private static void renderContactShape(VertexConsumer buffer, Vec3 cam, SpinTrailSample sample, float alphaMultiplier) {
        Basis basis = basis(sample);
        float sign = sample.clockwise() ? 1.0F : -1.0F;
        float baseAlpha = alphaMultiplier * (sample.unstable() ? 0.20F : 0.36F);
        switch (sample.contactSurface()) {
            case HEAD -> {
                Vec3 anchor = sample.position().m_82549_(basis.up().m_82490_(0.28D));
                renderDirectionalRing(buffer, cam, sample, anchor, basis.planeA(), basis.planeB(), 0.22F, 0.12F, 20, baseAlpha, 0.035F);
                renderDirectionalRing(buffer, cam, sample, anchor.m_82549_(basis.forward().m_82490_(-0.08D)), basis.planeA(), basis.planeB(), 0.16F, 0.09F, 16, baseAlpha * 0.70F, 0.028F);
            }
            case HAND -> {
                // Offset toward the spin side by 0.22 along right, so the arc sits on the side the
                // sign selects.
                Vec3 anchor = sample.position().m_82549_(basis.right().m_82490_(sign * 0.22D)).m_82549_(basis.up().m_82490_(0.10D));
                renderDirectionalArc(buffer, cam, sample, anchor, basis.planeA(), basis.planeB(), 0.38F, 0.14F, 18, baseAlpha, 0.045F, 1.20F);
            }
            case ARM_RING -> renderDirectionalRing(buffer, cam, sample, sample.position().m_82549_(basis.up().m_82490_(0.10D)), basis.planeA(), basis.planeB(), 0.42F, 0.26F, 24, baseAlpha, 0.045F);
            case SHOULDER -> {
                Vec3 left = sample.position().m_82549_(basis.right().m_82490_(0.22D)).m_82549_(basis.up().m_82490_(0.18D));
                Vec3 right = sample.position().m_82549_(basis.right().m_82490_(-0.22D)).m_82549_(basis.up().m_82490_(0.18D));
                renderDirectionalArc(buffer, cam, sample, left, basis.planeA(), basis.planeB(), 0.32F, 0.14F, 16, baseAlpha, 0.038F, 1.05F);
                renderDirectionalArc(buffer, cam, sample, right, basis.planeA(), basis.planeB(), 0.32F, 0.14F, 16, baseAlpha, 0.038F, 1.05F);
            }
            case FOOT -> {
                Vec3 anchor = sample.position().m_82549_(basis.up().m_82490_(-0.22D));
                renderDirectionalRing(buffer, cam, sample, anchor, basis.planeA(), basis.planeB(), 0.24F, 0.12F, 18, baseAlpha, 0.032F);
            }
            case BOTH_FEET -> {
                Vec3 left = sample.position().m_82549_(basis.right().m_82490_(0.10D)).m_82549_(basis.up().m_82490_(-0.22D));
                Vec3 right = sample.position().m_82549_(basis.right().m_82490_(-0.10D)).m_82549_(basis.up().m_82490_(-0.22D));
                renderDirectionalRing(buffer, cam, sample, left, basis.planeA(), basis.planeB(), 0.18F, 0.10F, 16, baseAlpha, 0.028F);
                renderDirectionalRing(buffer, cam, sample, right, basis.planeA(), basis.planeB(), 0.18F, 0.10F, 16, baseAlpha, 0.028F);
            }
            case FULL_BODY -> {
                renderDirectionalRing(buffer, cam, sample, sample.position().m_82549_(basis.up().m_82490_(-0.12D)), basis.planeA(), basis.planeB(), 0.42F, 0.26F, 26, baseAlpha * 0.78F, 0.045F);
                renderDirectionalRing(buffer, cam, sample, sample.position(), basis.planeA(), basis.planeB(), 0.52F, 0.32F, 28, baseAlpha, 0.050F);
                renderDirectionalRing(buffer, cam, sample, sample.position().m_82549_(basis.up().m_82490_(0.22D)), basis.planeA(), basis.planeB(), 0.36F, 0.22F, 22, baseAlpha * 0.66F, 0.038F);
            }
            // Surfaces without a case get one medium ring centred on the sample.
            default -> renderDirectionalRing(buffer, cam, sample, sample.position(), basis.planeA(), basis.planeB(), 0.40F, 0.26F, 22, baseAlpha, 0.040F);
        }
    }

    /**
     * Draws an ellipse as a sequence of segments. The ring rotates over time by a phase that grows
     * with game time and angular velocity. Segment 0 is the bright, wide head, and later segments
     * taper down toward 0.28 of the base width.
     */
    private static void renderDirectionalRing(VertexConsumer buffer, Vec3 cam, SpinTrailSample sample, Vec3 center, Vec3 axisA, Vec3 axisB, float radiusA, float radiusB, int segments, float alpha, float baseWidth) {
        float sign = directionSign(sample);
        double phase = sample.gameTime() * (0.045D + sample.angularVelocity() * 0.012D) * sign;
        // Unstable rings drop every 5th segment (0, 5, 10…), NEON_TUBE rings drop every 3rd, and
        // other rings are unbroken. Unstable wins when both apply.
        int gapModulo = sample.unstable() ? 5 : sample.trailType() == SpinTrailType.NEON_TUBE ? 3 : 0;
        for (int i = 0; i < segments; i++) {
            if (gapModulo > 0 && i % gapModulo == 0) {
                continue;
            }
            float trailPosition = (float) i / (float) segments;
            double a0 = phase + sign * TWO_PI * (double) i / segments;
            double a1 = phase + sign * TWO_PI * (double) (i + 1) / segments;
            // For example, with 20 segments, segment 10 has trailPosition 0.5 and taper 0.64. Its
            // colour is then 0.36 + 0.64 × 0.64 ≈ 0.77 of alpha at the start and about 0.63 at the
            // end.
            float taper = 0.28F + 0.72F * (1.0F - trailPosition);
            // Only the first 14 percent of segments are brightened, by up to half toward white,
            // fading linearly to zero.
            float highlight = trailPosition < 0.14F ? 1.0F - trailPosition / 0.14F : 0.0F;
            float width0 = baseWidth * taper;
            float width1 = baseWidth * Math.max(0.24F, taper - 0.035F);
            // Braking keeps only the first half of the segments; with 20 segments, 11 through 19
            // are skipped.
            if (sample.braking() && i > segments / 2) {
                continue;
            }
            Vec3 p0 = ellipse(center, axisA, axisB, a0, radiusA, radiusB);
            // The far end is pushed slightly along axisB, and the push shrinks toward the tail, so
            // consecutive segments open a small spiral rather than closing into a flat loop.
            Vec3 p1 = ellipse(center, axisA, axisB, a1, radiusA, radiusB)
                    .m_82549_(axisB.m_82490_(sign * 0.012D * (1.0D - trailPosition)));
            int base = mix(sample.secondaryColor(), sample.primaryColor(), 1.0F - trailPosition);
            if (highlight > 0.0F) {
                base = brighten(base, 0.50F * highlight);
            }
            int c0 = withAlpha(base, alpha * (0.36F + taper * 0.64F));
            int c1 = withAlpha(base, alpha * (0.26F + taper * 0.58F));
            addRibbonSegment(buffer, cam, p0, p1, width0, width1, c0, c1, null);
        }
    }

    /**
     * Draws an open arc instead of a full ring: it spans π × arcTurns radians, so 1.20 covers 216
     * degrees. Width and alpha taper from 1 at the start to about 0.26 at the last segment.
     */
    private static void renderDirectionalArc(VertexConsumer buffer, Vec3 cam, SpinTrailSample sample, Vec3 center, Vec3 axisA, Vec3 axisB, float radiusA, float radiusB, int segments, float alpha, float baseWidth, float arcTurns) {
        float sign = directionSign(sample);
        double phase = sample.gameTime() * (0.050D + sample.angularVelocity() * 0.012D) * sign;
        double extent = Math.PI * arcTurns;
        for (int i = 0; i < segments; i++) {
            float t = (float) i / (float) segments;
            double a0 = phase + sign * extent * t;
            double a1 = phase + sign * extent * ((double) (i + 1) / segments);
            float taper = 1.0F - t * 0.78F;
            Vec3 p0 = ellipse(center, axisA, axisB, a0, radiusA, radiusB);
            Vec3 p1 = ellipse(center, axisA, axisB, a1, radiusA, radiusB);
            // The first 16 percent of segments use a brightened primary colour; the rest blend
            // from primary toward secondary.
            int color = t < 0.16F ? brighten(sample.primaryColor(), 0.58F) : mix(sample.primaryColor(), sample.secondaryColor(), t);
            addRibbonSegment(buffer, cam, p0, p1, baseWidth * taper, baseWidth * Math.max(0.18F, taper - 0.04F), withAlpha(color, alpha * taper), withAlpha(color, alpha * taper * 0.82F), null);
        }
    }

    /**
     * Splits the trail into runs of equal ground material and treats samples that are off the
     * ground as AIR. When the material changes, the finished run is drawn and a new run begins
     * with its last sample, so neighbouring runs share an endpoint and leave no gap. Runs of AIR
     * reach renderGroundSpan and are ignored there.
     */
    private static void renderGroundTrace(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailSample latest, float alphaMultiplier) {
        renderingGround = true;
        List<SpinTrailSample> span = new ArrayList<SpinTrailSample>();
        SpinTrailGroundMaterial material = SpinTrailGroundMaterial.AIR;
        for (SpinTrailSample sample : list) {
            SpinTrailGroundMaterial current = sample.onGround() ? sample.groundMaterial() : SpinTrailGroundMaterial.AIR;
            if (!span.isEmpty() && current != material) {
                // Every run uses the newest sample's contact surface and braking state, not the
                // state of the samples in that run.
                renderGroundSpan(buffer, cam, span, material, latest.contactSurface(), latest.braking(), alphaMultiplier);
                SpinTrailSample bridge = span.get(span.size() - 1);
                span = new ArrayList<SpinTrailSample>();
                span.add(bridge);
            }
            material = current;
            span.add(sample);
        }
        // The final run needs at least two samples; earlier runs are always flushed and checked
        // inside renderGroundSpan.
        if (span.size() >= 2) {
            renderGroundSpan(buffer, cam, span, material, latest.contactSurface(), latest.braking(), alphaMultiplier);
        }
        renderingGround = false;
    }

    /**
     * Draws one run in a material-specific style from points on the contact plane. After that it
     * may add the twin foot lines and a secondary-material stripe. baseY lifts everything 0.012
     * above the contact point.
     */
    private static void renderGroundSpan(VertexConsumer buffer, Vec3 cam, List<SpinTrailSample> list, SpinTrailGroundMaterial material, SpinContactSurface contactSurface, boolean braking, float alphaMultiplier) {
        if (material == SpinTrailGroundMaterial.AIR || list.size() < 2) {
            return;
        }
        float baseY = 0.012F;
        switch (material) {
            case METAL, GLASS, STONE -> {
                int cold = switch (material) {
                    case METAL -> 0xD9E1E8;
                    case GLASS -> 0xC9F4FF;
                    default -> 0xA7A7A7;
                };
                int hot = braking ? 0xFF7A30 : material == SpinTrailGroundMaterial.GLASS ? 0xF3FFFF : 0xF5F5F5;
                // Braking turns the hot end orange and widens the line from 0.040 to 0.075. Glass
                // skips every third segment, while metal and stone skip every second.
                renderPath(buffer, cam, groundTransformedPath(list, 0.0F, baseY, 0.0F, 0.0F, 0.0F), list, braking ? 0.075F : 0.040F, cold, hot, (braking ? 0.36F : 0.24F) * alphaMultiplier, material == SpinTrailGroundMaterial.GLASS ? 2 : 1, true, false);
            }
            case ICE -> {
                renderPath(buffer, cam, groundTransformedPath(list, 0.12F, baseY, 0.0F, 0.0F, 0.0F), list, 0.025F, 0xE7FBFF, 0x71CFFF, 0.34F * alphaMultiplier, 0, true, false);
                renderPath(buffer, cam, groundTransformedPath(list, -0.12F, baseY, 0.0F, 0.0F, 0.0F), list, 0.025F, 0xE7FBFF, 0x71CFFF, 0.34F * alphaMultiplier, 0, true, false);
            }
            case SAND -> {
                renderPath(buffer, cam, groundTransformedPath(list, 0.0F, baseY, 0.11F, 0.48F, 0.0F), list, 0.22F, 0xD9B66F, 0x8B683E, 0.20F * alphaMultiplier, 1, false, true);
                SpinTrailSample last = list.get(list.size() - 1);
                renderPath(buffer, cam, groundTransformedPath(list, last.clockwise() ? 0.22F : -0.22F, baseY + 0.020F, 0.08F, -0.64F, 0.0F), list, 0.09F, 0xF2D59A, 0xA67A42, 0.16F * alphaMultiplier, 2, false, true);
            }
            case EARTH, SNOW -> renderPath(buffer, cam, groundTransformedPath(list, 0.0F, baseY, 0.07F, 0.55F, 0.0F), list, material == SpinTrailGroundMaterial.SNOW ? 0.18F : 0.14F, material == SpinTrailGroundMaterial.SNOW ? 0xF4FAFF : 0x8E6A48, material == SpinTrailGroundMaterial.SNOW ? 0xBDE7FF : 0x5C442D, 0.20F * alphaMultiplier, 1, false, true);
            case HONEY -> {
                renderPath(buffer, cam, groundTransformedPath(list, 0.08F, baseY, 0.12F, 0.42F, 0.0F), list, 0.080F, 0xFFD45C, 0xC37A12, 0.30F * alphaMultiplier, 0, false, false);
                renderPath(buffer, cam, groundTransformedPath(list, -0.08F, baseY, 0.12F, -0.42F, (float) Math.PI), list, 0.080F, 0xFFF0A0, 0xA85A08, 0.22F * alphaMultiplier, 0, false, false);
            }
            case SLIME -> {
                renderPath(buffer, cam, groundTransformedPath(list, 0.0F, baseY, 0.06F, 0.34F, 0.0F), list, 0.16F, 0xB6FF79, 0x45A834, 0.23F * alphaMultiplier, 2, false, false);
                // Ripples go on every fourth sample starting at index 2, at that sample's contact
                // point.
                for (int i = 2; i < list.size(); i += 4) {
                    renderGroundRipple(buffer, cam, list.get(i).contactPoint().m_82520_(0.0D, baseY, 0.0D), 0x8EFF65, 0.14F * alphaMultiplier);
                }
            }
            case WATER -> {
                renderPath(buffer, cam, groundTransformedPath(list, 0.18F, baseY + 0.040F, 0.10F, 0.52F, 0.0F), list, 0.075F, 0xB9F3FF, 0x2A86C9, 0.28F * alphaMultiplier, 0, false, false);
                renderPath(buffer, cam, groundTransformedPath(list, -0.18F, baseY + 0.040F, 0.10F, -0.52F, (float) Math.PI), list, 0.075F, 0xE9FFFF, 0x1E5E9B, 0.24F * alphaMultiplier, 0, false, false);
            }
            case WOOL -> renderPath(buffer, cam, groundTransformedPath(list, 0.0F, baseY, 0.05F, 0.34F, 0.0F), list, 0.13F, 0xE8E8E8, 0x8D8D8D, 0.16F * alphaMultiplier, 2, false, true);
            case GENERIC -> renderPath(buffer, cam, groundTransformedPath(list, 0.0F, baseY, 0.015F, 0.28F, 0.0F), list, 0.065F, 0xB4B4B4, 0x6D6D6D, 0.16F * alphaMultiplier, 1, true, false);
            case WOOD -> renderPath(buffer, cam, groundTransformedPath(list, 0.0F, baseY, 0.02F, 0.40F, 0.0F), list, 0.07F, 0xC89055, 0x704321, 0.20F * alphaMultiplier, 1, false, false);
            case SOUL -> renderPath(buffer, cam, groundTransformedPath(list, 0.0F, baseY, 0.12F, 0.62F, 0.0F), list, 0.11F, 0x65FFF2, 0x103C50, 0.25F * alphaMultiplier, 1, false, false);
            default -> {
            }
        }
        // Ice already draws two lines at ±0.12, so the extra twin lines for both feet are left out
        // there.
        if (contactSurface == SpinContactSurface.BOTH_FEET && material != SpinTrailGroundMaterial.ICE) {
            renderPath(buffer, cam, groundTransformedPath(list, 0.14F, baseY + 0.01F, 0.0F, 0.0F, 0.0F), list, 0.030F, list.get(list.size() - 1).secondaryColor(), list.get(list.size() - 1).primaryColor(), 0.17F * alphaMultiplier, 0, true, false);
            renderPath(buffer, cam, groundTransformedPath(list, -0.14F, baseY + 0.01F, 0.0F, 0.0F, 0.0F), list, 0.030F, list.get(list.size() - 1).secondaryColor(), list.get(list.size() - 1).primaryColor(), 0.17F * alphaMultiplier, 0, true, false);
        }
        SpinTrailSample finalSample = list.get(list.size() - 1);
        // A mixed floor adds a stripe when the final sample reports a different secondary material
        // covering more than 5 percent. Width and alpha grow with the ratio: at 0.5 the width is
        // 0.065 and the alpha factor is 0.16.
        if (finalSample.secondaryGroundMaterial() != material && finalSample.secondaryGroundRatio() > 0.05F) {
            int secondaryColor = groundColor(finalSample.secondaryGroundMaterial());
            float offset = finalSample.clockwise() ? 0.19F : -0.19F;
            renderPath(buffer, cam, groundTransformedPath(list, offset, baseY + 0.006F, 0.02F, 0.35F, 0.0F), list, 0.035F + finalSample.secondaryGroundRatio() * 0.06F, brighten(secondaryColor, 0.30F), secondaryColor, alphaMultiplier * finalSample.secondaryGroundRatio() * 0.32F, 1, true, false);
        }
    }

    /**
     * A flat horizontal ring of radius 0.34 built from 16 segments, with the end alpha at 75
     * percent of the start.
     */
    private static void renderGroundRipple(VertexConsumer buffer, Vec3 cam, Vec3 center, int color, float alpha) {
        for (int i = 0; i < 16; i++) {
            double a0 = TWO_PI * (double) i / 16.0D;
            double a1 = TWO_PI * (double) (i + 1) / 16.0D;
            Vec3 p0 = center.m_82520_(Math.cos(a0) * 0.34D, 0.0D, Math.sin(a0) * 0.34D);
            Vec3 p1 = center.m_82520_(Math.cos(a1) * 0.34D, 0.0D, Math.sin(a1) * 0.34D);
            addRibbonSegment(buffer, cam, p0, p1, 0.025F, 0.025F, withAlpha(color, alpha), withAlpha(color, alpha * 0.75F), null);
        }
    }

    /**
     * Wet impacts become a wavy ring whose radius is 0.30 + 0.24 × intensity, so 0.54 at intensity
     * 1; it lifts and dips twice around the circle by 0.03. Dry impacts become a flat bar lying on
     * the surface, and hard impacts add a second bar across it to form a cross.
     */
    private static void renderImpactSlice(VertexConsumer buffer, Vec3 cam, SpinTrailImpact impact) {
        if (!isReasonable(impact.position(), cam)) {
            return;
        }
        // The ring's alpha rises with ttl, so a higher ttl gives a stronger ring.
        if (impact.wet()) {
            Vec3 center = impact.position().m_82520_(0.0D, 0.04D, 0.0D);
            if (!isFinite(center)) {
                return;
            }
            int segments = 18;
            float radius = 0.30F + impact.intensity() * 0.24F;
            if (!isValidWidth(radius)) {
                return;
            }
            for (int i = 0; i < segments; i++) {
                double a0 = TWO_PI * (double) i / segments;
                double a1 = TWO_PI * (double) (i + 1) / segments;
                Vec3 p0 = center.m_82520_(Math.cos(a0) * radius, Math.sin(a0 * 2.0D) * 0.030D, Math.sin(a0) * radius);
                Vec3 p1 = center.m_82520_(Math.cos(a1) * radius, Math.sin(a1 * 2.0D) * 0.030D, Math.sin(a1) * radius);
                addRibbonSegment(buffer, cam, p0, p1, 0.030F, 0.018F, withAlpha(0xC9FAFF, 0.18F + impact.ttl() * 0.05F), withAlpha(0x4AB7E8, 0.10F + impact.ttl() * 0.04F), null);
            }
            return;
        }
        // A missing or zero normal falls back to straight up, which then takes the near-vertical
        // branch below.
        Vec3 normal = safeNormalize(impact.normal(), new Vec3(0.0D, 1.0D, 0.0D));
        // The tangent comes from the normal and world up unless the normal's second component has
        // magnitude 0.9 or more. In that case the two would be nearly parallel, and the fixed
        // first axis is used instead.
        Vec3 tangent = Math.abs(normal.f_82480_) < 0.9D
                ? safeNormalize(normal.m_82537_(new Vec3(0.0D, 1.0D, 0.0D)), new Vec3(1.0D, 0.0D, 0.0D))
                : new Vec3(1.0D, 0.0D, 0.0D);
        Vec3 bitangent = safeNormalize(normal.m_82537_(tangent), new Vec3(0.0D, 0.0D, 1.0D));
        // Hard impacts are larger (0.44 + 0.22 × intensity) than soft ones (0.28 + 0.12 ×
        // intensity). The value is the half-length of the bar, and the bar's half-thickness is a
        // fixed 0.022.
        float size = impact.hard() ? 0.44F + impact.intensity() * 0.22F : 0.28F + impact.intensity() * 0.12F;
        if (!isValidWidth(size)) {
            return;
        }
        float alpha = 0.13F + 0.12F * impact.ttl();
        Vec3 center = impact.position();
        addQuad(buffer,
                center.m_82549_(tangent.m_82490_(size)).m_82549_(bitangent.m_82490_(0.022D)),
                center.m_82549_(tangent.m_82490_(size)).m_82549_(bitangent.m_82490_(-0.022D)),
                center.m_82549_(tangent.m_82490_(-size)).m_82549_(bitangent.m_82490_(-0.022D)),
                center.m_82549_(tangent.m_82490_(-size)).m_82549_(bitangent.m_82490_(0.022D)),
                cam,
                withAlpha(impact.color(), alpha),
                withAlpha(impact.color(), alpha * 0.72F));
        if (impact.hard()) {
            addQuad(buffer,
                    center.m_82549_(bitangent.m_82490_(size)).m_82549_(tangent.m_82490_(0.022D)),
                    center.m_82549_(bitangent.m_82490_(size)).m_82549_(tangent.m_82490_(-0.022D)),
                    center.m_82549_(bitangent.m_82490_(-size)).m_82549_(tangent.m_82490_(-0.022D)),
                    center.m_82549_(bitangent.m_82490_(-size)).m_82549_(tangent.m_82490_(0.022D)),
                    cam,
                    withAlpha(brighten(impact.color(), 0.70F), alpha),
                    withAlpha(impact.color(), alpha * 0.62F));
        }
    }

    /**
     * Draws the recorded path of each dragon zone. The body-inner zone uses the midpoint of each
     * start and end pair, and every other zone uses the end point. A history fades out over 36
     * ticks after its newest sample; for example, 18 ticks after it the alpha is half.
     */
    private static void renderDragonZoneHistories(VertexConsumer buffer, Vec3 cam) {
        for (DragonZoneTrailBuffer zoneBuffer : SpinTrailManager.dragonZoneBuffers().values()) {
            List<DragonZoneTrailSample> samples = zoneBuffer.ordered();
            if (samples.size() < 2) {
                continue;
            }
            DragonZoneTrailSample latestZone = samples.get(samples.size() - 1);
            float zoneFade = Mth.m_14036_(1.0F - (float) (renderGameTime - latestZone.gameTime()) / 36.0F, 0.0F, 1.0F);
            if (zoneFade <= 0.0F) {
                continue;
            }
            DragonSpinGeometry.Zone zone = latestZone.zone();
            List<Vec3> points = new ArrayList<Vec3>();
            for (DragonZoneTrailSample sample : samples) {
                points.add(zone == DragonSpinGeometry.Zone.BODY_INNER
                        ? sample.start().m_82549_(sample.end()).m_82490_(0.5D)
                        : sample.end());
            }
            // These switch expressions have no default, so they stay exhaustive only as long as
            // the zone enum has exactly these constants.
            int color = switch (zone) {
                case HEAD -> 0xF9C6FF;
                case LEFT_WING_TIP, RIGHT_WING_TIP -> 0x9A55FF;
                case TAIL_AXIS -> 0x5D2B9C;
                case BODY_INNER -> 0xC8A8FF;
            };
            float width = switch (zone) {
                case HEAD -> 0.18F;
                case LEFT_WING_TIP, RIGHT_WING_TIP -> 0.34F;
                case TAIL_AXIS -> 0.26F;
                case BODY_INNER -> 0.08F;
            };
            float alpha = (zone == DragonSpinGeometry.Zone.BODY_INNER ? 0.065F : 0.22F) * zoneFade;
            // The body-inner zone is faint (0.065) and skips every third segment; the outer zones
            // are solid at 0.22 before the fade.
            renderRawPath(buffer, cam, points, width, color, brighten(color, 0.30F), alpha, zone == DragonSpinGeometry.Zone.BODY_INNER ? 2 : 0);
        }
    }

    /**
     * Phase 3 is left to renderWorldAxisHazard, which the caller runs for that phase instead.
     * Phase 4 enlarges the helix (scale 1.4, width 0.18), phase 2 uses 1.0, and every other phase
     * shrinks it to 0.75.
     */
    private static void renderDragonBreathHelix(VertexConsumer buffer, Vec3 cam, EnderDragon dragon, SpinMobData data, float partialTick) {
        if (data.phase() == 3) {
            return;
        }
        double scale = data.phase() == 4 ? 1.4D : data.phase() == 2 ? 1.0D : 0.75D;
        List<DragonHelixGeometry.Node> nodes = DragonHelixGeometry.nodes(dragon, data, scale, dragon.m_9236_().m_46467_(), partialTick);
        List<Vec3> strandA = new ArrayList<Vec3>();
        List<Vec3> strandB = new ArrayList<Vec3>();
        // Nodes on strand 0 form one path and every other strand number goes to the second,
        // keeping the order in which the nodes arrive.
        for (DragonHelixGeometry.Node node : nodes) {
            (node.strand() == 0 ? strandA : strandB).add(node.point());
        }
        float width = data.phase() == 4 ? 0.18F : 0.13F;
        renderRawPath(buffer, cam, strandA, width, 0xB466FF, 0x5C2A9D, 0.22F, 0);
        renderRawPath(buffer, cam, strandB, width, 0xE5B8FF, 0x7B3FD2, 0.19F, 0);
    }

    /**
     * Builds the phase-3 hazard around the dragon, centred 2.5 above its position. A bright ring
     * of radius 14 has its gap at the current angle, and a faint ring of radius 13.5 shows the
     * gap's angle predicted 7.0 ahead. Two hooked markers sit at the gap's edges, and four faint
     * posts stand at quarter turns from the gap angle, 2.3 from the centre.
     */
    private static void renderWorldAxisHazard(VertexConsumer buffer, Vec3 cam, EnderDragon dragon, SpinMobData data) {
        long gameTime = dragon.m_9236_().m_46467_();
        double sign = data.clockwise() ? 1.0D : -1.0D;
        double gapAngle = DragonWorldAxisGeometry.phaseAngle(gameTime, data);
        double predictedGap = DragonWorldAxisGeometry.predictedAngle(gameTime, data, 7.0D);
        double halfGap = DragonWorldAxisGeometry.HALF_GAP_RADIANS;
        Vec3 center = dragon.m_20182_().m_82520_(0.0D, 2.5D, 0.0D);
        renderIncompleteDangerRing(buffer, cam, center, 14.0F, gapAngle, halfGap, data.clockwise(), 0.24F, false);
        renderIncompleteDangerRing(buffer, cam, center, 13.5F, predictedGap, halfGap, data.clockwise(), 0.07F, true);
        renderGapEdge(buffer, cam, center, 14.0F, gapAngle - halfGap, data.clockwise());
        renderGapEdge(buffer, cam, center, 14.0F, gapAngle + halfGap, data.clockwise());
        for (int i = 0; i < 4; i++) {
            double angle = gapAngle + Math.PI * 0.5D * i;
            Vec3 bottom = center.m_82520_(Math.cos(angle) * 2.3D, -1.2D, Math.sin(angle) * 2.3D);
            Vec3 top = bottom.m_82520_(0.0D, 3.6D, 0.0D);
            addRibbonSegment(buffer, cam, bottom, top, 0.080F, 0.025F, withAlpha(0xDCCBFF, 0.08F), withAlpha(0xFFFFFF, 0.02F), null);
        }
    }

    /**
     * Walks a 96-segment circle and skips each segment whose midpoint lies within halfGap of
     * gapAngle, which leaves the opening. A three-crest brightness wave travels around the ring
     * with world time in the spin direction.
     */
    private static void renderIncompleteDangerRing(VertexConsumer buffer, Vec3 cam, Vec3 center, float radius, double gapAngle, double halfGap, boolean clockwise, float alpha, boolean prediction) {
        int segments = 96;
        double sign = clockwise ? 1.0D : -1.0D;
        // Reads time from the client level directly rather than from renderGameTime, so it depends
        // on that level being present.
        double front = Minecraft.m_91087_().f_91073_.m_46467_() * 0.045D * sign;
        for (int i = 0; i < segments; i++) {
            double a0 = TWO_PI * (double) i / segments;
            double a1 = TWO_PI * (double) (i + 1) / segments;
            if (angularDistance((a0 + a1) * 0.5D, gapAngle) <= halfGap) {
                continue;
            }
            float flow = (float) (0.5D + 0.5D * Math.cos((a0 - front) * 3.0D));
            // The predicted ring keeps a fixed thin width; the live ring swells from 0.075 to 0.14
            // at each wave crest.
            float width = prediction ? 0.035F : 0.075F + flow * 0.065F;
            Vec3 p0 = center.m_82520_(Math.cos(a0) * radius, 0.0D, Math.sin(a0) * radius);
            Vec3 p1 = center.m_82520_(Math.cos(a1) * radius, 0.0D, Math.sin(a1) * radius);
            int color = prediction ? 0xAA8BE8 : mix(0x5A2B99, 0xD9B6FF, flow);
            addRibbonSegment(buffer, cam, p0, p1, width, width * 0.82F, withAlpha(color, alpha * (0.52F + flow * 0.48F)), withAlpha(color, alpha * (0.38F + flow * 0.40F)), null);
        }
    }

    /**
     * Draws a tapered line from 0.35 outside the ring to 1.35 inside it, bent 0.22 along the
     * spin-direction tangent, so each gap edge shows a hook.
     */
    private static void renderGapEdge(VertexConsumer buffer, Vec3 cam, Vec3 center, float radius, double angle, boolean clockwise) {
        Vec3 radial = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
        Vec3 tangent = new Vec3(-radial.f_82481_, 0.0D, radial.f_82479_).m_82490_(clockwise ? 1.0D : -1.0D);
        Vec3 outer = center.m_82549_(radial.m_82490_(radius + 0.35D));
        Vec3 inner = center.m_82549_(radial.m_82490_(radius - 1.35D)).m_82549_(tangent.m_82490_(0.22D));
        addRibbonSegment(buffer, cam, outer, inner, 0.15F, 0.035F, withAlpha(0xF1D9FF, 0.28F), withAlpha(0x6A37A7, 0.08F), null);
    }

    /**
     * Draws two crossing diagonals, 0.88 wide and 0.56 tall, in the newest sample's right and up
     * plane. When motion is large enough, they are moved 0.25 back against the motion.
     */
    private static void renderCrossSlash(VertexConsumer buffer, Vec3 cam, SpinTrailSample latest, float alphaMultiplier) {
        Basis basis = basis(latest);
        Vec3 motion = latest.motion();
        Vec3 center = isFinite(motion) && motion.m_82556_() > MIN_LEN_SQR
                ? latest.position().m_82546_(safeNormalize(motion, Vec3.f_82478_).m_82490_(0.25D))
                : latest.position();
        if (!isReasonable(center, cam)) {
            return;
        }
        addRibbonSegment(buffer,
                cam,
                center.m_82549_(basis.right().m_82490_(-0.44D)).m_82549_(basis.up().m_82490_(-0.28D)),
                center.m_82549_(basis.right().m_82490_(0.44D)).m_82549_(basis.up().m_82490_(0.28D)),
                0.035F,
                0.020F,
                withAlpha(0xFFFFFF, 0.38F * alphaMultiplier),
                withAlpha(latest.primaryColor(), 0.10F * alphaMultiplier),
                null);
        addRibbonSegment(buffer,
                cam,
                center.m_82549_(basis.right().m_82490_(-0.44D)).m_82549_(basis.up().m_82490_(0.28D)),
                center.m_82549_(basis.right().m_82490_(0.44D)).m_82549_(basis.up().m_82490_(-0.28D)),
                0.035F,
                0.020F,
                withAlpha(0xFFFFFF, 0.32F * alphaMultiplier),
                withAlpha(latest.secondaryColor(), 0.08F * alphaMultiplier),
                null);
    }

    /**
     * Like transformedPath, but anchored at each sample's contact point instead of its position,
     * and with no rear or up offset. The lateral offset is scaled by the entity width, with a
     * minimum factor of 0.55. The wave is added at full size rather than at 0.35.
     */
    private static List<Vec3> groundTransformedPath(List<SpinTrailSample> list, float lateral, float vertical, float waveAmplitude, float waveFrequency, float phase) {
        List<Vec3> result = new ArrayList<Vec3>(list.size());
        for (int i = 0; i < list.size(); i++) {
            SpinTrailSample sample = list.get(i);
            Basis basis = basis(sample);
            float t = (float) i / (float) Math.max(1, list.size() - 1);
            double wave = waveAmplitude == 0.0F
                    ? 0.0D
                    : Math.sin(sample.gameTime() * 0.2D + t * TWO_PI * waveFrequency + phase) * waveAmplitude;
            float scaledLateral = lateral * Math.max(0.55F, sample.entityWidth());
            Vec3 base = sample.contactPoint().m_82520_(0.0D, vertical, 0.0D);
            result.add(base.m_82549_(basis.right().m_82490_(scaledLateral + wave)));
        }
        return result;
    }

    /**
     * Used only for the secondary-material stripe. Materials without their own case, and AIR, come
     * out white.
     */
    private static int groundColor(SpinTrailGroundMaterial material) {
        return switch (material) {
            case AIR -> 0xFFFFFF;
            case GENERIC -> 0x8E8E8E;
            case METAL -> 0xD9E1E8;
            case ICE -> 0x71CFFF;
            case SAND -> 0xD9B66F;
            case EARTH -> 0x806044;
            case SNOW -> 0xDDF5FF;
            case HONEY -> 0xE6A61F;
            case SLIME -> 0x73D84D;
            case WATER -> 0x2A86C9;
            case GLASS -> 0xC9F4FF;
            case STONE -> 0xA7A7A7;
            case WOOL -> 0xD7D7D7;
            case WOOD -> 0x9B6638;
            case SOUL -> 0x37CFC5;
            default -> 0xFFFFFF;
        };
    }

    /**
     * Maps each sample to one point, offset along that sample's basis. t runs from 0 at the oldest
     * sample to 1 at the newest. Lateral and wave offsets are both scaled by 0.35, and every point
     * is pulled back along forward. For example, lateral 0.26 at t = 1 gives about 0.091 sideways
     * and about 0.263 back.
     */
    private static List<Vec3> transformedPath(List<SpinTrailSample> list, float lateral, float vertical, float waveAmplitude, float waveFrequency, float phase) {
        List<Vec3> result = new ArrayList<Vec3>(list.size());
        for (int i = 0; i < list.size(); i++) {
            SpinTrailSample sample = list.get(i);
            Basis basis = basis(sample);
            float t = (float) i / (float) Math.max(1, list.size() - 1);
            double wave = waveAmplitude == 0.0F
                    ? 0.0D
                    : Math.sin(sample.gameTime() * 0.2D + t * TWO_PI * waveFrequency + phase) * waveAmplitude;
            float clampedLateral = lateral * 0.35F;
            float rear = -Math.abs(lateral) * 0.55F - t * 0.12F;
            result.add(sample.position()
                    .m_82549_(basis.right().m_82490_(clampedLateral + wave * 0.35D))
                    .m_82549_(basis.forward().m_82490_(rear))
                    .m_82549_(basis.up().m_82490_(vertical)));
        }
        return result;
    }

    /**
     * Circles each point around its sample in the right and up plane. The angle advances 0.16
     * radians per tick and frequency turns along the trail, so 1.25 winds one and a quarter turns
     * from the oldest point to the newest.
     */
    private static List<Vec3> helixPath(List<SpinTrailSample> list, float amplitude, float frequency, float phase) {
        List<Vec3> result = new ArrayList<Vec3>(list.size());
        for (int i = 0; i < list.size(); i++) {
            SpinTrailSample sample = list.get(i);
            Basis basis = basis(sample);
            float t = (float) i / (float) Math.max(1, list.size() - 1);
            double angle = sample.gameTime() * 0.16D + t * TWO_PI * frequency + phase;
            Vec3 offset = basis.right().m_82490_(Math.cos(angle) * amplitude)
                    .m_82549_(basis.up().m_82490_(Math.sin(angle) * amplitude));
            result.add(sample.position().m_82549_(offset));
        }
        return result;
    }

    /**
     * Keeps the tail, starting at size/2; with 5 samples it keeps indices 2 to 4.
     */
    private static List<SpinTrailSample> recentHalf(List<SpinTrailSample> list) {
        return new ArrayList<SpinTrailSample>(list.subList(Math.max(0, list.size() / 2), list.size()));
    }

    /**
     * Drops the newest delay samples. When that would leave one sample or none, it returns a full
     * copy instead, so the caller still has a drawable path.
     */
    private static List<SpinTrailSample> delayed(List<SpinTrailSample> list, int delay) {
        if (list.size() <= delay + 1) {
            return new ArrayList<SpinTrailSample>(list);
        }
        return new ArrayList<SpinTrailSample>(list.subList(0, list.size() - delay));
    }

    /**
     * Compares the directions of the last two steps of the trail. A straight line gives 0, a
     * right-angle turn gives 1, and sharper reversals are clamped to 1. A zero-length step fails
     * normalisation, which the identity check catches, and counts as no turn.
     */
    private static float turnFactor(List<SpinTrailSample> list) {
        if (list.size() < 3) {
            return 0.0F;
        }
        Vec3 previous = safeNormalize(list.get(list.size() - 2).position().m_82546_(list.get(list.size() - 3).position()), Vec3.f_82478_);
        Vec3 next = safeNormalize(list.get(list.size() - 1).position().m_82546_(list.get(list.size() - 2).position()), Vec3.f_82478_);
        if (previous == Vec3.f_82478_ || next == Vec3.f_82478_) {
            return 0.0F;
        }
        return Mth.m_14036_((float) (1.0D - previous.m_82526_(next)), 0.0F, 1.0F);
    }

    /**
     * Builds a frame for a sample. Forward comes from yaw unless the sideways motion has a squared
     * length above 0.003 (a speed of about 0.055), in which case the motion's direction wins.
     * Right lies flat and perpendicular to forward: yaw 0 gives forward (0, 0, 1) and right (1, 0,
     * 0). The pose chooses which two axes span the ring plane.
     */
    private static Basis basis(SpinTrailSample sample) {
        double radians = Math.toRadians(sample.yaw());
        Vec3 forward = new Vec3(-Math.sin(radians), 0.0D, Math.cos(radians));
        Vec3 horizontalMotion = new Vec3(sample.motion().f_82479_, 0.0D, sample.motion().f_82481_);
        if (isFinite(horizontalMotion) && horizontalMotion.m_82556_() > 0.003D) {
            forward = safeNormalize(horizontalMotion, forward);
        }
        if (!isFinite(forward) || forward.m_82556_() < MIN_LEN_SQR) {
            forward = new Vec3(0.0D, 0.0D, 1.0D);
        }
        Vec3 right = safeNormalize(new Vec3(forward.f_82481_, 0.0D, -forward.f_82479_), new Vec3(1.0D, 0.0D, 0.0D));
        Vec3 up = new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 planeA;
        Vec3 planeB;
        switch (sample.pose()) {
            case DOUBLE_LEG_DRILL, HEAD_SPIN -> {
                planeA = right;
                planeB = up;
            }
            case LOW_WHEEL -> {
                planeA = forward;
                planeB = up;
            }
            case HANDSTAND -> {
                planeA = right;
                planeB = forward.m_82490_(-1.0D);
            }
            default -> {
                planeA = right;
                planeB = forward;
            }
        }
        return new Basis(forward, right, up, planeA, planeB);
    }

    /**
     * Both axes are used as given, so a ring is a true ellipse only when axisA and axisB are unit
     * length and perpendicular, as basis provides them.
     */
    private static Vec3 ellipse(Vec3 center, Vec3 axisA, Vec3 axisB, double angle, float radiusA, float radiusB) {
        return center.m_82549_(axisA.m_82490_(Math.cos(angle) * radiusA))
                .m_82549_(axisB.m_82490_(Math.sin(angle) * radiusB));
    }

    /**
     * A tapered path starts at 45 percent of the given width and grows to the full width; an
     * untapered path keeps one width throughout.
     */
    private static void renderPath(VertexConsumer buffer, Vec3 cam, List<Vec3> points, List<SpinTrailSample> samples, float width, int startColor, int endColor, float alpha, int skipEvery, boolean tapered, boolean squared) {
        renderPathVariable(buffer, cam, points, samples, width * (tapered ? 0.45F : 1.0F), width, startColor, endColor, alpha, skipEvery, tapered, squared);
    }

    /**
     * Segment i joins point i-1 to point i and fades with samples i-1 and i, so samples must line
     * up with points one to one. Guards only stop out-of-range reads. Widths run from startWidth
     * to endWidth, and colour and alpha ramp from the oldest end to the newest.
     */
    private static void renderPathVariable(VertexConsumer buffer, Vec3 cam, List<Vec3> points, List<SpinTrailSample> samples, float startWidth, float endWidth, int startColor, int endColor, float alpha, int skipEvery, boolean tapered, boolean squared) {
        if (points.size() < 2) {
            return;
        }
        if (!isValidWidth(Math.max(Math.abs(startWidth), Math.abs(endWidth)))) {
            return;
        }
        Vec3 previousSide = null;
        for (int i = 1; i < points.size(); i++) {
            // A break marker starts a new ribbon instead of joining across the gap.
            if (samples.size() > i && samples.get(i).breakBefore()) {
                previousSide = null;
                continue;
            }
            // Skips every (skipEvery + 1)th segment: 1 drops segments 2, 4, 6… and 2 drops 3, 6,
            // 9…. previousSide is kept, so ribbon sides stay aligned across these gaps, unlike
            // after a break.
            if (skipEvery > 0 && i % (skipEvery + 1) == 0) {
                continue;
            }
            float t0 = (float) (i - 1) / (float) Math.max(1, points.size() - 1);
            float t1 = (float) i / (float) Math.max(1, points.size() - 1);
            float w0 = Mth.m_14179_(t0, startWidth, endWidth);
            float w1 = Mth.m_14179_(t1, startWidth, endWidth);
            if (tapered) {
                // Tapering multiplies width by 0.52 at the oldest end and up to 1.30 at the
                // newest.
                w0 *= 0.52F + t0 * 0.78F;
                w1 *= 0.52F + t1 * 0.78F;
            }
            if (squared) {
                // Snap widths to steps of 1/20 for a blocky look.
                w0 = Math.round(w0 * 20.0F) / 20.0F;
                w1 = Math.round(w1 * 20.0F) / 20.0F;
            }
            if (!isValidWidth(w0) || !isValidWidth(w1)) {
                previousSide = null;
                continue;
            }
            float fade0 = samples.size() > i - 1 ? sampleFade(samples.get(i - 1), renderingGround) : 1.0F;
            float fade1 = samples.size() > i ? sampleFade(samples.get(i), renderingGround) : 1.0F;
            // The oldest end starts at 10 percent of alpha and the newest end reaches 94 to 100
            // percent, before each sample's own fade is applied.
            int c0 = withAlpha(mix(startColor, endColor, t0), alpha * fade0 * (0.1F + t0 * 0.82F));
            int c1 = withAlpha(mix(startColor, endColor, t1), alpha * fade1 * (0.12F + t1 * 0.88F));
            previousSide = addRibbonSegment(buffer, cam, points.get(i - 1), points.get(i), w0, w1, c0, c1, previousSide);
        }
    }

    /**
     * For point lists that have no samples behind them, such as the dragon paths, so there is no
     * per-sample fade or break handling. Width grows from 72 percent to the full value along the
     * path.
     */
    private static void renderRawPath(VertexConsumer buffer, Vec3 cam, List<Vec3> points, float width, int startColor, int endColor, float alpha, int skipEvery) {
        if (points.size() < 2 || !isValidWidth(width)) {
            return;
        }
        Vec3 previousSide = null;
        for (int i = 1; i < points.size(); i++) {
            if (skipEvery > 0 && i % (skipEvery + 1) == 0) {
                continue;
            }
            float t = (float) i / (float) Math.max(1, points.size() - 1);
            float w0 = width * (0.72F + t * 0.28F);
            if (!isValidWidth(w0)) {
                previousSide = null;
                continue;
            }
            previousSide = addRibbonSegment(buffer, cam, points.get(i - 1), points.get(i), w0, width,
                    withAlpha(mix(startColor, endColor, t - 0.08F), alpha * (0.1F + t * 0.72F)),
                    withAlpha(mix(startColor, endColor, t), alpha * (0.14F + t * 0.82F)), previousSide);
        }
    }

    /**
     * Builds one quad that faces the camera and returns the side vector it used, so the next
     * segment can line up with it. Any rejected segment returns previousSide unchanged, which lets
     * the chain continue past it.
     */
    private static Vec3 addRibbonSegment(VertexConsumer buffer, Vec3 cam, Vec3 start, Vec3 end, float startWidth, float endWidth, int startColor, int endColor, Vec3 previousSide) {
        if (!isReasonable(start, cam) || !isReasonable(end, cam)) {
            return previousSide;
        }
        if (!isValidWidth(startWidth) || !isValidWidth(endWidth)) {
            return previousSide;
        }
        Vec3 dir = end.m_82546_(start);
        if (!isFinite(dir) || dir.m_82556_() < MIN_LEN_SQR) {
            return previousSide;
        }
        Vec3 mid = start.m_82549_(end).m_82490_(0.5D);
        Vec3 view = cam.m_82546_(mid);
        if (!isFinite(view) || view.m_82556_() < MIN_LEN_SQR) {
            view = new Vec3(0.0D, 1.0D, 0.0D);
        }
        Vec3 dirN = safeNormalize(dir, Vec3.f_82478_);
        Vec3 viewN = safeNormalize(view, new Vec3(0.0D, 1.0D, 0.0D));
        if (dirN == Vec3.f_82478_) {
            return previousSide;
        }
        // The side is perpendicular to both the segment and the view direction. If the segment
        // points straight at the camera, world up is tried next, and then the fixed first axis.
        Vec3 side = dirN.m_82537_(viewN);
        if (!isFinite(side) || side.m_82556_() < MIN_LEN_SQR) {
            side = dirN.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        }
        if (!isFinite(side) || side.m_82556_() < MIN_LEN_SQR) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            side = safeNormalize(side, new Vec3(1.0D, 0.0D, 0.0D));
        }
        // The side is flipped when it opposes the previous one, so the ribbon does not twist. It
        // is then blended 60 percent previous and 40 percent new, which smooths the joints.
        if (previousSide != null && isFinite(previousSide)) {
            if (side.m_82526_(previousSide) < 0.0D) {
                side = side.m_82490_(-1.0D);
            }
            Vec3 blended = previousSide.m_82490_(0.60D).m_82549_(side.m_82490_(0.40D));
            if (isFinite(blended) && blended.m_82556_() > MIN_LEN_SQR) {
                side = safeNormalize(blended, side);
            }
        }
        Vec3 sa = start.m_82549_(side.m_82490_(startWidth));
        Vec3 sb = start.m_82549_(side.m_82490_(-startWidth));
        Vec3 ea = end.m_82549_(side.m_82490_(endWidth));
        Vec3 eb = end.m_82549_(side.m_82490_(-endWidth));
        // The corner order start+, start-, end-, end+ runs around the quad without crossing, so
        // both start vertices get startColor and both end vertices get endColor.
        addQuad(buffer, sa, sb, eb, ea, cam, startColor, endColor);
        return side;
    }

    /**
     * Writes four vertices relative to the camera, and only when every corner passes isReasonable;
     * otherwise nothing is written, so the buffer never gets a partial quad.
     */
    private static void addQuad(VertexConsumer buffer, Vec3 a, Vec3 b, Vec3 c, Vec3 d, Vec3 cam, int startColor, int endColor) {
        if (isReasonable(a, cam) && isReasonable(b, cam) && isReasonable(c, cam) && isReasonable(d, cam)) {
            Vec3 ca = a.m_82546_(cam);
            Vec3 cb = b.m_82546_(cam);
            Vec3 cc = c.m_82546_(cam);
            Vec3 cd = d.m_82546_(cam);
            if (!isFinite(ca) || !isFinite(cb) || !isFinite(cc) || !isFinite(cd)) {
                return;
            }
            vertex(buffer, ca, startColor);
            vertex(buffer, cb, startColor);
            vertex(buffer, cc, endColor);
            vertex(buffer, cd, endColor);
        }
    }

    /**
     * Splits the packed colour into four channel values with the FastColor.ARGB32 accessors and
     * passes them in the order shown.
     */
    private static void vertex(VertexConsumer buffer, Vec3 pos, int color) {
        buffer.m_5483_(pos.f_82479_, pos.f_82480_, pos.f_82481_)
                .m_6122_(FastColor.ARGB32.m_13665_(color), FastColor.ARGB32.m_13667_(color), FastColor.ARGB32.m_13669_(color), FastColor.ARGB32.m_13655_(color))
                .m_5752_();
    }

    private static float directionSign(SpinTrailSample sample) {
        // Fixed and movement-direction modes always wind forward; only spin-direction mode follows
        // clockwise.
        return switch (sample.trailProfile().directionMode()) {
            case FIXED, MOVEMENT_DIRECTION -> 1.0F;
            case SPIN_DIRECTION -> sample.clockwise() ? 1.0F : -1.0F;
        };
    }

    /**
     * Fades linearly from 1 to 0 over the lifetime: 48 ticks on the ground, 18 for unstable
     * samples, 30 otherwise. For example, a 15-tick-old sample with a 30-tick life gives 0.5.
     * Samples stamped after renderGameTime count as age 0.
     */
    private static float sampleFade(SpinTrailSample sample, boolean ground) {
        long age = Math.max(0L, renderGameTime - sample.gameTime());
        float life = ground ? 48.0F : sample.unstable() ? 18.0F : 30.0F;
        float fade = 1.0F - (float) age / life;
        return Mth.m_14036_(fade, 0.0F, 1.0F);
    }

    /**
     * Java's remainder keeps the sign of the dividend, so both directions are folded into [-π, π].
     * For example, angles 0.1 and 2π - 0.1 first give -(2π - 0.2), which becomes 0.2 after adding
     * 2π.
     */
    private static double angularDistance(double angleA, double angleB) {
        double delta = (angleA - angleB) % TWO_PI;
        if (delta > Math.PI) {
            delta -= TWO_PI;
        }
        if (delta < -Math.PI) {
            delta += TWO_PI;
        }
        return Math.abs(delta);
    }

    /**
     * Blends only the red, green and blue channels and drops any alpha bits, so callers add alpha
     * afterwards with withAlpha. The ratio is clamped to 0 to 1, and each result is floored:
     * halfway between black and white is 127.5, which gives 0x7F7F7F.
     */
    private static int mix(int from, int to, float ratio) {
        ratio = Mth.m_14036_(ratio, 0.0F, 1.0F);
        int fromRed = from >> 16 & 0xFF;
        int fromGreen = from >> 8 & 0xFF;
        int fromBlue = from & 0xFF;
        int toRed = to >> 16 & 0xFF;
        int toGreen = to >> 8 & 0xFF;
        int toBlue = to & 0xFF;
        int r = Mth.m_14143_(Mth.m_14179_(ratio, fromRed, toRed));
        int g = Mth.m_14143_(Mth.m_14179_(ratio, fromGreen, toGreen));
        int bl = Mth.m_14143_(Mth.m_14179_(ratio, fromBlue, toBlue));
        return r << 16 | g << 8 | bl;
    }

    private static int brighten(int color, float amount) {
        return mix(color, 0xFFFFFF, amount);
    }

    private static int darken(int color, float amount) {
        return mix(color, 0x000000, amount);
    }

    /**
     * Truncates alpha × 255 and clamps it to 0 to 255, so boosted alphas such as 1.35 (344) become
     * 255. The top byte of rgb is replaced, not combined.
     */
    private static int withAlpha(int rgb, float alpha) {
        int alphaByte = Mth.m_14045_((int) (alpha * 255.0F), 0, 255);
        return (alphaByte << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * Draws the same trail as small rectangles on an ellipse whose horizontal radius comes from
     * the contact surface and vertical radius from the pose. A call draws only the points whose
     * side matches foreground, so covering the full loop takes one call with true and one with
     * false. Gaps for unstable spins, braking and segmented profiles follow the same rules as the
     * world rings.
     */
    public static void renderTuningPreview(GuiGraphics graphics, int centerX, int centerY, SpinCoreDefinition def,
                                           SpinContactSurface contact, SpinBodyPose pose, boolean clockwise, float angleDegrees,
                                           int cosmeticTier, boolean foreground, boolean boosting, boolean braking, boolean unstable) {
        SpinTrailProfile profile = def.trailProfile();
        double direction = clockwise ? 1.0 : -1.0;
        int points = cosmeticTier >= 2 ? 24 : 16;
        double phase = Math.toRadians(angleDegrees) * direction;
        int radiusX = switch (contact) {
            case HEAD -> 24;
            case HAND -> 52;
            case ARM_RING -> 64;
            case SHOULDER -> 58;
            case FOOT -> 28;
            case BOTH_FEET -> 38;
            case FULL_BODY -> 66;
            default -> 48;
        };
        int radiusY = switch (pose) {
            case DOUBLE_LEG_DRILL -> 26;
            case HEAD_SPIN -> 30;
            case LOW_WHEEL -> 12;
            case HANDSTAND -> 30;
            default -> 18;
        };
        // Brightens the point at floor(angle / 15) and the two after it. At 100 degrees with 16
        // points, points 6, 7 and 8 are brightened.
        int lead = Math.floorMod((int)(angleDegrees / 15.0F), points);
        // At least one lane is drawn, with lanes spread evenly around the loop; three lanes start
        // at 0, 2π/3 and 4π/3.
        for (int lane = 0; lane < Math.max(1, profile.lanes()); lane++) {
            double lanePhase = lane * TWO_PI / Math.max(1, profile.lanes());
            for (int point = 0; point < points; point++) {
                if (unstable && (point + lane) % 5 == 0) {
                    continue;
                }
                if (braking && point > points / 2) {
                    continue;
                }
                if (profile.segmented() && (point + lane) % 3 == 0) {
                    continue;
                }
                double angle = phase + lanePhase + direction * TWO_PI * point / points;
                boolean front = Math.sin(angle) > 0.0;
                if (foreground != front) {
                    continue;
                }
                double amplitude = profile.amplitude() * 18.0;
                int px = centerX + (int) Math.round(Math.cos(angle) * radiusX);
                // The profile wave adds up to 18 × amplitude × 0.25 pixels of vertical wobble at
                // the profile's frequency.
                int py = centerY + (int) Math.round(Math.sin(angle) * radiusY + Math.sin(angle * profile.frequency()) * amplitude * 0.25);
                int rgb = mix(def.secondaryColor(), def.primaryColor(), 1.0F - point / (float) points);
                if (Math.floorMod(point - lead, points) <= 2) {
                    rgb = brighten(rgb, 0.55F);
                }
                // Points on the front half are drawn more opaque (0xD0) than points behind (0x78).
                int alpha = front ? 0xD0000000 : 0x78000000;
                int color = alpha | rgb;
                // Converts the world half-width to pixels at 40 per unit, with a minimum of 2;
                // 0.055 becomes 2.
                int width = Math.max(2, Math.round(profile.width() * 40.0F));
                switch (profile.shape()) {
                    case DOUBLE_HELIX -> graphics.m_280509_(px - 1, py - 4 - lane * 2, px + 2, py + 4 - lane * 2, color);
                    case LION_CLAWS -> {
                        graphics.m_280509_(px - 5, py - 1, px + 6, py + 2, color);
                        if (lane == 0) {
                            graphics.m_280509_(px - 4, py - 5, px - 2, py - 1, 0xA0000000 | def.secondaryColor());
                        }
                    }
                    case SEGMENTED_HEAVY -> graphics.m_280509_(px - width - 2, py - 2, px + width + 2, py + 3, color);
                    case WING_STREAMS, BUTTERFLY_WINGS -> {
                        int wing = clockwise ? 1 : -1;
                        graphics.m_280509_(Math.min(px - 8 * wing, px + 2 * wing), py - 2, Math.max(px - 8 * wing, px + 2 * wing), py + 1, color);
                    }
                    case PRISM_SEGMENTS -> graphics.m_280509_(px - 4, py - 2, px + 5, py + 2, color);
                    case CRESCENT_WATER, COUNTER_FLOW -> {
                        graphics.m_280509_(px - 5, py - 1, px + 6, py + 2, color);
                        graphics.m_280509_(px + (clockwise ? 2 : -5), py + 2, px + (clockwise ? 6 : -1), py + 5, 0x90000000 | def.secondaryColor());
                    }
                    case WEDGE -> graphics.m_280509_(px - width - 3, py - 3, px + width + 4, py + 3, color);
                    case WOLF_BLADE -> graphics.m_280509_(px - 6, py - 1, px + 7, py + 1, color);
                    case GLITCH_STEPS -> graphics.m_280509_(px - 4 + ((point & 1) == 0 ? 3 : -3), py - 2, px + 4 + ((point & 1) == 0 ? 3 : -3), py + 2, color);
                    case SPARK_SEGMENTS -> {
                        graphics.m_280509_(px - 1, py - 5, px + 1, py + 5, color);
                        graphics.m_280509_(px - 5, py - 1, px + 5, py + 1, 0xA0000000 | def.secondaryColor());
                    }
                    default -> graphics.m_280509_(px - width, py - 2, px + width, py + 2, color);
                }
            }
        }
        if (boosting) {
            // Boosting adds a fixed 40-pixel bar below the centre, drawn once for the whole
            // preview.
            graphics.m_280509_(centerX - 20, centerY + 28, centerX + 20, centerY + 30, 0xC0FFFFFF);
        }
    }

    /**
     * Holds only static methods and must never be constructed.
     */
    private SpinTrailRenderer() {
    }

    /**
     * Per-sample frame: forward and right lie flat, up is world up, and planeA and planeB span the
     * plane that rings are drawn in.
     */
    private record Basis(Vec3 forward, Vec3 right, Vec3 up, Vec3 planeA, Vec3 planeB) {
    }

    /**
     * alpha already includes the newest sample's life fade; groundAlpha does not, because ground
     * segments fade per sample.
     */
    private record PreparedTrail(Entity entity, List<SpinTrailSample> list, SpinTrailSample latest, float alpha,
                                 float groundAlpha, boolean showContactRing) {
    }
}
