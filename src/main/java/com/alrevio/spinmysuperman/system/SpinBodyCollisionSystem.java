/*
 * Finds which body part of a spinning player first touches a target box during the latest tick. It
 * sweeps every part from the previous position and angle to the current ones over 2 to 6 substeps.
 * partsFor builds the part list from the contact surface, body widths, hand or loadout stacks and
 * attack reach. It keeps that list in a single static cache entry, so calls alternating between
 * two players rebuild it each time. findContact keeps the hit from the earliest substep, breaking
 * ties by closeness to the target center. broadPhaseReach supplies a cheap radius for
 * pre-filtering targets before that sweep.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.core.SpinContactSurface;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.runtime.SpinStat;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 每个部位 2–6 次子步扫掠，含角度内插与高速防穿透。
 */
public final class SpinBodyCollisionSystem {

    /**
     * Offsets are relative to the player position and are rotated about the vertical axis by
     * partCenter. radius is the horizontal half-extent, halfHeight the vertical one. damage and
     * knockback become the Contact multipliers.
     */
    public record PartSpec(SpinBodyPart part, double localX, double localY, double localZ,
                           double radius, double halfHeight, float damage, float knockback) {}

    public record Contact(SpinBodyPart part, Vec3 point, float damageMultiplier, float knockbackMultiplier) {}

    /**
     * CACHE starts empty, so the length test in partsFor forces a build on the first call.
     */
    private static PartSpec[] CACHE = new PartSpec[0];
    private static long CACHE_KEY = Long.MIN_VALUE;
    private static int CACHE_PLAYER_ID = Integer.MIN_VALUE;
    private static ItemStack CACHE_MAIN = null;
    private static ItemStack CACHE_OFF = null;
    private static ItemStack CACHE_LOADOUT_RIGHT = null;
    private static ItemStack CACHE_LOADOUT_LEFT = null;
    private static float CACHE_REACH = Float.NaN;

    private SpinBodyCollisionSystem() {}

    public static Optional<Contact> findContact(
            ServerPlayer player,
            SpinData data,
            SpinCoreDefinition def,
            AABB targetBox) {
        // Uses the cached or freshly built part list for this player.
        return findContact(player, data, def, targetBox, partsFor(player, data, def));
    }

    public static Optional<Contact> findContact(
            ServerPlayer player,
            SpinData data,
            SpinCoreDefinition def,
            AABB targetBox,
            PartSpec[] parts) {
        // No parts, for example when the contact surface filters out everything, means no contact.
        if (parts == null || parts.length == 0) {
            return Optional.empty();
        }
        Vec3 end = player.m_20182_();
        Vec3 start = data.lastPosition();
        // A null, non-finite or exactly zero last position is treated as unset. The sweep then
        // only rotates in place at the current position.
        if (!isUsable(start)) {
            start = end;
        }
        // Degrees swept this tick: angular velocity times 18, negative when not clockwise. With
        // angular velocity 2 and clockwise set, the delta is 36, so startAngle is visualAngle - 36
        // + startBodyYaw.
        double signedAngularDelta = data.angularVelocity() * 18.0 * (data.clockwise() ? 1.0 : -1.0);
        double endAngle = data.visualAngle() + player.m_146908_();
        float lastYaw = data.lastBodyYaw();
        double startBodyYaw = Float.isFinite(lastYaw) ? lastYaw : player.m_146908_();
        double startAngle = data.visualAngle() - signedAngularDelta + startBodyYaw;
        double signedAngleDelta = endAngle - startAngle;
        double linearDistance = end.m_82554_(start);
        // The substep count is ceil(max(distance / 0.32, |angle delta| / 20)), clamped to 2..6. A
        // move of 0.5 with 36 degrees gives max(1.56, 1.8) → 2. A 150 degree delta gives 7.5 → 8 →
        // 6.
        int substeps = net.minecraft.util.Mth.m_14045_(
                (int) Math.ceil(Math.max(linearDistance / 0.32, Math.abs(signedAngleDelta) / 20.0)),
                2, 6);
        Vec3 targetCenter = targetBox.m_82399_();
        SpinBodyPart bestPart = null;
        Vec3 bestPoint = null;
        float bestDamage = 0.0f;
        float bestKnockback = 0.0f;
        int bestStep = Integer.MAX_VALUE;
        double bestDist = Double.MAX_VALUE;
        for (PartSpec part : parts) {
            Vec3 previous = partCenter(start, Math.toRadians(startAngle), part);
            // Once a hit is recorded, later parts stop after reaching that substep, since they
            // could only tie it.
            for (int step = 1; step <= substeps && step <= bestStep; step++) {
                double t = step / (double) substeps;
                Vec3 position = start.m_165921_(end, t);
                double angle = Math.toRadians(net.minecraft.util.Mth.m_14139_(t, startAngle, endAngle));
                Vec3 current = partCenter(position, angle, part);
                // Inflating the target by the part's extents lets a segment test on the part
                // center stand in for the swept part box.
                AABB expandedTarget = targetBox.m_82377_(part.radius(), part.halfHeight(), part.radius());
                Vec3 hitPoint = null;
                // A clip on the center's path from previous to current is clamped onto the real
                // target box. Otherwise the part's box at this substep is tested for plain
                // overlap.
                Optional<Vec3> clipped = expandedTarget.m_82371_(previous, current);
                if (clipped.isPresent()) {
                    hitPoint = closestPoint(targetBox, clipped.get());
                } else {
                    AABB currentBox = partBox(current, part);
                    if (currentBox.m_82381_(targetBox)) {
                        hitPoint = closestPoint(currentBox, targetCenter);
                    }
                }
                if (hitPoint != null) {
                    double dist = hitPoint.m_82557_(targetCenter);
                    // The earlier substep wins. On the same substep, the point nearer the target
                    // center wins.
                    if (bestPart == null || step < bestStep || (step == bestStep && dist < bestDist)) {
                        bestPart = part.part();
                        bestPoint = hitPoint;
                        bestDamage = part.damage();
                        bestKnockback = part.knockback();
                        bestStep = step;
                        bestDist = dist;
                    }
                }
                // The next segment starts where this one ended, so the whole arc is covered
                // without gaps.
                previous = current;
            }
        }
        return bestPart == null
                ? Optional.empty()
                : Optional.of(new Contact(bestPart, bestPoint, bestDamage, bestKnockback));
    }

    public static PartSpec[] partsFor(ServerPlayer player, SpinData data, SpinCoreDefinition def) {
        SpinContactSurface surface = SpinCoreLogic.resolvedContactSurface(def, data);
        // Surface, height, widths and whether the main hand is empty form the key. The held and
        // loadout stacks and the reach are compared alongside it.
        ItemStack main = player.m_21205_();
        // ItemStacks are compared by reference, so a new stack instance rebuilds the parts even
        // when its contents are equal.
        long key = cacheKey(surface, player.m_20206_(), data.shoulderWidth(), data.waistWidth(),
                data.hipWidth(), !main.m_41619_());
        ItemStack off = player.m_21206_();
        ItemStack loadoutRight = data.loadoutOrNull(SpinEquipmentSlot.RIGHT_HAND);
        ItemStack loadoutLeft = data.loadoutOrNull(SpinEquipmentSlot.LEFT_HAND);
        // Reach is compared by its float bits, so NaN matches NaN while 0.0 and -0.0 differ.
        float reach = SpinCoreLogic.resolved(SpinStat.ATTACK_REACH, def, data, null, false, 1f).finalValue();
        if (key == CACHE_KEY && CACHE_PLAYER_ID == player.m_19879_() && CACHE.length > 0
                && main == CACHE_MAIN && off == CACHE_OFF
                && loadoutRight == CACHE_LOADOUT_RIGHT && loadoutLeft == CACHE_LOADOUT_LEFT
                && Float.floatToIntBits(reach) == Float.floatToIntBits(CACHE_REACH)) {
            return CACHE;
        }
        CACHE = buildParts(player, data, surface, reach);
        CACHE_KEY = key;
        CACHE_PLAYER_ID = player.m_19879_();
        CACHE_MAIN = main;
        CACHE_OFF = off;
        CACHE_LOADOUT_RIGHT = loadoutRight;
        CACHE_LOADOUT_LEFT = loadoutLeft;
        CACHE_REACH = reach;
        return CACHE;
    }

    /**
     * 广相预筛半径：覆盖手持武器最远位姿与躯干宽度。
     */
    public static double broadPhaseReach(ServerPlayer player, SpinData data, SpinCoreDefinition def) {
        // Example with all widths and reach at 1: an empty main hand gives 0.34 + 0.20 = 0.54,
        // against a body value of max(0.36, 0.31) = 0.36, for 0.84. A held item gives 0.34 × 1.48
        // + 0.22 ≈ 0.72, for about 1.02.
        double shoulder = 0.34 * data.shoulderWidth();
        double held = player.m_21205_().m_41619_() ? shoulder + 0.20 : shoulder * 1.48 + 0.22;
        double body = Math.max(0.36 * data.waistWidth(), 0.31 * data.hipWidth());
        float reach = SpinCoreLogic.resolved(SpinStat.ATTACK_REACH, def, data, null, false, 1f).finalValue();
        return Math.max(held * reach, body) + 0.30;
    }

    private static long cacheKey(SpinContactSurface surface, float height, float shoulder,
                                 float waist, float hip, boolean held) {
        // The surface ordinal fills the top byte. Each float's bits are multiplied by a different
        // small constant before XOR, and the held flag toggles the lowest bit.
        return ((long) surface.ordinal() << 56)
                ^ Float.floatToIntBits(height) * 31L
                ^ Float.floatToIntBits(shoulder) * 37L
                ^ Float.floatToIntBits(waist) * 41L
                ^ Float.floatToIntBits(hip) * 43L
                ^ (held ? 1L : 0L);
    }

    private static PartSpec[] buildParts(ServerPlayer player, SpinData data, SpinContactSurface preferred,
                                         float reach) {
        // Seven body parts plus at most two held items fill at most 9 slots, so 10 always
        // suffices.
        PartSpec[] buffer = new PartSpec[10];
        int count = 0;
        double shoulder = 0.34 * data.shoulderWidth();
        double hip = 0.22 * data.hipWidth();
        double height = player.m_20206_();
        // Each add call is dropped unless allowed() accepts that part for the preferred surface.
        count = add(buffer, count, preferred, SpinBodyPart.HEAD, 0.0, height * 0.86, 0.0, 0.22, 0.11, 1.26f, 1.18f);
        count = add(buffer, count, preferred, SpinBodyPart.TORSO, 0.0, height * 0.61, 0.0, 0.28 * data.waistWidth(), 0.17, 1.03f, 1.02f);
        count = add(buffer, count, preferred, SpinBodyPart.HIPS, 0.0, height * 0.43, 0.0, 0.27 * data.hipWidth(), 0.12, 1.08f, 1.08f);
        count = add(buffer, count, preferred, SpinBodyPart.LEFT_ARM, -shoulder, height * 0.64, 0.0, 0.18, 0.19, 1.14f, 1.12f);
        count = add(buffer, count, preferred, SpinBodyPart.RIGHT_ARM, shoulder, height * 0.64, 0.0, 0.18, 0.19, 1.14f, 1.12f);
        count = add(buffer, count, preferred, SpinBodyPart.LEFT_LEG, -hip, height * 0.22, 0.0, 0.18, 0.20, 1.00f, 0.98f);
        count = add(buffer, count, preferred, SpinBodyPart.RIGHT_LEG, hip, height * 0.22, 0.0, 0.18, 0.20, 1.00f, 0.98f);
        // A non-empty loadout stack takes precedence over the matching hand. A null or empty
        // loadout falls back to the hand.
        ItemStack right = data.loadoutOrNull(SpinEquipmentSlot.RIGHT_HAND);
        if (right == null || right.m_41619_()) {
            right = player.m_21205_();
        }
        ItemStack left = data.loadoutOrNull(SpinEquipmentSlot.LEFT_HAND);
        if (left == null || left.m_41619_()) {
            left = player.m_21206_();
        }
        if (!right.m_41619_()) {
            SpinWeaponVolumes.Volume vol = SpinWeaponCategoryBehavior.tuneVolume(right, data,
                    SpinWeaponVolumes.volumeFor(right, shoulder, height));
            // The right-hand volume sits on the +x shoulder side. Its x offset and radius scale
            // with reach.
            count = add(buffer, count, preferred, SpinBodyPart.HELD_ITEM,
                    shoulder * vol.localXScale() * reach, vol.localY(), vol.localZ(),
                    vol.radius() * reach, vol.halfHeight(), vol.damage(), vol.knockback());
        }
        // The reference check stops one stack resolved for both sides from producing two volumes.
        // The left volume is mirrored to -x, with radius and damage cut to 92%.
        if (!left.m_41619_() && left != right) {
            SpinWeaponVolumes.Volume vol = SpinWeaponCategoryBehavior.tuneVolume(left, data,
                    SpinWeaponVolumes.volumeFor(left, shoulder, height));
            count = add(buffer, count, preferred, SpinBodyPart.HELD_ITEM,
                    -shoulder * vol.localXScale() * reach, vol.localY(), vol.localZ(),
                    vol.radius() * reach * 0.92, vol.halfHeight(), vol.damage() * 0.92f, vol.knockback());
        }
        PartSpec[] result = new PartSpec[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }

    /**
     * Standard 2D rotation of the local x/z offset by angle in radians. localX 0.34 at 90 degrees
     * gives rx ≈ 0 and rz ≈ 0.34.
     */
    private static Vec3 partCenter(Vec3 playerPosition, double angle, PartSpec part) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double rx = part.localX() * cos - part.localZ() * sin;
        double rz = part.localX() * sin + part.localZ() * cos;
        return playerPosition.m_82520_(rx, part.localY(), rz);
    }

    private static AABB partBox(Vec3 center, PartSpec part) {
        return new AABB(
                center.f_82479_ - part.radius(), center.f_82480_ - part.halfHeight(), center.f_82481_ - part.radius(),
                center.f_82479_ + part.radius(), center.f_82480_ + part.halfHeight(), center.f_82481_ + part.radius());
    }

    /**
     * Every SpinContactSurface constant has a case, so there is no default. FULL_BODY and
     * CORE_DEFAULT keep all parts.
     */
    private static boolean allowed(SpinContactSurface surface, SpinBodyPart part) {
        return switch (surface) {
            case HEAD -> part == SpinBodyPart.HEAD || part == SpinBodyPart.HELD_ITEM;
            case FOOT -> part == SpinBodyPart.LEFT_LEG || part == SpinBodyPart.RIGHT_LEG;
            case BOTH_FEET -> part.isLeg();
            case HIP -> part == SpinBodyPart.HIPS || part.isLeg();
            case SHOULDER -> part == SpinBodyPart.TORSO || part.isArm() || part == SpinBodyPart.HELD_ITEM;
            case ARM_RING, HAND -> part.isArm() || part == SpinBodyPart.HELD_ITEM;
            case FULL_BODY, CORE_DEFAULT -> true;
        };
    }

    private static int add(PartSpec[] buffer, int count, SpinContactSurface preferred, SpinBodyPart part,
                           double localX, double localY, double localZ, double radius, double halfHeight,
                           float damage, float knockback) {
        if (!allowed(preferred, part)) {
            return count;
        }
        buffer[count] = new PartSpec(part, localX, localY, localZ, radius, halfHeight, damage, knockback);
        return count + 1;
    }

    private static boolean isUsable(Vec3 position) {
        return position != null
                && Double.isFinite(position.f_82479_)
                && Double.isFinite(position.f_82480_)
                && Double.isFinite(position.f_82481_)
                && !position.equals(Vec3.f_82478_);
    }

    /**
     * Clamps each coordinate of point into the box's range on that axis, giving the box point
     * nearest to it.
     */
    private static Vec3 closestPoint(AABB box, Vec3 point) {
        return new Vec3(
                Mth.m_14008_(point.f_82479_, box.f_82288_, box.f_82291_),
                Mth.m_14008_(point.f_82480_, box.f_82289_, box.f_82292_),
                Mth.m_14008_(point.f_82481_, box.f_82290_, box.f_82293_));
    }
}
