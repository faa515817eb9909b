/*
 * Computes a camera-shake strength from spinning living entities near the local player. It sums
 * each entity's share, caps the total at 1.25, and returns 0 when the player or level is absent.
 */
package com.alrevio.spinmysuperman.spinmob.client;

import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobDataAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class SpinMobClientEffects {
    public static float nearbyShake(Minecraft minecraft) {
        Player player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null) {
            return 0.0F;
        }

        float total = 0.0F;
        for (LivingEntity entity : minecraft.f_91073_.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(64.0D), candidate -> candidate != player)) {
            total += SpinMobDataAccess.get(entity).map(data -> {
                if (!data.state().spinningVisual() || data.cameraShake() <= 0.0F) {
                    return 0.0F;
                }
                // Shake falls off linearly to zero at distance 64 and grows with speed up to 8.
                // For example, cameraShake 1.0 at distance 16 with angularVelocity 4 gives 1.0 ×
                // 0.75 × 0.5 = 0.375.
                double distance = Math.sqrt(player.m_20280_(entity));
                float distanceScale = (float) Math.max(0.0, 1.0 - distance / 64.0);
                float speedScale = Math.min(1.0F, data.angularVelocity() / 8.0F);
                return data.cameraShake() * distanceScale * speedScale;
            }).orElse(0.0F);
        }
        return Math.min(1.25F, total);
    }

    private SpinMobClientEffects() {
    }
}
