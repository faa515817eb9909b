/*
 * Registers the server-side activation and tick behavior of each built-in ability with
 * SpinAbilityRuntimeRegistry, once per class load. Each ability gets two optional Action lambdas,
 * which register wraps in a SpinAbilityRuntimeHandler that does nothing for a null Action. The
 * tick lambdas choose what to do from data.abilityTicks(), the spin direction, the control yaw and
 * the module branch of the core. Several of them end the ability early through data.endAbility().
 * Shared effects such as pulls, impulses and lanes are delegated to CoreAbilityExecutor.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinModuleBranch;
import com.alrevio.spinmysuperman.core.runtime.BuiltinAbilityIds;
import com.alrevio.spinmysuperman.core.runtime.BuiltinCoreRuntimeState;
import com.alrevio.spinmysuperman.core.runtime.ability.SpinAbilityRuntimeHandler;
import com.alrevio.spinmysuperman.core.runtime.ability.SpinAbilityRuntimeRegistry;
import com.alrevio.spinmysuperman.core.runtime.ability.SpinAbilitySpec;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Runtime behavior for the built-in ability pool: maps the built-in ability ids to their server-side
 * activation and per-tick handlers.
 */
public final class BuiltinAbilityRuntimeHandlers {

    /**
     * Guard for bootstrap. It is set before any registration, so a second call returns at once and
     * no id is handed to the registry twice.
     */
    private static boolean bootstrapped;

    private BuiltinAbilityRuntimeHandlers() {
    }

    /**
     * Same shape as the handler callbacks minus the SpinAbilitySpec. The third argument is the
     * core definition, which the lambdas below call resolved; resolved.id() is the key passed to
     * moduleBranch.
     */
    @FunctionalInterface
    private interface Action {
        void run(ServerPlayer player, SpinData data, SpinCoreDefinition core);
    }

    /**
     * Synchronized together with the flag, so two threads calling at once cannot both get past the
     * check and register every id twice.
     */
    public static synchronized void bootstrap() {
        if (bootstrapped) {
            return;
        }
        bootstrapped = true;

        // Azure: curved dash and a pulling ultimate.
        register(BuiltinAbilityIds.AZURE_DASH, null, (player, data, resolved) -> {
            Vec3 motion = player.m_20184_();
            Vec3 forward = VecUtil.horizontalDirection(data.controlYaw());
            // The sign comes from the spin direction. Clockwise rotates the horizontal motion by
            // +0.055 each tick, counterclockwise by -0.055. A small 0.045 forward push is then
            // added, so the path bends while still creeping toward the control yaw.
            double curve = (data.clockwise() ? 1.0 : -1.0) * 0.055;
            // Only the first and third motion components are rotated and pushed. The second
            // component is carried over unchanged on the next line, so the dash never alters
            // vertical speed.
            Vec3 horizontal = VecUtil.rotateY(new Vec3(motion.f_82479_, 0.0, motion.f_82481_), curve)
                    .m_82549_(forward.m_82490_(0.045));
            player.m_20334_(horizontal.f_82479_, motion.f_82480_, horizontal.f_82481_);
        });
        register(BuiltinAbilityIds.AZURE_ULTIMATE, null, (player, data, resolved) -> {
            Vec3 forward = VecUtil.horizontalDirection(data.controlYaw());
            CoreAbilityExecutor.pullTangential(player, 5.5, 0.05, 0.038);
            // A one-time hop of 0.72 on the tick where abilityTicks is exactly 24, and only if
            // m_20096_ holds at that moment.
            if (data.abilityTicks() == 24 && player.m_20096_()) {
                player.m_20256_(player.m_20184_().m_82520_(0.0, 0.72, 0.0));
            }
            // While abilityTicks is below 14, each tick adds a 0.055 forward push and a 0.035
            // downward nudge on top of the tangential pull.
            if (data.abilityTicks() < 14) {
                player.m_20256_(player.m_20184_().m_82549_(forward.m_82490_(0.055))
                        .m_82520_(0.0, -0.035, 0.0));
            }
        });

        // Crimson: forward charge and a burning roar.
        register(BuiltinAbilityIds.CRIMSON_CHARGE, null, (player, data, resolved) -> {
            Vec3 forward = VecUtil.horizontalDirection(data.controlYaw());
            // Replaces the horizontal motion outright with forward times 0.72 and keeps the
            // vertical component, so any earlier sideways drift is discarded every tick.
            player.m_20334_(forward.f_82479_ * 0.72, player.m_20184_().f_82480_, forward.f_82481_ * 0.72);
        });
        register(BuiltinAbilityIds.CRIMSON_ROAR,
                (player, data, resolved) -> CoreAbilityExecutor.radialImpulse(player, 5.0, 0.95, 4.0F, true),
                (player, data, resolved) -> {
                    // Fires burningRoar with radius 4.8 on tick counts divisible by 6 (0, 6, 12,
                    // ...). The small forward push below still runs every tick.
                    if (data.abilityTicks() % 6 == 0) {
                        CoreAbilityExecutor.burningRoar(player, data, 4.8);
                    }
                    player.m_20256_(player.m_20184_().m_82549_(
                            VecUtil.horizontalDirection(data.controlYaw()).m_82490_(0.025)));
                });

        // Earth: guard slowdown and repeated ground impacts.
        register(BuiltinAbilityIds.EARTH_GUARD, null, (player, data, resolved) -> {
            Vec3 motion = player.m_20184_();
            // Scales horizontal motion by 0.94 each tick, so after 10 ticks about 0.94^10 ≈ 0.54
            // of the starting horizontal speed remains.
            player.m_20334_(motion.f_82479_ * 0.94, motion.f_82480_, motion.f_82481_ * 0.94);
        });
        register(BuiltinAbilityIds.EARTH_QUAKE,
                (player, data, resolved) -> CoreAbilityExecutor.radialImpulse(player, 6.0, 0.72, 3.0F, true),
                (player, data, resolved) -> {
                    // Three fault lines at most, and only on ticks where m_20096_ holds. The
                    // radius grows as the tick count falls: 24 gives 3.5, 15 gives 3.5 + 9 × 0.16
                    // = 4.94, and 6 gives 3.5 + 18 × 0.16 = 6.38.
                    if (player.m_20096_() && (data.abilityTicks() == 24 || data.abilityTicks() == 15
                            || data.abilityTicks() == 6)) {
                        CoreAbilityExecutor.earthFaultLine(player, data, 3.5 + (24 - data.abilityTicks()) * 0.16);
                    }
                });

        // Thunder: zig-zag lateral offsets and a descending dive ending in an impact.
        register(BuiltinAbilityIds.THUNDER_ZIGZAG, null, (player, data, resolved) -> {
            Vec3 forward = VecUtil.horizontalDirection(data.controlYaw());
            // side is +1 above 7 ticks and -1 at 7 or below, times the spin-direction sign. The
            // lateral offset therefore flips once when the count crosses 7, which produces the zig
            // and the zag.
            double side = (data.abilityTicks() > 7 ? 1.0 : -1.0) * (data.clockwise() ? 1.0 : -1.0);
            // (z, 0, -x) of forward is perpendicular to it in the horizontal plane, because their
            // dot product is zero.
            Vec3 lateral = new Vec3(forward.f_82481_, 0.0, -forward.f_82479_);
            // Horizontal speed is forward 0.54 plus lateral 0.24, a magnitude of about sqrt(0.54²
            // + 0.24²) ≈ 0.59. Vertical motion is kept.
            Vec3 horizontal = forward.m_82490_(0.54).m_82549_(lateral.m_82490_(0.24 * side));
            player.m_20334_(horizontal.f_82479_, player.m_20184_().f_82480_, horizontal.f_82481_);
        });
        register(BuiltinAbilityIds.THUNDER_DIVE,
                (player, data, resolved) -> player.m_20256_(player.m_20184_().m_82520_(0.0, 0.82, 0.0)),
                (player, data, resolved) -> {
                    Vec3 motion = player.m_20184_();
                    Vec3 forward = VecUtil.horizontalDirection(data.controlYaw());
                    // The BETA branch selects the stronger spear numbers everywhere below. Any
                    // other branch, including no branch, uses the default ones.
                    boolean spear = data.moduleBranch(resolved.id()) == SpinModuleBranch.BETA;
                    if (data.abilityTicks() < 18) {
                        // Math.min keeps the descent at least 0.72 (spear) or 0.52 per tick. A
                        // player already falling faster keeps that faster speed.
                        player.m_20334_(motion.f_82479_ + forward.f_82479_ * (spear ? 0.052 : 0.035),
                                Math.min(motion.f_82480_, spear ? -0.72 : -0.52),
                                motion.f_82481_ + forward.f_82481_ * (spear ? 0.052 : 0.035));
                    }
                    // The landing impact applies only while abilityTicks is below 20. It then
                    // calls endAbility, so the dive finishes on the impact tick.
                    if (player.m_20096_() && data.abilityTicks() < 20) {
                        CoreAbilityExecutor.radialImpulse(player, spear ? 3.8 : 5.5, spear ? 1.08 : 0.82,
                                spear ? 5.5F : 3.5F, true);
                        data.endAbility();
                    }
                });

        // Rainbow: phase shifts, prism guard pulses, or a curving spin depending on branch.
        register(BuiltinAbilityIds.RAINBOW_PRISM, null, (player, data, resolved) -> {
            Vec3 motion = player.m_20184_();
            // A branch other than ALPHA or BETA, including a null result, falls to the final else
            // and only curves the motion.
            SpinModuleBranch branch = data.moduleBranch(resolved.id());
            if (branch == SpinModuleBranch.ALPHA) {
                CoreAbilityExecutor.rainbowPhase(player, data);
            } else if (branch == SpinModuleBranch.BETA) {
                // BETA curves more gently than the plain branch (0.025 against 0.035 per tick) and
                // adds a non-overdrive guard pulse.
                player.m_20256_(VecUtil.rotateY(motion, (data.clockwise() ? 1 : -1) * 0.025));
                CoreAbilityExecutor.prismGuardPulse(player, data, false);
            } else {
                player.m_20256_(VecUtil.rotateY(motion, (data.clockwise() ? 1 : -1) * 0.035));
            }
        });
        register(BuiltinAbilityIds.RAINBOW_OVERDRIVE, null, (player, data, resolved) -> {
            Vec3 motion = player.m_20184_();
            SpinModuleBranch branch = data.moduleBranch(resolved.id());
            if (branch == SpinModuleBranch.ALPHA) {
                CoreAbilityExecutor.rainbowPhase(player, data);
            } else if (branch == SpinModuleBranch.BETA) {
                CoreAbilityExecutor.prismGuardPulse(player, data, true);
            } else {
                player.m_20256_(VecUtil.rotateY(motion, (data.clockwise() ? 1 : -1) * 0.045));
            }
        });

        // Shark: tangential pulls.
        register(BuiltinAbilityIds.SHARK_PULL, null, (player, data, resolved) -> {
            // BETA widens the pull radius from 4.2 to 5.6 and shifts the strengths from 0.06/0.02
            // to 0.052/0.028.
            boolean vortex = data.moduleBranch(resolved.id()) == SpinModuleBranch.BETA;
            CoreAbilityExecutor.pullTangential(player, vortex ? 5.6 : 4.2,
                    vortex ? 0.052 : 0.06, vortex ? 0.028 : 0.02);
        });
        register(BuiltinAbilityIds.SHARK_VORTEX, null, (player, data, resolved) -> {
            boolean tidal = data.moduleBranch(resolved.id()) == SpinModuleBranch.BETA;
            CoreAbilityExecutor.pullTangential(player, tidal ? 8.0 : 6.5,
                    tidal ? 0.038 : 0.045, tidal ? 0.06 : 0.05);
        });

        // Frost: frost lanes and energy recovery.
        register(BuiltinAbilityIds.FROST_TRAIL, null, (player, data, resolved) ->
                CoreAbilityExecutor.frostLane(player, data, data.moduleBranch(resolved.id()) == SpinModuleBranch.ALPHA));
        register(BuiltinAbilityIds.FROST_ENDURANCE, null, (player, data, resolved) -> {
            SpinModuleBranch branch = data.moduleBranch(resolved.id());
            if (branch == SpinModuleBranch.ALPHA) {
                // ALPHA lays a frost lane on even tick counts and adds 1 energy when the count is
                // a multiple of 12.
                if (data.abilityTicks() % 2 == 0) {
                    CoreAbilityExecutor.frostLane(player, data, true);
                }
                if (data.abilityTicks() % 12 == 0) {
                    data.addEnergy(1.0F);
                }
            } else if (branch == SpinModuleBranch.BETA) {
                // BETA rewards slow spin. Below angular velocity 4 it adds 4 energy every 6 ticks,
                // otherwise 2 every 10. Over 60 ticks that is 40 against 12.
                if (data.abilityTicks() % (data.angularVelocity() < 4.0F ? 6 : 10) == 0) {
                    data.addEnergy(data.angularVelocity() < 4.0F ? 4.0F : 2.0F);
                }
            } else if (data.abilityTicks() % 10 == 0) {
                data.addEnergy(2.0F);
            }
        });

        // Bull: forward charge and a landing quake.
        register(BuiltinAbilityIds.BULL_CHARGE, null, (player, data, resolved) -> {
            Vec3 forward = VecUtil.horizontalDirection(data.controlYaw());
            // Same shape as the crimson charge but slower: the horizontal motion is replaced by
            // forward times 0.62.
            player.m_20334_(forward.f_82479_ * 0.62, player.m_20184_().f_82480_, forward.f_82481_ * 0.62);
        });
        register(BuiltinAbilityIds.BULL_QUAKE,
                (player, data, resolved) -> player.m_20256_(player.m_20184_().m_82520_(0.0, 0.36, 0.0)),
                (player, data, resolved) -> {
                    // Lands like the thunder dive: one radial impulse on the first tick below 24
                    // where m_20096_ holds, then endAbility.
                    if (player.m_20096_() && data.abilityTicks() < 24) {
                        CoreAbilityExecutor.radialImpulse(player, 6.0, 1.05, 4.0F, true);
                        data.endAbility();
                    }
                });

        // Butterfly: position swap, confusion and mirage steps.
        register(BuiltinAbilityIds.BUTTERFLY_SWAP,
                (player, data, resolved) -> CoreAbilityExecutor.butterflySwap(player, data),
                (player, data, resolved) -> {
                    // Costs 0.01 balance every tick, for example 0.2 over 20 ticks, while
                    // confusing mobs within 4.5.
                    data.addBalance(-0.01F);
                    CoreAbilityExecutor.confuseNearbyMobs(player, 4.5);
                });
        register(BuiltinAbilityIds.BUTTERFLY_MIRAGE, null, (player, data, resolved) -> {
            player.m_20256_(VecUtil.rotateY(player.m_20184_(),
                    (data.clockwise() ? 1 : -1) * 0.045));
            // Every eighth tick count also confuses mobs within 6.0 and performs a mirage step.
            // The curve is applied every tick.
            if (data.abilityTicks() % 8 == 0) {
                CoreAbilityExecutor.confuseNearbyMobs(player, 6.0);
                CoreAbilityExecutor.mirageStep(player, data);
            }
        });

        // Wolf: target marking, steering toward the mark, and blade corridors.
        register(BuiltinAbilityIds.WOLF_MARK,
                (player, data, resolved) -> CoreAbilityExecutor.markForwardTarget(player, data),
                (player, data, resolved) -> CoreAbilityExecutor.steerTowardMarkedTarget(player, data));
        register(BuiltinAbilityIds.WOLF_CORRIDOR, null, (player, data, resolved) -> {
            Vec3 forward = VecUtil.horizontalDirection(data.controlYaw());
            // With three or more wall stacks, each tick adds a 0.10 forward push. The blade
            // corridor still fires every 6 ticks regardless.
            if (BuiltinCoreRuntimeState.wallStacks(data) >= 3) {
                player.m_20256_(player.m_20184_().m_82549_(forward.m_82490_(0.10)));
            }
            if (data.abilityTicks() % 6 == 0) {
                CoreAbilityExecutor.bladeCorridor(player, data, 5.5);
            }
        });

        // Tidal: sideflow field and spin reversal with energy gain.
        register(BuiltinAbilityIds.TIDAL_COUNTER, null, (player, data, resolved) -> {
            if (data.moduleBranch(resolved.id()) == SpinModuleBranch.ALPHA && data.abilityTicks() % 4 == 0) {
                CoreAbilityExecutor.tidalSideflowField(player, data);
            }
        });
        register(BuiltinAbilityIds.TIDAL_REVERSE,
                (player, data, resolved) -> {
                    // Flips the spin direction before the impulse, so effects that read
                    // clockwise() afterwards see the new direction.
                    data.setClockwise(!data.clockwise());
                    CoreAbilityExecutor.radialImpulse(player, 5.0, 0.68, 1.5F, false);
                },
                (player, data, resolved) -> {
                    // For BETA, multiples of 10 add 5 energy. Other multiples of 14 still fall to
                    // the else and add 2, so tick 14 gives 2 and tick 70 gives only 5.
                    if (data.moduleBranch(resolved.id()) == SpinModuleBranch.BETA
                            && data.abilityTicks() % 10 == 0) {
                        data.addEnergy(5.0F);
                    } else if (data.abilityTicks() % 14 == 0) {
                        data.addEnergy(2.0F);
                    }
                });

        // Neon: short blink and an overload that drains energy and drops control.
        register(BuiltinAbilityIds.NEON_BLINK,
                (player, data, resolved) -> CoreAbilityExecutor.neonBlink(player, data), null);
        // Runs with no activation handler. The energy drain and loss of control happen in the tick
        // handler instead.
        register(BuiltinAbilityIds.NEON_OVERLOAD, null, (player, data, resolved) -> {
            player.m_20256_(player.m_20184_().m_82549_(
                    VecUtil.horizontalDirection(data.controlYaw()).m_82490_(0.018)));
            data.addBalance(-0.008F);
            // Only on tick count 1: energy is zeroed and lost control is set once, while the
            // forward drift and balance loss apply every tick.
            if (data.abilityTicks() == 1) {
                data.setEnergy(0.0F);
                BuiltinCoreRuntimeState.setLostControl(data, true);
            }
        });
    }

    /**
     * The SpinAbilitySpec parameter is ignored. Each Action receives the SpinCoreDefinition, and a
     * null Action makes that callback a no-op.
     */
    private static void register(ResourceLocation id, Action activate, Action tick) {
        SpinAbilityRuntimeRegistry.register(id, new SpinAbilityRuntimeHandler() {
            @Override
            public void onActivate(ServerPlayer player, SpinData data, SpinCoreDefinition core, SpinAbilitySpec ability) {
                if (activate != null) {
                    activate.run(player, data, core);
                }
            }

            @Override
            public void onTick(ServerPlayer player, SpinData data, SpinCoreDefinition core, SpinAbilitySpec ability) {
                if (tick != null) {
                    tick.run(player, data, core);
                }
            }
        });
    }
}
