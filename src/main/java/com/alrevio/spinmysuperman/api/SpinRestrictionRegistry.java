/*
 * Holds the registered restriction providers and combines their answers. Policy resolution picks
 * the strictest policy any provider returns, teleport checks need every provider to agree, and
 * motion authority needs only one provider. A provider that throws is logged; it counts as forcing
 * a stop for policy and as a veto for teleport, but is simply skipped for motion authority.
 */
package com.alrevio.spinmysuperman.api;

import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.capability.SpinData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class SpinRestrictionRegistry {
    /**
     * Copy-on-write, so the loops here can iterate while another thread registers without a
     * ConcurrentModificationException.
     */
    private static final List<SpinRestrictionProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    private SpinRestrictionRegistry() {
    }

    public static void register(SpinRestrictionProvider provider) {
        // Null providers and ones already present (compared by equals) are ignored, so repeat
        // registration is harmless.
        if (provider != null && !PROVIDERS.contains(provider)) {
            PROVIDERS.add(provider);
        }
    }

    public static boolean canEnter(ServerPlayer player) {
        // data is passed as null on entry, so providers must cope with missing SpinData when
        // entering is true.
        return resolvePolicy(player, null, true).allowsEnter();
    }

    public static boolean canMaintain(ServerPlayer player, SpinData data) {
        ExternalSpinPolicy policy = resolvePolicy(player, data, false);
        return policy.allowsMaintain();
    }

    public static ExternalSpinPolicy resolvePolicy(ServerPlayer player, SpinData data, boolean entering) {
        // Starts at NORMAL, so with no providers everything is allowed. Example: providers
        // returning VISUAL_ONLY and then SUSPENDED resolve to SUSPENDED, because rank 2 beats rank
        // 1.
        ExternalSpinPolicy strictest = ExternalSpinPolicy.NORMAL;
        for (SpinRestrictionProvider provider : PROVIDERS) {
            try {
                ExternalSpinPolicy policy = provider.policy(player, data, entering);
                // A null answer counts as NORMAL rather than failing.
                if (policy == null) {
                    policy = ExternalSpinPolicy.NORMAL;
                }
                strictest = stricter(strictest, policy);
            } catch (RuntimeException ex) {
                SpinMySupermanMod.LOGGER.error("Spin restriction provider failed during policy", ex);
                // An exception ends resolution at once with the strictest policy, and later
                // providers are not asked.
                return ExternalSpinPolicy.FORCE_STOP;
            }
        }
        return strictest;
    }

    public static boolean hasExternalMotionAuthority(ServerPlayer player, SpinData data) {
        // The data's own flag grants authority before any provider is asked.
        if (data != null && data.externalMotionAuthority()) {
            return true;
        }
        for (SpinRestrictionProvider provider : PROVIDERS) {
            try {
                if (!provider.externalMotionAuthority(player, data)) continue;
            } catch (RuntimeException ex) {
                SpinMySupermanMod.LOGGER.error("Spin restriction provider failed during externalMotionAuthority", ex);
                continue;
            }
            return true;
        }
        return false;
    }

    public static boolean canTeleport(LivingEntity actor,
                                      LivingEntity entity,
                                      Vec3 destination) {
        for (SpinRestrictionProvider provider : PROVIDERS) {
            try {
                if (!provider.canTeleport(actor, entity, destination)) return false;
            } catch (RuntimeException ex) {
                SpinMySupermanMod.LOGGER.error("Spin restriction provider failed during canTeleport", ex);
                return false;
            }
        }
        return true;
    }

    private static ExternalSpinPolicy stricter(ExternalSpinPolicy a, ExternalSpinPolicy b) {
        // Ties keep a, and equal ranks only occur for equal policies, so the result is the same
        // either way.
        return rank(b) > rank(a) ? b : a;
    }

    private static int rank(ExternalSpinPolicy policy) {
        return switch (policy) {
            case NORMAL -> 0;
            case VISUAL_ONLY -> 1;
            case SUSPENDED -> 2;
            case RECOVERY -> 3;
            case FORCE_STOP -> 4;
        };
    }
}
