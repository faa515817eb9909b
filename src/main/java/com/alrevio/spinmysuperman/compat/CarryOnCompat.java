/*
 * Answers Carry On questions for the spin code: whether a player is carrying something, whether an
 * entity is being carried, and whether an entity should be refused as a pickup. Carrying status is
 * read from Carry On through reflection when that mod is present. The methods are located once and
 * cached in static fields. If the mod is absent or the lookup or call fails, a passenger-based
 * check is used for the rest of the session. Pickup denial and the two spin permissions rely only
 * on entity checks and the common config.
 */
package com.alrevio.spinmysuperman.compat;

import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.config.SpinCommonConfig;

import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

public final class CarryOnCompat
{
    private static final String MOD_ID = "carryon";
    /**
     * Boxed so that null means not yet checked; the mod list is queried once and the answer is
     * reused.
     */
    private static Boolean loaded;
    private static Method getCarryData;
    private static Method isCarryingMethod;
    /**
     * Once set, this is never cleared, so a single failed lookup or call sends every later
     * isCarrying to the fallback.
     */
    private static boolean reflectionFailed;

    private CarryOnCompat()
    {
    }

    public static boolean isLoaded()
    {
        if (loaded == null)
        {
            loaded = ModList.get().isLoaded(MOD_ID);
        }
        return loaded;
    }

    public static boolean isCarrying(Player player)
    {
        if (player == null)
        {
            return false;
        }
        // reflectIsCarrying returns null only when the methods are missing or the call threw, and
        // only then does control fall through to the fallback; a false from Carry On is returned
        // as is.
        if (isLoaded() && !reflectionFailed)
        {
            Boolean reflected = reflectIsCarrying(player);
            if (reflected != null)
            {
                return reflected;
            }
        }
        // Fallback: a player riding this player counts as being carried.
        return player.m_20160_() && player.m_20197_().stream().anyMatch(p -> p instanceof Player);
    }

    public static boolean isBeingCarried(Entity entity)
    {
        // True only when m_20159_ holds and m_20202_ returns a Player; no Carry On data is read,
        // so this works whether or not that mod is loaded.
        return entity != null && entity.m_20159_() && entity.m_20202_() instanceof Player;
    }

    /** Whether this entity should refuse Carry On pickup. */
    public static boolean shouldDenyPickup(LivingEntity entity)
    {
        if (entity == null)
        {
            return false;
        }
        // These three boss types are refused regardless of size or tags.
        if (entity instanceof EnderDragon || entity instanceof WitherBoss || entity instanceof Warden)
        {
            return true;
        }
        // Any other entity can opt out on its own when its persistent data yields true for this
        // key.
        if (entity.getPersistentData().m_128471_("spinmysuperman:deny_carry_on"))
        {
            return true;
        }
        // Otherwise size decides: a value of 2.8 or more from m_20205_, or 3.5 or more from
        // m_20206_, is enough on its own.
        return entity.m_20205_() >= 2.8F || entity.m_20206_() >= 3.5F;
    }

    public static boolean allowSpinWhileCarrying()
    {
        return SpinCommonConfig.ALLOW_SPIN_WHILE_CARRYING.get();
    }

    public static boolean allowVisualCarriedSpin()
    {
        return SpinCommonConfig.ALLOW_VISUAL_CARRIED_SPIN.get();
    }

    private static Boolean reflectIsCarrying(Player player)
    {
        try
        {
            ensureReflection();
            if (getCarryData == null || isCarryingMethod == null)
            {
                return null;
            }
            // Invoked with a null receiver, so the found method is used as a static one that takes
            // the player.
            Object data = getCarryData.invoke(null, player);
            if (data == null)
            {
                // Missing data is read as not carrying rather than as a failure, so the fallback
                // is not used.
                return false;
            }
            Object result = isCarryingMethod.invoke(data);
            // A null or non-Boolean result also counts as false.
            return result instanceof Boolean carrying && carrying;
        }
        catch (ReflectiveOperationException | ClassCastException ex)
        {
            reflectionFailed = true;
            SpinMySupermanMod.LOGGER.debug("Carry On reflection unavailable; using passenger fallback", ex);
            return null;
        }
    }

    private static void ensureReflection()
    {
        // Skips the search once a method is cached or after a prior failure, so the class scan is
        // not repeated.
        if (getCarryData != null || reflectionFailed)
        {
            return;
        }
        // Candidates are tried in order; the first that loads and exposes a one-argument
        // getCarryData wins.
        String[] managerNames = {
                "tschipp.carryon.common.carry.CarryOnDataManager",
                "tschipp.carryon.common.handler.CarryOnDataManager",
                "tschipp.carryon.CarryOnDataManager"
        };
        for (String name : managerNames)
        {
            try
            {
                Class<?> manager = Class.forName(name);
                for (Method method : manager.getMethods())
                {
                    if (method.getName().equals("getCarryData") && method.getParameterCount() == 1)
                    {
                        getCarryData = method;
                        break;
                    }
                }
                if (getCarryData != null)
                {
                    Class<?> dataClass = getCarryData.getReturnType();
                    // isCarrying is looked up on the declared return type of getCarryData, not on
                    // a separately named class.
                    isCarryingMethod = dataClass.getMethod("isCarrying");
                    return;
                }
            }
            catch (ReflectiveOperationException ignored)
            {
                // A missing class or a missing isCarrying resets both fields, so the next
                // candidate starts clean and a half-found pair is never kept.
                getCarryData = null;
                isCarryingMethod = null;
            }
        }
        reflectionFailed = true;
    }
}
