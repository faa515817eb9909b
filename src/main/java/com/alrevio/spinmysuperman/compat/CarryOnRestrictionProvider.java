/*
 * Turns Carry On state into spin restrictions. policy decides whether a player may start, keep, or
 * only visually keep a spin, and canEnter and canMaintain delegate to it with entering set to
 * match. Teleports are refused when either side is involved in carrying.
 */
package com.alrevio.spinmysuperman.compat;

import com.alrevio.spinmysuperman.api.ExternalSpinPolicy;
import com.alrevio.spinmysuperman.api.SpinRestrictionProvider;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.config.SpinCommonConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class CarryOnRestrictionProvider implements SpinRestrictionProvider
{
    public static final CarryOnRestrictionProvider INSTANCE = new CarryOnRestrictionProvider();

    private CarryOnRestrictionProvider()
    {
    }

    @Override
    public ExternalSpinPolicy policy(ServerPlayer player, SpinData data, boolean entering)
    {
        // A carrier with ALLOW_SPIN_WHILE_CARRYING on is not stopped here and still goes through
        // the being-carried check below.
        if (CarryOnCompat.isCarrying(player))
        {
            if (!SpinCommonConfig.ALLOW_SPIN_WHILE_CARRYING.get())
            {
                return ExternalSpinPolicy.FORCE_STOP;
            }
        }
        if (CarryOnCompat.isBeingCarried(player))
        {
            // Starting a spin while carried is always refused; the visual-only option applies only
            // to a spin that is already running.
            if (entering)
            {
                return ExternalSpinPolicy.FORCE_STOP;
            }
            if (SpinCommonConfig.ALLOW_VISUAL_CARRIED_SPIN.get())
            {
                return ExternalSpinPolicy.VISUAL_ONLY;
            }
            return ExternalSpinPolicy.FORCE_STOP;
        }
        return ExternalSpinPolicy.NORMAL;
    }

    @Override
    public boolean canEnter(ServerPlayer player)
    {
        // No SpinData exists before entry, so null is passed; policy does not read it.
        return policy(player, null, true).allowsEnter();
    }

    @Override
    public boolean canMaintain(ServerPlayer player, SpinData data)
    {
        return policy(player, data, false).allowsMaintain();
    }

    @Override
    public boolean canTeleport(LivingEntity actor, LivingEntity entity, Vec3 destination)
    {
        if (CarryOnCompat.isBeingCarried(entity))
        {
            return false;
        }
        // The actor is checked as a carrier only when it is a ServerPlayer.
        if (actor instanceof ServerPlayer carrier && CarryOnCompat.isCarrying(carrier))
        {
            return false;
        }
        return true;
    }
}
