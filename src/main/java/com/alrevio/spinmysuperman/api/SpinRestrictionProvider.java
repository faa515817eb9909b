/*
 * Hook interface for other mods to veto or downgrade spinning; every method defaults to
 * permissive, so an implementation overrides only what it needs.
 */
package com.alrevio.spinmysuperman.api;

import com.alrevio.spinmysuperman.capability.SpinData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public interface SpinRestrictionProvider {
    default boolean canEnter(ServerPlayer player) {
        return true;
    }

    default boolean canMaintain(ServerPlayer player, SpinData data) {
        return true;
    }

    default boolean canTeleport(LivingEntity actor,
                                LivingEntity entity,
                                Vec3 destination) {
        return true;
    }

    /**
     * The default maps the two boolean checks to NORMAL or FORCE_STOP only, consulting canEnter
     * when entering and canMaintain otherwise; override it to return the intermediate policies.
     */
    default ExternalSpinPolicy policy(ServerPlayer player, SpinData data, boolean entering) {
        if (entering) {
            return canEnter(player) ? ExternalSpinPolicy.NORMAL : ExternalSpinPolicy.FORCE_STOP;
        }
        return canMaintain(player, data) ? ExternalSpinPolicy.NORMAL : ExternalSpinPolicy.FORCE_STOP;
    }

    default boolean externalMotionAuthority(ServerPlayer player, SpinData data) {
        return false;
    }
}
