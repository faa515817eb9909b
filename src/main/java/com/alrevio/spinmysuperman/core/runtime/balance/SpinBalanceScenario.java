/*
 * Named, fixed setups for balance checks: each bundles an id, a surface, a boost flag and four
 * base movement values that the scenario evaluator feeds into stat resolution.
 */
package com.alrevio.spinmysuperman.core.runtime.balance;

import com.alrevio.spinmysuperman.system.SpinSurfacePhysics;

import net.minecraft.resources.ResourceLocation;

public record SpinBalanceScenario(ResourceLocation id, SpinSurfacePhysics.Surface surface, boolean boosting, float baseLaunchSpeed,
                                  float baseMaxAngularVelocity, float baseGroundSpeed, float baseJumpPower) {
    public static SpinBalanceScenario standardStone() {
        return new SpinBalanceScenario(
                new ResourceLocation("spinmysuperman", "scenario/standard_stone"),
                new SpinSurfacePhysics.Surface(1.08F, 0.52F, 0.96F, SpinSurfacePhysics.Kind.STONE, 5, 0.0F, 0.0F),
                false,
                6.2F,
                12.0F,
                0.42F,
                0.58F);
    }

    /**
     * Shares the stone surface and the launch, angular velocity and jump bases with standardStone,
     * and differs only in boosting being true and in a ground speed base of 0.50 instead of 0.42.
     */
    public static SpinBalanceScenario fullBoostStone() {
        return new SpinBalanceScenario(
                new ResourceLocation("spinmysuperman", "scenario/full_boost_stone"),
                new SpinSurfacePhysics.Surface(1.08F, 0.52F, 0.96F, SpinSurfacePhysics.Kind.STONE, 5, 0.0F, 0.0F),
                true,
                6.2F,
                12.0F,
                0.50F,
                0.58F);
    }
}
