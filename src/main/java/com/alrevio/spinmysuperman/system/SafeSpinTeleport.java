/*
 * Moves living entities only after a chain of checks: same level, finite coordinates, the
 * restriction registry, loaded chunks, the world border, collision, a floor below, and optionally
 * a clear path. After moving, teleport and swap recheck the destination with the entity actually
 * there and move it back on failure. finishTeleport then resets the fall state and per-entity spin
 * data and syncs players. swap applies the same pattern to two entities at once, checking each
 * entity against the other's starting point.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.api.SpinRestrictionRegistry;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.network.SpinNetwork;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobDataAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Endpoint validation for abilities that teleport or swap entities. */
public final class SafeSpinTeleport {
    /**
     * Depth of the box below the destination that must touch a block shape for the entity to count
     * as standing on something.
     */
    private static final double FLOOR_PROBE = 0.18;

    public static boolean teleport(LivingEntity actor, LivingEntity entity, Vec3 destination,
                                   boolean requireClearPath) {
        if (!canTeleport(actor, entity, destination, requireClearPath)) {
            return false;
        }

        Vec3 original = entity.m_20182_();
        entity.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        // canTeleport tested a box computed before the move. This rechecks from the new position,
        // and on failure restores the position read before the move, so a false return leaves the
        // entity where it was.
        if (!isDestinationClear(entity, destination)) {
            entity.m_6021_(original.f_82479_, original.f_82480_, original.f_82481_);
            return false;
        }
        finishTeleport(entity);
        return true;
    }

    public static boolean teleportSelf(LivingEntity entity, Vec3 destination, boolean requireClearPath) {
        // Actor and moved entity are the same, so the restriction registry sees a self-teleport.
        return teleport(entity, entity, destination, requireClearPath);
    }

    public static boolean swap(ServerPlayer actor, LivingEntity target) {
        // Both entities must share a level, the policy must allow TELEPORT on the target, and the
        // target must pass the size, tag and passenger limits.
        if (target == null || actor.m_9236_() != target.m_9236_()
                || !SpinTargetPolicy.canAffect(actor, target, SpinEffectKind.TELEPORT)
                || !isRelocatableTarget(target)) {
            return false;
        }

        Vec3 actorStart = actor.m_20182_();
        Vec3 targetStart = target.m_20182_();
        // Each endpoint is checked with the box of the entity that will land there: the actor at
        // the target's start and the target at the actor's start.
        if (!canSwapEndpoint(actor, actor, targetStart) || !canSwapEndpoint(actor, target, actorStart)) {
            return false;
        }
        // Paths are traced in both directions with each entity's own box, since a small target may
        // fit where the actor does not.
        if (!clearPath((ServerLevel) actor.m_9236_(), actor, actorStart, targetStart)
                || !clearPath((ServerLevel) actor.m_9236_(), target, targetStart, actorStart)) {
            return false;
        }

        // Move both, then roll both back if either endpoint turns out to be blocked.
        actor.m_6021_(targetStart.f_82479_, targetStart.f_82480_, targetStart.f_82481_);
        target.m_6021_(actorStart.f_82479_, actorStart.f_82480_, actorStart.f_82481_);
        if (!isDestinationClear(actor, targetStart) || !isDestinationClear(target, actorStart)) {
            actor.m_6021_(actorStart.f_82479_, actorStart.f_82480_, actorStart.f_82481_);
            target.m_6021_(targetStart.f_82479_, targetStart.f_82480_, targetStart.f_82481_);
            return false;
        }
        finishTeleport(actor);
        finishTeleport(target);
        return true;
    }

    public static boolean canTeleport(LivingEntity actor, LivingEntity entity, Vec3 destination,
                                      boolean requireClearPath) {
        // The pattern binding introduces level only when the entity's level is a ServerLevel, so
        // client-side entities are rejected here.
        if (actor == null || entity == null || destination == null || actor.m_9236_() != entity.m_9236_()
                || !(entity.m_9236_() instanceof ServerLevel level)
                || !isFinite(destination)
                || !SpinRestrictionRegistry.canTeleport(actor, entity, destination)) {
            return false;
        }

        BlockPos center = BlockPos.m_274446_(destination);
        if (!level.m_46805_(center)) {
            return false;
        }
        AABB destinationBox = movedBox(entity, destination);
        if (!level.m_6857_().m_61935_(destinationBox)) {
            return false;
        }
        // Unlike canSwapEndpoint, which tests only block shapes through hasBlockCollision, this
        // step uses m_45756_ with the entity and the moved box.
        if (!level.m_45756_(entity, destinationBox)) {
            return false;
        }
        // Entities affected by gravity need a block just below the destination box.
        if (!hasFloor(level, entity, destinationBox)) {
            return false;
        }
        // The path is traced from the entity's current position, not from the actor's position.
        return !requireClearPath || clearPath(level, entity, entity.m_20182_(), destination);
    }

    public static boolean isRelocatableTarget(LivingEntity target) {
        if (target.m_6095_().m_204039_(SpinTargetPolicy.NEVER_TELEPORT)) {
            return false;
        }

        // Oversized entities and passengers are never relocated.
        return target.m_20205_() <= 2.35F && target.m_20206_() <= 3.2F
                && !target.m_20159_();
    }

    private static boolean canSwapEndpoint(LivingEntity actor, LivingEntity entity, Vec3 destination) {
        if (!(entity.m_9236_() instanceof ServerLevel level) || !isFinite(destination)) {
            return false;
        }

        if (!SpinRestrictionRegistry.canTeleport(actor, entity, destination)) {
            return false;
        }

        AABB box = movedBox(entity, destination);
        // All four checks must pass. Only block collisions count here, because the other swap
        // participant still occupies the endpoint at check time.
        return level.m_46805_(BlockPos.m_274446_(destination))
                && level.m_6857_().m_61935_(box)
                && !hasBlockCollision(level, entity, box)
                && hasFloor(level, entity, box);
    }

    private static boolean isDestinationClear(LivingEntity entity, Vec3 destination) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        AABB box = movedBox(entity, destination);
        return level.m_46805_(BlockPos.m_274446_(destination)) && level.m_45756_(entity, box)
                && level.m_6857_().m_61935_(box) && hasFloor(level, entity, box);
    }

    private static AABB movedBox(LivingEntity entity, Vec3 destination) {
        // Shifts the current bounding box by destination minus current position, so the size and
        // offset relative to the entity stay the same at the destination.
        return entity.m_20191_().m_82383_(destination.m_82546_(entity.m_20182_()));
    }

    private static boolean hasFloor(ServerLevel level, LivingEntity entity, AABB destinationBox) {
        // Entities for which m_20068_ holds skip the floor requirement entirely.
        if (entity.m_20068_()) {
            return true;
        }

        // Any block shape within 0.18 below the box counts as floor. A gap of 0.1 under the feet
        // passes, while a gap of 0.2 fails.
        AABB currentSupportBox = destinationBox.m_82386_(0.0, -FLOOR_PROBE, 0.0);
        return hasBlockCollision(level, entity, currentSupportBox);
    }

    /**
     * Requires a clear line at mid-height, then sweeps the entity's box against block collisions by
     * inflating each block by half the box size and testing the path of the box center.
     */
    private static boolean clearPath(ServerLevel level, LivingEntity entity, Vec3 from, Vec3 to) {
        // Both endpoints must be in loaded positions before the ray or the swept collision query
        // runs.
        if (!level.m_46805_(BlockPos.m_274446_(from)) || !level.m_46805_(BlockPos.m_274446_(to))) {
            return false;
        }

        // The ray is cast at half the entity's height, capped at 0.9. A 1.8-tall entity uses 0.9
        // and a 0.6-tall one uses 0.3.
        Vec3 eye = new Vec3(0.0, Math.min(entity.m_20206_() * 0.5, 0.9), 0.0);
        BlockHitResult blocked = level.m_45547_(new ClipContext(from.m_82549_(eye), to.m_82549_(eye),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        if (blocked.m_6662_() != HitResult.Type.MISS) {
            return false;
        }

        AABB start = entity.m_20191_();
        AABB end = start.m_82383_(to.m_82546_(from));
        // The union of the start and end boxes covers every position the box passes through, and
        // it must lie inside the world border.
        AABB swept = start.m_82367_(end);
        if (!level.m_6857_().m_61935_(swept)) {
            return false;
        }

        double halfX = start.m_82362_() * 0.5;
        double halfY = start.m_82376_() * 0.5;
        double halfZ = start.m_82385_() * 0.5;
        Vec3 startCenter = start.m_82399_();
        Vec3 endCenter = end.m_82399_();
        for (VoxelShape obstructions : level.m_186434_(entity, swept)) {
            if (obstructions.m_83281_()) {
                continue;
            }
            // Growing each shape's bounds by half the entity box lets a single center-line test
            // stand in for moving the whole box. Because the shape's full bounds are used, partial
            // blocks count as their whole bounding box.
            AABB obstruction = obstructions.m_83215_().m_82377_(halfX, halfY, halfZ);
            // Blocked if the center path crosses the inflated block or either center lies inside it.
            if (obstruction.m_82371_(startCenter, endCenter).isPresent()
                    || obstruction.m_82390_(startCenter) || obstruction.m_82390_(endCenter)) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasBlockCollision(ServerLevel level, LivingEntity entity, AABB box) {
        // Any collision shape returned for the box counts as a collision, including one that the
        // clearPath loop would skip as empty.
        return level.m_186434_(entity, box).iterator().hasNext();
    }

    private static boolean isFinite(Vec3 value) {
        return Double.isFinite(value.f_82479_) && Double.isFinite(value.f_82480_) && Double.isFinite(value.f_82481_);
    }

    private static void finishTeleport(LivingEntity entity) {
        entity.f_19789_ = 0.0F;
        entity.f_19864_ = true;
        // Marks a movement discontinuity and stores the new position (and, for spin data, the body
        // yaw) as the last values, so the stored last position matches the entity after the jump.
        SpinDataAccess.get(entity).ifPresent(data -> {
            data.markMovementDiscontinuity();
            data.setLastPosition(entity.m_20182_());
            data.setLastBodyYaw(entity.m_146908_());
        });
        SpinMobDataAccess.get(entity).ifPresent(data -> {
            data.markMovementDiscontinuity();
            data.setLastPosition(entity.m_20182_());
        });
        if (entity instanceof ServerPlayer player) {
            // Only players get a hard-correction sync. Mob data is updated server-side only.
            SpinNetwork.syncHardCorrection(player);
        }
    }

    private SafeSpinTeleport() {
    }
}
