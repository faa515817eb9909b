/*
 * Picks which nearby living entities get spin trails each client tick, samples their pose, ground
 * and motion, and stores the samples in per-entity buffers for later drawing. tick() scores the
 * candidates inside a quality-dependent range and sorts them by score. It then fills the trail
 * buffers under a regular budget and a separate boss reserve, ages or drops stale buffers, and
 * counts down impacts. The three static collections are shared mutable state: tick(),
 * ageBuffersOnly(), onVisualEvent() and clear() write them, and the accessor methods hand out the
 * live objects. noteClientHitch() makes the next ticks only age existing state instead of
 * sampling.
 */
package com.alrevio.spinmysuperman.client.trail;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.capability.SpinState;
import com.alrevio.spinmysuperman.client.ClientSpinRuntime;
import com.alrevio.spinmysuperman.config.SpinClientConfig;
import com.alrevio.spinmysuperman.core.SpinBodyPose;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.core.SpinContactSurface;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinTrailProfile;
import com.alrevio.spinmysuperman.core.SpinTrailShape;
import com.alrevio.spinmysuperman.core.SpinTrailType;
import com.alrevio.spinmysuperman.network.packet.S2CSpinEventPacket;
import com.alrevio.spinmysuperman.spinmob.SpinMobPrototype;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobDataAccess;
import com.alrevio.spinmysuperman.spinmob.system.DragonSpinGeometry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Static-only holder; the private constructor blocks instances, so all state lives in the static
 * fields below.
 */
public final class SpinTrailManager {
    /**
     * Trail buffers keyed by entity id; an entry is created the first tick an entity is sampled
     * and removed by the sweep in tick() or ageBuffersOnly().
     */
    private static final Map<Integer, SpinTrailBuffer> BUFFERS = new HashMap<>();
    /**
     * One buffer per dragon body zone, keyed by the dragon's entity id, a colon and the zone name,
     * so each zone of each dragon gets its own history.
     */
    private static final Map<String, DragonZoneTrailBuffer> DRAGON_ZONE_BUFFERS = new HashMap<>();
    /**
     * Short-lived impact effects from server events; each tick replaces an entry with its ticked
     * copy and removes it once its ttl reaches zero.
     */
    private static final List<SpinTrailImpact> IMPACTS = new ArrayList<>();
    /**
     * Remaining ticks during which tick() skips sampling and only ages buffers; zero means normal
     * operation.
     */
    private static int hitchSkipTicks = 0;
    private SpinTrailManager() {}

    /**
     * Resets every collection and the hitch counter together, so no buffer or impact survives into
     * a new session.
     */
    public static void clear() { BUFFERS.clear(); DRAGON_ZONE_BUFFERS.clear(); IMPACTS.clear(); hitchSkipTicks = 0; }

    /**
     * Math.max means a second hitch never shortens a longer skip already pending; it only raises
     * the count back to eight.
     */
    public static void noteClientHitch() { hitchSkipTicks = Math.max(hitchSkipTicks, 8); }

    public static void tick(Minecraft minecraft) {
        // Without a level or local player nothing can be sampled, so all trail state is dropped
        // instead of being left to age.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) { BUFFERS.clear(); DRAGON_ZONE_BUFFERS.clear(); IMPACTS.clear(); return; }

        // During a hitch window each tick uses up one skip and only ages state, so trails fade out
        // rather than jumping after a stall.
        if (hitchSkipTicks > 0) {
            hitchSkipTicks--;
            ageBuffersOnly();
            return;
        }

        LocalPlayer camera = minecraft.f_91074_;
        int quality = SpinClientConfig.effectiveParticleQuality();
        int regularBudget = SpinClientConfig.effectiveMaxTrailEntities();
        // Boss slots are a quarter of the regular budget, clamped to 2..4: a budget of 12 gives 3,
        // a budget of 4 gives 1 and is raised to 2, and a budget of 20 gives 5 and is cut to 4.
        int bossReserve = Math.max(2, Math.min(4, regularBudget / 4));
        double range = switch (quality) { case 0 -> 24.0D; case 1 -> 40.0D; default -> 56.0D; };
        // Id of the entity under the crosshair, or -1 when the hit result is not an entity hit;
        // priorityScore uses it to favour that target.
        int lockTargetId = minecraft.f_91077_ instanceof EntityHitResult hit ? hit.m_82443_().m_19879_() : -1;
        AABB box = camera.m_20191_().m_82400_(range);
        List<Candidate> candidates = new ArrayList<>();
        // The camera player is always a candidate, with the same fixed score priorityScore would
        // give it.
        candidates.add(new Candidate(camera, false, 100_000D));
        for (Entity entity : minecraft.f_91073_.m_6249_(camera, box, e -> e instanceof LivingEntity && e != camera)) {
            boolean boss = isBoss(entity);
            double score = priorityScore(entity, camera, boss, lockTargetId, entity.m_20280_(camera));
            candidates.add(new Candidate(entity, boss, score));
        }
        // Highest score first, so budget slots go to the camera, locked target, bosses, players
        // and approaching entities before nearer-only ones.
        candidates.sort(Comparator.comparingDouble(Candidate::score).reversed());

        int regularAccepted = 0;
        int bossesAccepted = 0;
        long gameTime = minecraft.f_91073_.m_46467_();
        Set<Integer> seen = new HashSet<>();
        for (Candidate candidate : candidates) {
            Entity entity = candidate.entity();
            if (candidate.boss()) {
                // Bosses draw only from their own reserve and never use regular slots; the camera
                // is exempt from the regular budget, so it is never dropped for lack of room.
                if (bossesAccepted >= bossReserve || !SpinClientConfig.allowBossTrails()) continue;
            } else if (entity != camera && regularAccepted >= regularBudget) continue;
            if (entity instanceof Player player) {
                if (player == camera && !SpinClientConfig.allowSelfTrails()) continue;
                if (player != camera && !SpinClientConfig.allowOtherPlayerTrails()) continue;
                SpinData data = SpinDataAccess.get(player).orElse(null);
                // Only players in a spinning visual state take a slot; any other player reaches
                // the continue below without using budget.
                if (data != null && data.state().isSpinningVisual()) {
                    SpinCoreDefinition def = SpinClientCoreCatalog.get(data.coreId());
                    SpinBodyPose pose = ClientSpinRuntime.resolvedPose(data, def);
                    // CORE_DEFAULT in the player's override means the contact surface comes from
                    // the core definition.
                    SpinContactSurface contact = data.contactOverride() == SpinContactSurface.CORE_DEFAULT ? def.contactSurface() : data.contactOverride();
                    SpinTrailGroundContact ground = sampleGround(player);
                    int detail = detailLevel(player, camera, false, quality);
                    SpinTrailSample sample = sampleFor(player, data.angularVelocity(), data.clockwise(), pose, contact,
                            def.trailType(), def.trailProfile(), def.id(), def.primaryColor(), def.secondaryColor(),
                            data.selectedCosmeticTier(data.coreId()), ground, data.control().boost(),
                            data.state() == SpinState.BRAKING || data.state() == SpinState.AIR_BRAKING,
                            data.state() == SpinState.STAGGER || data.state() == SpinState.FORCED_EJECT,
                            false, false, detail, gameTime);
                    // Each buffer is pushed with the per-entity trail quality, so fast spinners
                    // can store more detail than their distance alone allows.
                    BUFFERS.computeIfAbsent(player.m_19879_(), id -> new SpinTrailBuffer()).push(sample, trailQuality(quality, detail, data.angularVelocity()));
                    seen.add(player.m_19879_());
                    // The camera's own trail never uses regular budget, matching the exemption
                    // above.
                    if (player != camera) regularAccepted++;
                }
                continue;
            }
            SpinMobData mob = SpinMobDataAccess.get(entity).orElse(null);
            if (mob != null && mob.state().spinningVisual()) {
                boolean boss = candidate.boss();
                // The mob-trail setting applies only to non-bosses; bosses are gated earlier by
                // allowBossTrails.
                if (!boss && !SpinClientConfig.allowMobTrails()) continue;
                int detail = detailLevel(entity, camera, boss, quality);
                SpinTrailGroundContact ground = sampleGround(entity);
                SpinTrailType trailType = mobTrail(mob.prototype());
                SpinTrailProfile profile = mobProfile(mob.prototype(), trailType);
                // Mobs use a visual key built from the lower-cased prototype name, cosmetic tier 3
                // for bosses and 1 otherwise, a state name containing COOLDOWN as braking, and
                // balance above 0.65 as unstable.
                SpinTrailSample sample = sampleFor(entity, mob.angularVelocity(), mob.clockwise(), mobPose(mob.prototype()),
                        mobContact(mob.prototype()), trailType, profile, new ResourceLocation("spinmysuperman", "mob/" + mob.prototype().name().toLowerCase(Locale.ROOT)),
                        mobPrimary(mob.prototype(), entity), mobSecondary(mob.prototype(), entity), boss ? 3 : 1,
                        ground, false, mob.state().name().contains("COOLDOWN"), mob.balance() > 0.65F, boss, true, detail, gameTime);
                BUFFERS.computeIfAbsent(entity.m_19879_(), id -> new SpinTrailBuffer()).push(sample, trailQuality(quality, detail, mob.angularVelocity()));
                seen.add(entity.m_19879_());
                // Dragons also feed per-zone capsule buffers at the same quality as their main
                // trail.
                if (entity instanceof EnderDragon dragon) sampleDragonGeometry(dragon, mob, gameTime, trailQuality(quality, detail, mob.angularVelocity()));
                if (boss) bossesAccepted++; else regularAccepted++;
            }
        }
        // Buffers of entities not sampled this tick are marked stopped; a buffer is removed once
        // its last-seen time is more than 52 ticks old or its entity id no longer resolves in the
        // level.
        Iterator<Map.Entry<Integer, SpinTrailBuffer>> iterator = BUFFERS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SpinTrailBuffer> entry = iterator.next();
            if (!seen.contains(entry.getKey())) entry.getValue().markStopped(gameTime);
            if (gameTime - entry.getValue().lastSeenTime() > 52L || minecraft.f_91073_.m_6815_(entry.getKey()) == null) iterator.remove();
        }
        Iterator<Map.Entry<String, DragonZoneTrailBuffer>> dragonIterator = DRAGON_ZONE_BUFFERS.entrySet().iterator();
        while (dragonIterator.hasNext()) {
            Map.Entry<String, DragonZoneTrailBuffer> entry = dragonIterator.next();
            // Dragon zone buffers are removed after 42 ticks without a new sample; no entity
            // lookup is done for them.
            if (gameTime - entry.getValue().lastSeenTime() > 42L) dragonIterator.remove();
        }
        // Walks backwards so removing an entry does not shift the indices still to be visited;
        // tick() returns a new impact that is stored back.
        for (int i = IMPACTS.size() - 1; i >= 0; i--) {
            SpinTrailImpact impact = IMPACTS.get(i).tick();
            if (impact.ttl() <= 0) IMPACTS.remove(i);
            else IMPACTS.set(i, impact);
        }
    }

    /**
     * Same sweep as the end of tick(), but every buffer is marked stopped because nothing is
     * sampled during a hitch.
     */
    private static void ageBuffersOnly() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return;
        long gameTime = minecraft.f_91073_.m_46467_();
        Iterator<Map.Entry<Integer, SpinTrailBuffer>> iterator = BUFFERS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SpinTrailBuffer> entry = iterator.next();
            entry.getValue().markStopped(gameTime);
            if (gameTime - entry.getValue().lastSeenTime() > 52L || minecraft.f_91073_.m_6815_(entry.getKey()) == null) iterator.remove();
        }
        Iterator<Map.Entry<String, DragonZoneTrailBuffer>> dragonIterator = DRAGON_ZONE_BUFFERS.entrySet().iterator();
        while (dragonIterator.hasNext()) {
            Map.Entry<String, DragonZoneTrailBuffer> entry = dragonIterator.next();
            if (gameTime - entry.getValue().lastSeenTime() > 42L) dragonIterator.remove();
        }
        for (int i = IMPACTS.size() - 1; i >= 0; i--) {
            SpinTrailImpact impact = IMPACTS.get(i).tick();
            if (impact.ttl() <= 0) IMPACTS.remove(i);
            else IMPACTS.set(i, impact);
        }
    }

    /**
     * Packs one entity's state into a sample; the grounded flag is true on ground or when the
     * ground probe reports water, so water surfaces count as contact.
     */
    private static SpinTrailSample sampleFor(Entity entity, float angularVelocity, boolean clockwise, SpinBodyPose pose,
                                             SpinContactSurface contact, SpinTrailType trailType, SpinTrailProfile profile, net.minecraft.resources.ResourceLocation visualKey,
                                             int primary, int secondary, int cosmeticTier, SpinTrailGroundContact ground,
                                             boolean boosting, boolean braking, boolean unstable, boolean boss, boolean mob,
                                             int detail, long gameTime) {
        return new SpinTrailSample(trailAnchor(entity, pose, ground), entity.m_20184_(), entity.m_146908_(), angularVelocity,
                (float) entity.m_20184_().m_165924_(), clockwise, pose, contact, trailType, profile, visualKey, primary, secondary, cosmeticTier,
                entity.m_20096_() || ground.primary() == SpinTrailGroundMaterial.WATER,
                ground.primary(), ground.secondary(), ground.secondaryRatio(), ground.groundY(), ground.contactPoint(), entity.m_20205_(), entity.m_20206_(),
                boosting, braking, unstable, boss, mob, false, detail, gameTime);
    }

    /**
     * Finds the point the trail is emitted from: a pose-dependent height, clamped near the ground,
     * shifted slightly behind the body.
     */
    private static Vec3 trailAnchor(Entity entity, SpinBodyPose pose, SpinTrailGroundContact ground) {
        // Height fraction by pose; for an entity 1.8 tall, HEAD_SPIN gives y + 1.296 and LOW_WHEEL
        // gives y + 0.396.
        double y = switch (pose) {
            case HEAD_SPIN -> entity.m_20186_() + entity.m_20206_() * 0.72D;
            case LOW_WHEEL -> entity.m_20186_() + entity.m_20206_() * 0.22D;
            case T_POSE_CYCLONE -> entity.m_20186_() + entity.m_20206_() * 0.48D;
            default -> entity.m_20186_() + entity.m_20206_() * 0.38D;
        };
        // When grounded or over solid material, the anchor is capped just above the sampled
        // ground: with groundY 64.0 and height 1.8 the cap is 64.0 + max(0.12, 0.504) = 64.504.
        if (entity.m_20096_() || ground.primary() != SpinTrailGroundMaterial.AIR) y = Math.min(y, ground.groundY() + Math.max(0.12D, entity.m_20206_() * 0.28D));
        Vec3 motion = new Vec3(entity.m_20184_().f_82479_, 0.0D, entity.m_20184_().f_82481_);
        Vec3 rear;
        // 0.0025 is a squared horizontal speed, i.e. 0.05 per tick; below that motion direction is
        // too unstable to use.
        if (motion.m_82556_() > 0.0025D) {
            // Offsets opposite the horizontal motion by min(0.18, width × 0.35); a 0.6-wide entity
            // gets 0.21, capped to 0.18.
            rear = motion.m_82541_().m_82490_(-Math.min(0.18D, entity.m_20205_() * 0.35D));
        } else {
            // Converts yaw from degrees to radians; the vector (sin, 0, −cos) points behind the
            // facing yaw, scaled by min(0.14, width × 0.28), which is 0.14 for width 0.6.
            float rad = entity.m_146908_() * 0.017453292F;
            rear = new Vec3(Math.sin(rad), 0.0D, -Math.cos(rad)).m_82490_(Math.min(0.14D, entity.m_20205_() * 0.28D));
        }
        return new Vec3(entity.m_20185_(), y, entity.m_20189_()).m_82549_(rear);
    }

    /**
     * Additive tiers minus squared distance: a locked boss scores 170,000, a player moving toward
     * the camera 90,000, before distance is subtracted.
     */
    private static double priorityScore(Entity entity, LocalPlayer camera, boolean boss, int lockTargetId, double distanceSqr) {
        if (entity == camera) return 100_000.0D;
        double score = entity.m_19879_() == lockTargetId ? 90_000.0D : 0.0D;
        if (boss) score += 80_000.0D;
        else if (entity instanceof Player) score += 60_000.0D;
        Vec3 toCamera = camera.m_20182_().m_82546_(entity.m_20182_());
        Vec3 motion = entity.m_20184_();
        // Adds 30,000 when the entity's motion points within about 49 degrees of the direction to
        // the camera (dot product above 0.65); both vectors must be non-trivial before
        // normalising.
        if (motion.m_82556_() > 0.0025D && toCamera.m_82556_() > 0.01D && motion.m_82541_().m_82526_(toCamera.m_82541_()) > 0.65D) score += 30_000.0D;
        // Squared distances inside the search box stay below 10,000 even at the 56 range, so they
        // only order entities within a tier.
        return score - distanceSqr;
    }

    /**
     * Returns 2, 1 or 0; the camera and bosses always get 2, others step down with distance using
     * thresholds that widen with the quality setting.
     */
    private static int detailLevel(Entity entity, LocalPlayer camera, boolean boss, int quality) {
        if (entity == camera || boss) return 2;
        double distance = entity.m_20270_(camera);
        if (quality == 0) return distance < 12.0D ? 1 : 0;
        if (quality == 1) return distance < 20.0D ? 2 : distance < 40.0D ? 1 : 0;
        return distance < 30.0D ? 2 : distance < 60.0D ? 1 : 0;
    }

    /**
     * Detail cannot exceed the global quality, and the result is never below zero.
     */
    private static int sampleQuality(int globalQuality, int detail) { return Math.max(0, Math.min(globalQuality, detail)); }
    /**
     * Very fast spins (8 or more) get one step more than sampleQuality, capped at 2: global 1 with
     * detail 0 gives 0, then 1.
     */
    private static int trailQuality(int globalQuality, int detail, float angularVelocity) { int q = sampleQuality(globalQuality, detail); if (angularVelocity >= 8.0F) q = Math.min(2, q + 1); return q; }

    /**
     * Dragons, withers and wardens are bosses by type; any other entity is a boss only if its
     * spin-mob prototype is WORLD_AXIS.
     */
    private static boolean isBoss(Entity entity) { return entity instanceof EnderDragon || entity instanceof WitherBoss || entity instanceof Warden || SpinMobDataAccess.get(entity).map(data -> data.prototype() == SpinMobPrototype.WORLD_AXIS).orElse(false); }

    /**
     * Pushes one timestamped start/end sample per capsule returned by DragonSpinGeometry.zones,
     * each into the buffer for that dragon and zone.
     */
    private static void sampleDragonGeometry(EnderDragon dragon, SpinMobData data, long gameTime, int quality) {
        for (DragonSpinGeometry.Capsule capsule : DragonSpinGeometry.zones(dragon, data)) {
            String key = dragon.m_19879_() + ":" + capsule.zone().name();
            DRAGON_ZONE_BUFFERS.computeIfAbsent(key, unused -> new DragonZoneTrailBuffer()).push(new DragonZoneTrailSample(capsule.zone(), capsule.start(), capsule.end(), gameTime), quality);
        }
    }

    /**
     * These accessors return the live collections, so callers see and can change the same state
     * tick() updates.
     */
    public static Map<Integer, SpinTrailBuffer> buffers() { return BUFFERS; }
    public static Map<String, DragonZoneTrailBuffer> dragonZoneBuffers() { return DRAGON_ZONE_BUFFERS; }
    public static List<SpinTrailImpact> impacts() { return IMPACTS; }

    /**
     * Only contact, rebound, brake, eject and landing events create impacts; other event types are
     * ignored.
     */
    public static void onVisualEvent(S2CSpinEventPacket msg) {
        boolean allowed = switch (msg.type) {
            case CONTACT, HEAVY_CONTACT, WALL_REBOUND, EMERGENCY_BRAKE, EJECT, LANDING -> true;
            default -> false;
        }; if (!allowed) return;
        // Hard events get a ttl of 4 instead of 3 and carry the hard flag into the impact.
        boolean hard = msg.type == S2CSpinEventPacket.Type.HEAVY_CONTACT || msg.type == S2CSpinEventPacket.Type.EMERGENCY_BRAKE || msg.type == S2CSpinEventPacket.Type.EJECT;
        // Wet means the block at the event position holds a fluid with the water tag; with no
        // level loaded it is false.
        Minecraft minecraft = Minecraft.m_91087_(); boolean wet = minecraft.f_91073_ != null && minecraft.f_91073_.m_6425_(BlockPos.m_274561_(msg.x, msg.y, msg.z)).m_205070_(FluidTags.f_13131_);
        IMPACTS.add(new SpinTrailImpact(new Vec3(msg.x, msg.y, msg.z), new Vec3(msg.nx, msg.ny, msg.nz), msg.intensity, msg.color, hard ? 4 : 3, hard, wet));
    }

    /**
     * Probes five points under the entity and reports the most common and second most common
     * non-air material, the mean surface height and the mean contact point.
     */
    private static SpinTrailGroundContact sampleGround(Entity entity) {
        // An entity in water skips the probes: both materials are WATER, the ratio is zero, and
        // the point sits 0.02 above the bounding box bottom.
        if (entity.m_20069_()) {
            Vec3 point = new Vec3(entity.m_20185_(), entity.m_20191_().f_82289_ + 0.02D, entity.m_20189_());
            return new SpinTrailGroundContact(SpinTrailGroundMaterial.WATER, SpinTrailGroundMaterial.WATER, 0.0F, point.f_82480_, point);
        }
        // Forward comes from yaw only (pitch 0) and is flattened and normalised; right is its
        // horizontal perpendicular.
        Vec3 forward = Vec3.m_82498_(0.0F, entity.m_146908_());
        forward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_).m_82541_();
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        // Probe spread is width × 0.38 with a 0.18 floor; a 0.6-wide entity probes 0.228 out in
        // each direction.
        double radius = Math.max(0.18D, entity.m_20205_() * 0.38D);
        // five probes under the entity: centre plus one each ahead, behind, right and left
        Vec3[] offsets = new Vec3[] { Vec3.f_82478_, forward.m_82490_(radius), forward.m_82490_(-radius), right.m_82490_(radius), right.m_82490_(-radius) };
        Map<SpinTrailGroundMaterial, Integer> counts = new EnumMap<>(SpinTrailGroundMaterial.class);
        double ySum = 0.0D;
        Vec3 pointSum = Vec3.f_82478_;
        int supports = 0;
        for (Vec3 offset : offsets) {
            double x = entity.m_20185_() + offset.f_82479_;
            double z = entity.m_20189_() + offset.f_82481_;
            // Probes 0.08 below the bounding box bottom so the block the entity stands on is
            // found.
            BlockPos pos = BlockPos.m_274561_(x, entity.m_20191_().f_82289_ - 0.08D, z);
            BlockState state = entity.m_9236_().m_8055_(pos);
            boolean submerged = entity.m_9236_().m_6425_(pos).m_205070_(FluidTags.f_13131_);
            SpinTrailGroundMaterial material = classify(state, submerged);
            counts.merge(material, 1, Integer::sum);
            if (material != SpinTrailGroundMaterial.AIR) {
                VoxelShape shape = state.m_60812_(entity.m_9236_(), pos);
                // Surface height is the top of the block's collision shape; an empty shape falls
                // back to the full block top.
                double top = shape.m_83281_() ? pos.m_123342_() + 1.0D : pos.m_123342_() + shape.m_83297_(Direction.Axis.Y);
                // A small 0.006 lift keeps the contact height just above the surface.
                ySum += top + 0.006D;
                pointSum = pointSum.m_82520_(x, top + 0.006D, z);
                supports++;
            }
        }
        // With no non-air probe the entity is treated as airborne at its own position.
        if (supports == 0) return SpinTrailGroundContact.air(entity.m_20182_());
        java.util.List<Map.Entry<SpinTrailGroundMaterial, Integer>> sorted = new ArrayList<>(counts.entrySet());
        // AIR never ranks as a material; List.sort is stable and EnumMap iterates in declaration
        // order, so ties go to the earlier enum constant.
        sorted.removeIf(entry -> entry.getKey() == SpinTrailGroundMaterial.AIR);
        sorted.sort(Map.Entry.<SpinTrailGroundMaterial, Integer>comparingByValue().reversed());
        SpinTrailGroundMaterial primary = sorted.isEmpty() ? SpinTrailGroundMaterial.EARTH : sorted.get(0).getKey();
        SpinTrailGroundMaterial secondary = sorted.size() > 1 ? sorted.get(1).getKey() : primary;
        // The ratio is the secondary's share of all five probes: three stone and two sand probes
        // give stone, sand and 0.4; one material alone gives a ratio of 0.
        float secondaryRatio = sorted.size() > 1 ? sorted.get(1).getValue() / 5.0F : 0.0F;
        // Contact point and height average only the supporting probes, not all five.
        Vec3 contact = pointSum.m_82490_(1.0D / supports);
        return new SpinTrailGroundContact(primary, secondary, secondaryRatio, ySum / supports, contact);
    }

    /**
     * Checks run in order and the first match wins, so water overrides any block and the specific
     * block lists beat the broader tag and sound-type checks.
     */
    private static SpinTrailGroundMaterial classify(BlockState state, boolean water) {
        if (water) return SpinTrailGroundMaterial.WATER;
        if (state.m_60713_(Blocks.f_50719_)) return SpinTrailGroundMaterial.HONEY;
        if (state.m_60713_(Blocks.f_50374_)) return SpinTrailGroundMaterial.SLIME;
        if (state.m_60713_(Blocks.f_50126_) || state.m_60713_(Blocks.f_50354_) || state.m_60713_(Blocks.f_50568_) || state.m_60713_(Blocks.f_50449_)) return SpinTrailGroundMaterial.ICE;
        if (state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_50127_) || state.m_60713_(Blocks.f_152499_)) return SpinTrailGroundMaterial.SNOW;
        if (state.m_204336_(BlockTags.f_13029_)) return SpinTrailGroundMaterial.SAND;
        if (state.m_60713_(Blocks.f_50135_) || state.m_60713_(Blocks.f_50136_)) return SpinTrailGroundMaterial.SOUL;
        if (state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13090_)) return SpinTrailGroundMaterial.WOOD;
        if (state.m_204336_(BlockTags.f_13089_)) return SpinTrailGroundMaterial.WOOL;
        // Blocks not matched by type or tag fall back to their sound type for glass, metal and
        // stone.
        SoundType sound = state.m_60827_();
        if (sound == SoundType.f_56744_) return SpinTrailGroundMaterial.GLASS;
        if (state.m_60713_(Blocks.f_50075_) || state.m_60713_(Blocks.f_50074_) || state.m_60713_(Blocks.f_152504_) || state.m_60713_(Blocks.f_152503_) ||
                state.m_60713_(Blocks.f_152502_) || state.m_60713_(Blocks.f_152501_) || state.m_60713_(Blocks.f_50322_) || state.m_60713_(Blocks.f_50323_) ||
                state.m_60713_(Blocks.f_50324_) || sound == SoundType.f_56743_ || sound == SoundType.f_56749_ || sound == SoundType.f_154663_) return SpinTrailGroundMaterial.METAL;
        if (state.m_204336_(BlockTags.f_13061_) || state.m_204336_(BlockTags.f_13062_) || sound == SoundType.f_56742_ || sound == SoundType.f_154677_) return SpinTrailGroundMaterial.STONE;
        if (state.m_204336_(BlockTags.f_144274_)) return SpinTrailGroundMaterial.EARTH;
        // Air is checked last, after every specific block, tag and sound-type test.
        if (state.m_60795_()) return SpinTrailGroundMaterial.AIR;
        return SpinTrailGroundMaterial.GENERIC;
    }

    /**
     * Exhaustive switch over every prototype, so each mob spin type has a fixed trail type.
     */
    private static SpinTrailType mobTrail(SpinMobPrototype prototype) { return switch (prototype) { case HAMMER_DISK -> SpinTrailType.DUST_CYCLONE; case AGILE_DISK, WALL_WHEEL -> SpinTrailType.BLADE_ARC; case MARBLE_DISK -> SpinTrailType.SPARK_BURST; case RANGED_ORBIT -> SpinTrailType.RAINBOW_PRISM; case AQUATIC_DRILL -> SpinTrailType.WATER_RIBBON; case FLYING_ROTOR -> SpinTrailType.LAYERED_RING; case FIXED_TURRET -> SpinTrailType.GLITCH_BAND; case WORLD_AXIS -> SpinTrailType.SHADOW_SMEAR; }; }
    /**
     * Only the direction mode comes from the default profile of the chosen trail type; every other
     * field is fixed per prototype.
     */
    private static SpinTrailProfile mobProfile(SpinMobPrototype prototype, SpinTrailType fallback) { SpinTrailProfile base = SpinTrailProfile.defaultFor(fallback); return switch (prototype) {
        case HAMMER_DISK -> new SpinTrailProfile(SpinTrailShape.SEGMENTED_HEAVY, 1, 0.08F, 0.55F, 0.24F, base.directionMode(), true, -0.08F);
        case AGILE_DISK -> new SpinTrailProfile(SpinTrailShape.WOLF_BLADE, 1, 0.08F, 1.20F, 0.045F, base.directionMode(), false, 0.0F);
        case MARBLE_DISK -> new SpinTrailProfile(SpinTrailShape.SPARK_SEGMENTS, 1, 0.06F, 1.40F, 0.055F, base.directionMode(), true, 0.0F);
        case RANGED_ORBIT -> new SpinTrailProfile(SpinTrailShape.PRISM_SEGMENTS, 2, 0.12F, 0.80F, 0.065F, base.directionMode(), true, 0.12F);
        case WALL_WHEEL -> new SpinTrailProfile(SpinTrailShape.WOLF_BLADE, 1, 0.12F, 0.95F, 0.050F, base.directionMode(), false, 0.0F);
        case AQUATIC_DRILL -> new SpinTrailProfile(SpinTrailShape.DOUBLE_HELIX, 2, 0.18F, 1.15F, 0.065F, base.directionMode(), false, 0.0F);
        case FLYING_ROTOR -> new SpinTrailProfile(SpinTrailShape.WING_STREAMS, 2, 0.22F, 0.70F, 0.075F, base.directionMode(), false, 0.18F);
        case FIXED_TURRET -> new SpinTrailProfile(SpinTrailShape.GLITCH_STEPS, 1, 0.05F, 0.55F, 0.060F, base.directionMode(), true, 0.0F);
        case WORLD_AXIS -> new SpinTrailProfile(SpinTrailShape.BASIC_LAYERED, 3, 0.24F, 0.42F, 0.160F, base.directionMode(), true, 0.0F);
    }; }

    /**
     * Prototypes not listed, such as HAMMER_DISK and FIXED_TURRET, use the double-leg standing
     * pose.
     */
    private static SpinBodyPose mobPose(SpinMobPrototype prototype) { return switch (prototype) { case AGILE_DISK -> SpinBodyPose.SINGLE_LEG_45DEG; case MARBLE_DISK -> SpinBodyPose.LOW_WHEEL; case WALL_WHEEL -> SpinBodyPose.HEAD_SPIN; case WORLD_AXIS, FLYING_ROTOR, RANGED_ORBIT -> SpinBodyPose.T_POSE_CYCLONE; case AQUATIC_DRILL -> SpinBodyPose.DOUBLE_LEG_DRILL; default -> SpinBodyPose.DOUBLE_LEG_STAND; }; }
    private static SpinContactSurface mobContact(SpinMobPrototype prototype) { return switch (prototype) { case AGILE_DISK -> SpinContactSurface.HAND; case FLYING_ROTOR -> SpinContactSurface.SHOULDER; case RANGED_ORBIT -> SpinContactSurface.ARM_RING; case MARBLE_DISK -> SpinContactSurface.FOOT; case WALL_WHEEL, AQUATIC_DRILL -> SpinContactSurface.HEAD; case HAMMER_DISK, FIXED_TURRET, WORLD_AXIS -> SpinContactSurface.FULL_BODY; }; }
    /**
     * Ender dragons and wardens get fixed colours whatever their prototype; other entities take
     * the colour of their prototype.
     */
    private static int mobPrimary(SpinMobPrototype prototype, Entity entity) { if (entity instanceof EnderDragon) return 0xA56BFF; if (entity instanceof Warden) return 0x0DCFC3; return switch (prototype) { case AGILE_DISK -> 0xDDE6F2; case MARBLE_DISK -> 0x7BFFA9; case RANGED_ORBIT -> 0x9AB7FF; case WALL_WHEEL -> 0xE8E8E8; case AQUATIC_DRILL -> 0x2EA8FF; case FLYING_ROTOR -> 0xFFE37B; case FIXED_TURRET -> 0xE1A35E; case WORLD_AXIS -> 0x7F5DFF; default -> 0xB8945F; }; }
    private static int mobSecondary(SpinMobPrototype prototype, Entity entity) { if (entity instanceof EnderDragon) return 0x5223BF; if (entity instanceof Warden) return 0x063D45; return switch (prototype) { case AGILE_DISK -> 0x7A93C8; case MARBLE_DISK -> 0xD7FFF0; case RANGED_ORBIT -> 0xF4F9FF; case WALL_WHEEL -> 0xA0A0A0; case AQUATIC_DRILL -> 0x0B3156; case FLYING_ROTOR -> 0xB7F7FF; case FIXED_TURRET -> 0x622E12; case WORLD_AXIS -> 0x27124C; default -> 0x6E5536; }; }

    /**
     * One scored entity for this tick's budget pass; boss is computed once so the filter and the
     * counters agree.
     */
    private record Candidate(Entity entity, boolean boss, double score) {}
}
