/*
 * Turns balance into a turning multiplier and the loadout bonus into a balance-gain multiplier.
 * onEnterRecovery starts a 28-tick protection window that tick counts down, draining 0.02 balance
 * per tick.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.capability.SpinData;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/**
 * Scales turning and balance gain by the current balance, and handles get-up protection after recovery.
 */
public final class SpinStabilitySystem {
    public static final float WARN_SOFT = 0.55f;
    public static final float WARN_HARD = 0.78f;
    public static final float TIP = 1f;

    private SpinStabilitySystem() {
    }

    public static float turnScale(SpinData data) {
        float b = data.balance();
        if (b < WARN_SOFT) return 1f;
        if (b < WARN_HARD) {
            // Full turning below 0.55, easing to 0.82 at 0.78 and to 0.55 at 1; a balance of 0.665
            // gives 0.91.
            return Mth.m_14179_((b - WARN_SOFT) / (WARN_HARD - WARN_SOFT), 1f, 0.82f);
        }
        return Mth.m_14179_((b - WARN_HARD) / (1f - WARN_HARD), 0.82f, 0.55f);
    }

    public static float balanceGainScale(SpinData data) {
        // The bonus is clamped to 0..0.45, so the gain never drops below 55%.
        return 1f - Mth.m_14036_(data.loadoutStabilityBonus(), 0f, 0.45f);
    }

    public static boolean hasGetUpProtection(SpinData data) {
        return data.getUpProtectionTicks() > 0;
    }

    public static void onEnterRecovery(SpinData data) {
        data.setGetUpProtectionTicks(28);
        // Balance is capped at 0.35 so recovery never starts near the tip.
        data.setBalance(Math.min(data.balance(), 0.35f));
    }

    public static void tick(Player player, SpinData data) {
        if (data.getUpProtectionTicks() > 0) {
            data.setGetUpProtectionTicks(data.getUpProtectionTicks() - 1);
            data.setBalance(Math.max(0f, data.balance() - 0.02f));
        }
    }
}
