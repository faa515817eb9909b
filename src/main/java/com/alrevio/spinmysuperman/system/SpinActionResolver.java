/*
 * Turns one tick of buffered control input into at most one action: a dive request, a snap turn, a
 * left or right side cut, a grip burst, or the reason the attempted action was refused. resolve
 * tests the input patterns in a fixed priority order and returns on the first one that matches, so
 * a dive beats a snap turn, which beats a side cut, which beats a grip burst. It consumes the
 * attack or sprint press it acts on from the shared SpinControlState, and tickBuffers lets those
 * buffers decay between calls. failKey maps a refusal to a HUD translation key.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.capability.SpinControlState;
import com.alrevio.spinmysuperman.capability.SpinData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;

/**
 * 将缓冲的操作输入解析为旋转机动、俯冲请求或失败原因。
 */
public final class SpinActionResolver {

    public static final int STRAFE_BUFFER_TICKS = 5;
    public static final int ATTACK_BUFFER_TICKS = 3;
    /**
     * Side cuts need at least this speed. Snap turns use MIN_SNAP_SPEED instead, and only when
     * angular velocity is also below 2.
     */
    public static final float MIN_SIDE_CUT_SPEED = 0.12f;
    public static final float MIN_SNAP_SPEED = 0.06f;
    /** 俯仰超过此角视为俯冲攻击（下视 +90） */
    public static final float DIVE_PITCH = 42f;

    public enum FailReason {
        NONE, TOO_SLOW, LOW_SPIN, COOLDOWN, WEAPON, UNSTABLE, NO_ENERGY, AIRBORNE_REQUIRED, GROUND_REQUIRED
    }

    /**
     * Each factory sets exactly one of three outcomes: a non-null maneuver, a fail reason other
     * than NONE, or diveRequested. none() sets none of them.
     */
    public record Result(SpinManeuver maneuver, FailReason fail, boolean diveRequested) {
        public static Result none() {
            return new Result(null, FailReason.NONE, false);
        }

        public static Result fail(FailReason reason) {
            return new Result(null, reason, false);
        }

        public static Result ok(SpinManeuver maneuver) {
            return new Result(maneuver, FailReason.NONE, false);
        }

        public static Result dive() {
            return new Result(null, FailReason.NONE, true);
        }
    }

    private SpinActionResolver() {}

    public static Result resolve(ServerPlayer player, SpinData data) {
        SpinControlState c = data.control();
        // Returns before anything is consumed, so presses buffered while control is refused stay
        // pending.
        if (!data.state().acceptsControl()) {
            return Result.none();
        }

        float pitch = c.controlPitch();
        // A player still counts as airborne while the airborneTicks counter is above 2, even if
        // m_20096_ reports true.
        boolean airborne = !player.m_20096_() || data.airborneTicks() > 2;

        Vec3 horiz = new Vec3(player.m_20184_().f_82479_, 0, player.m_20184_().f_82481_);
        // speed is the length of horiz, which keeps only the first and third components of the
        // movement vector.
        float speed = (float) horiz.m_82553_();

        // Because of short-circuiting, the attack press is consumed only when airborne and pitch
        // past DIVE_PITCH both hold. A level attack is left for the branches below. A dive needs
        // at least 18 energy, while the other actions need only more than 0.01.
        if (airborne && pitch > DIVE_PITCH && c.consumeAttackPressed()) {
            if (data.diveCooldown() > 0) {
                return Result.fail(FailReason.COOLDOWN);
            }
            if (data.energy() < 18f) {
                return Result.fail(FailReason.NO_ENERGY);
            }
            return Result.dive();
        }

        // Snap turn: back input plus any strafe plus a buffered attack. The press is consumed
        // before the checks, so a refused attempt still uses it up.
        if (c.forward() < -0.25f && Math.abs(c.strafe()) > 0.25f && c.attackBuffered()) {
            c.consumeAttackPressed();
            if (data.maneuverCooldown() > 0) {
                return Result.fail(FailReason.COOLDOWN);
            }
            if (data.balance() >= 0.78f) {
                return Result.fail(FailReason.UNSTABLE);
            }
            // Only too slow when both limits fail. For example, speed 0.03 with angular velocity
            // 2.5 still passes.
            if (speed < MIN_SNAP_SPEED && data.angularVelocity() < 2f) {
                return Result.fail(FailReason.TOO_SLOW);
            }
            if (data.energy() <= 0.01f) {
                return Result.fail(FailReason.NO_ENERGY);
            }
            return Result.ok(SpinManeuver.SNAP_TURN);
        }

        // Side cut: a strafe press and an attack inside their buffers, while not pulling back.
        if (c.strafeBuffered() && c.attackBuffered() && c.forward() >= -0.25f) {
            // When strafe is nearly zero (|strafe| < 0.01), the last strafe sign picks the side. A
            // strafe of -0.1 sets neither flag and falls through without consuming the attack.
            boolean left = c.strafe() < -0.25f
                    || (Math.abs(c.strafe()) < 0.01f && c.lastStrafeSign() < 0);
            boolean right = c.strafe() > 0.25f
                    || (Math.abs(c.strafe()) < 0.01f && c.lastStrafeSign() > 0);
            if (left || right) {
                c.consumeAttackPressed();
                if (data.maneuverCooldown() > 0) {
                    return Result.fail(FailReason.COOLDOWN);
                }
                if (speed < MIN_SIDE_CUT_SPEED) {
                    return Result.fail(FailReason.TOO_SLOW);
                }
                if (data.angularVelocity() < 1.5f) {
                    return Result.fail(FailReason.LOW_SPIN);
                }
                if (data.energy() <= 0.01f) {
                    return Result.fail(FailReason.NO_ENERGY);
                }
                // The weapon check runs last, so a player who is too slow or spinning too little
                // sees those reasons first.
                if (!supportsSideCut(player)) {
                    return Result.fail(FailReason.WEAPON);
                }
                return Result.ok(left ? SpinManeuver.SIDE_CUT_LEFT : SpinManeuver.SIDE_CUT_RIGHT);
            }
        }

        // The sprint press is consumed even when strafe is too small for a grip burst.
        if (c.consumeSprintPressed() && Math.abs(c.strafe()) > 0.25f) {
            if (data.maneuverCooldown() > 0) {
                return Result.fail(FailReason.COOLDOWN);
            }
            if (data.energy() <= 0.01f) {
                return Result.fail(FailReason.NO_ENERGY);
            }
            if (data.angularVelocity() < 1f) {
                return Result.fail(FailReason.LOW_SPIN);
            }
            return Result.ok(SpinManeuver.GRIP_BURST);
        }

        // Clears an attack press that no branch acted on.
        if (c.attackPressed()) {
            c.consumeAttackPressed();
        }
        return Result.none();
    }

    public static void tickBuffers(SpinControlState control) {
        control.decayActionBuffers();
    }

    /**
     * Either hand qualifies with a sword, axe or trident, or with any stack for which
     * SpinWeaponVolumes.kindOf returns something other than NONE.
     */
    private static boolean supportsSideCut(ServerPlayer player) {
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        return isCutWeapon(main) || isCutWeapon(off)
                || SpinWeaponVolumes.kindOf(main) != SpinWeaponVolumes.Kind.NONE
                || SpinWeaponVolumes.kindOf(off) != SpinWeaponVolumes.Kind.NONE;
    }

    private static boolean isCutWeapon(ItemStack stack) {
        // Stacks for which m_41619_ is true are rejected before the item-type checks.
        if (stack.m_41619_()) {
            return false;
        }
        return stack.m_41720_() instanceof SwordItem
                || stack.m_41720_() instanceof AxeItem
                || stack.m_41720_() instanceof TridentItem;
    }

    /**
     * NONE falls to the default and yields an empty key.
     */
    public static String failKey(FailReason reason) {
        return switch (reason) {
            case TOO_SLOW -> "hud.spinmysuperman.fail.too_slow";
            case LOW_SPIN -> "hud.spinmysuperman.fail.low_spin";
            case COOLDOWN -> "hud.spinmysuperman.fail.cooldown";
            case WEAPON -> "hud.spinmysuperman.fail.weapon";
            case UNSTABLE -> "hud.spinmysuperman.fail.unstable";
            case NO_ENERGY -> "hud.spinmysuperman.fail.no_energy";
            case AIRBORNE_REQUIRED -> "hud.spinmysuperman.fail.airborne";
            case GROUND_REQUIRED -> "hud.spinmysuperman.fail.ground";
            default -> "";
        };
    }
}
