/*
 * Turns a resolved loadout profile and an optional core definition into six scored gauges, each
 * with a tier and a trend arrow, plus a playstyle translation key. evaluate computes each score
 * from core stats combined with the profile's multipliers. It also computes the same formula with
 * neutral multipliers and zero weight as a baseline. axis buckets each score against per-axis
 * thresholds and compares it with its baseline. recommendPlaystyle picks a key from the scores and
 * the hand and shield items read from SpinData, while tierLabel and arrowGlyph render results for
 * display.
 */
package com.alrevio.spinmysuperman.loadout;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.runtime.SpinStat;
import com.alrevio.spinmysuperman.core.runtime.SpinStatModifier;
import com.alrevio.spinmysuperman.system.SpinWeaponVolumes;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;

import java.util.Locale;

/** Maps {@link SpinLoadoutProfile} into readable feel gauges. */
public final class SpinFeelRating {

    public enum Tier {
        WEAK,
        FAIR,
        STRONG,
        EXTREME
    }

    public enum Arrow {
        DOWN,
        FLAT,
        UP
    }

    public record Axis(Tier tier, Arrow arrow, float score) {}

    public record Snapshot(
            Axis turn,
            Axis topSpeed,
            Axis brakeDistance,
            Axis impact,
            Axis airControl,
            Axis weight,
            String playstyleKey) {
        /** Aliases for the turn, top speed and air control axes. */
        public Axis control() {
            return turn;
        }

        public Axis speed() {
            return topSpeed;
        }

        public Axis jump() {
            return airControl;
        }
    }

    private SpinFeelRating() {}

    public static Snapshot evaluate(SpinLoadoutProfile profile, SpinCoreDefinition core, SpinData data) {
        // When core is null or not valid, every core stat falls back to 1.0, so the scores then
        // depend on the profile alone.
        float coreTurn = core != null && core.valid() ? core.turnRate() : 1.0f;
        float coreMass = core != null && core.valid() ? core.mass() : 1.0f;
        float coreGrip = core != null && core.valid() ? core.grip() : 1.0f;
        float coreDamage = core != null && core.valid() ? core.damage() : 1.0f;

        float turnScore = coreTurn * profile.turnMultiplier();
        // Heavier builds lose speed because the divisor grows by 0.18 per unit of effective mass,
        // with a floor of 0.55; with mass 1 and all multipliers 1 the score is 1 / 0.83 ≈ 1.20.
        float speedScore =
                profile.groundSpeedMultiplier() / Math.max(0.55f, 0.65f + coreMass * profile.massMultiplier() * 0.18f);
        // Brake distance grows with mass and shrinks with grip; the 0.35 grip floor stops
        // near-zero grip from exploding the score, and each unit of profile weight then adds 4%.
        float brakeScore =
                (coreMass * profile.massMultiplier()) / Math.max(0.35f, coreGrip * profile.gripMultiplier());
        brakeScore *= 1.0f + profile.weight() * 0.04f;
        float impactScore =
                coreDamage * profile.damageMultiplier() * (0.7f + 0.3f * coreMass * profile.massMultiplier())
                        * (0.85f + 0.15f * profile.knockbackMultiplier());
        // Only multiplicative AIR_CONTROL modifiers feed in; because of the 0.55 floor, effective
        // mass below 1.0 gives no extra boost.
        float airScore =
                profile.jumpMultiplier() * extractStatMul(profile, SpinStat.AIR_CONTROL) / Math.max(0.55f, coreMass * profile.massMultiplier() * 0.55f);
        float weightScore = coreMass * profile.massMultiplier() * (0.85f + profile.weight() * 0.05f);

        // Baselines reuse the same formulas with neutral multipliers and zero weight, so the
        // arrows show what the gear changed relative to the bare core.
        SpinLoadoutProfile empty = SpinLoadoutProfile.IDENTITY;
        float emptyTurn = coreTurn;
        float emptySpeed = empty.groundSpeedMultiplier() / Math.max(0.55f, 0.65f + coreMass * 0.18f);
        float emptyBrake = coreMass / Math.max(0.35f, coreGrip);
        float emptyImpact = coreDamage * (0.7f + 0.3f * coreMass);
        float emptyAir = empty.jumpMultiplier() / Math.max(0.55f, coreMass * 0.55f);
        float emptyWeight = coreMass * 0.85f;

        // Each row passes its fair, strong and extreme thresholds in ascending order, which axis
        // relies on.
        return new Snapshot(
                axis(turnScore, emptyTurn, 0.75f, 1.05f, 1.28f),
                axis(speedScore, emptySpeed, 0.78f, 1.02f, 1.22f),
                axis(brakeScore, emptyBrake, 0.85f, 1.15f, 1.45f),
                axis(impactScore, emptyImpact, 0.9f, 1.15f, 1.4f),
                axis(airScore, emptyAir, 0.75f, 1.0f, 1.25f),
                axis(weightScore, emptyWeight, 0.85f, 1.1f, 1.35f),
                recommendPlaystyle(turnScore, speedScore, brakeScore, impactScore, airScore, data));
    }

    /**
     * Only MULTIPLY_BASE and MULTIPLY_TOTAL modifiers on the given stat count, and they are
     * multiplied together; other operations are ignored, and with no match the result is 1.0.
     */
    private static float extractStatMul(SpinLoadoutProfile profile, SpinStat stat) {
        float mul = 1.0f;
        for (SpinStatModifier mod : profile.modifiers()) {
            if (mod.stat() != stat) {
                continue;
            }
            switch (mod.operation()) {
                case MULTIPLY_BASE, MULTIPLY_TOTAL -> mul *= mod.amount();
                default -> {}
            }
        }
        return mul;
    }

    /**
     * The tier is the highest threshold the score reaches, or WEAK below fair. The arrow moves off
     * FLAT only when the score differs from the baseline by more than 0.06: score 1.10 with
     * thresholds 0.75/1.05/1.28 and baseline 1.0 gives STRONG and UP.
     */
    private static Axis axis(float score, float baseline, float fair, float strong, float extreme) {
        Tier tier;
        if (score >= extreme) {
            tier = Tier.EXTREME;
        } else if (score >= strong) {
            tier = Tier.STRONG;
        } else if (score >= fair) {
            tier = Tier.FAIR;
        } else {
            tier = Tier.WEAK;
        }
        float delta = score - baseline;
        Arrow arrow;
        if (delta > 0.06f) {
            arrow = Arrow.UP;
        } else if (delta < -0.06f) {
            arrow = Arrow.DOWN;
        } else {
            arrow = Arrow.FLAT;
        }
        return new Axis(tier, arrow, score);
    }

    /**
     * Rules are tried in order and the first match wins, so weapon kind can override the scores:
     * an axe always yields heavy_frontline and a trident straight_assault. Any sword returns by
     * the agile_cut check at the latest, so air_raid and guard_counter are reached only without a
     * sword. For example, a sword with turn 1.2, speed 1.2 and impact 1.0 misses glass_cannon and
     * gets agile_cut.
     */
    private static String recommendPlaystyle(
            float turn, float speed, float brake, float impact, float air, SpinData data) {
        SpinWeaponVolumes.Kind weapon = primaryWeaponKind(data);
        boolean heavyChassis = brake >= 1.25f && impact >= 1.2f;
        boolean glass = speed >= 1.15f && impact >= 1.1f && brake < 1.15f;
        boolean agile = turn >= 1.15f && speed >= 1.0f;

        if (weapon == SpinWeaponVolumes.Kind.AXE || heavyChassis && !agile) {
            return "feel.spinmysuperman.playstyle.heavy_frontline";
        }
        if (weapon == SpinWeaponVolumes.Kind.TRIDENT || speed >= 1.18f && turn < 1.05f) {
            return "feel.spinmysuperman.playstyle.straight_assault";
        }
        if (glass || weapon == SpinWeaponVolumes.Kind.SWORD && speed >= 1.12f && impact >= 1.08f) {
            return "feel.spinmysuperman.playstyle.glass_cannon";
        }
        if (agile || weapon == SpinWeaponVolumes.Kind.SWORD) {
            return "feel.spinmysuperman.playstyle.agile_cut";
        }
        if (air >= 1.15f) {
            return "feel.spinmysuperman.playstyle.air_raid";
        }
        if (hasShield(data)) {
            return "feel.spinmysuperman.playstyle.guard_counter";
        }
        return "feel.spinmysuperman.playstyle.balanced";
    }

    /**
     * The right hand takes priority, and the left hand is consulted only when the right is empty
     * or its kind is NONE; null data gives NONE.
     */
    private static SpinWeaponVolumes.Kind primaryWeaponKind(SpinData data) {
        if (data == null) {
            return SpinWeaponVolumes.Kind.NONE;
        }
        ItemStack right = data.loadoutOrNull(SpinEquipmentSlot.RIGHT_HAND);
        ItemStack left = data.loadoutOrNull(SpinEquipmentSlot.LEFT_HAND);
        SpinWeaponVolumes.Kind rk = right == null ? SpinWeaponVolumes.Kind.NONE : SpinWeaponVolumes.kindOf(right);
        if (rk != SpinWeaponVolumes.Kind.NONE) {
            return rk;
        }
        return left == null ? SpinWeaponVolumes.Kind.NONE : SpinWeaponVolumes.kindOf(left);
    }

    /**
     * A shield counts in the left-hand or chest loadout slot only; the right hand is not checked.
     */
    private static boolean hasShield(SpinData data) {
        if (data == null) {
            return false;
        }
        ItemStack left = data.loadoutOrNull(SpinEquipmentSlot.LEFT_HAND);
        ItemStack chest = data.loadoutOrNull(SpinEquipmentSlot.CHEST);
        return left != null && left.m_41720_() instanceof ShieldItem
                || chest != null && chest.m_41720_() instanceof ShieldItem;
    }

    /**
     * Locale.ROOT keeps the lower-cased key independent of the default locale.
     */
    public static Component tierLabel(Tier tier) {
        return Component.m_237115_("feel.spinmysuperman.tier." + tier.name().toLowerCase(Locale.ROOT));
    }

    /**
     * The switch expression covers all three constants, returning one fixed glyph per arrow.
     */
    public static String arrowGlyph(Arrow arrow) {
        return switch (arrow) {
            case UP -> "\u2191";
            case DOWN -> "\u2193";
            case FLAT -> "\u00b7";
        };
    }
}
