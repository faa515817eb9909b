/*
 * Tunes weapon hitboxes and hit results by weapon kind, and runs per-tick loadout effects for a
 * spinning player. tuneVolume reshapes a base volume from SpinWeaponVolumes using the spin ratio,
 * which is angular velocity over the resolved maximum, limited to 0..1. hitMods gathers the
 * multipliers for one contact into a HitMods record. tick runs three loadout passes in a fixed
 * order, and each pass reads and writes the same SpinData.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.phys.Vec3;

/**
 * Category-specific combat flavor: volume tuning, hit modifiers, loadout synergies.
 */
public final class SpinWeaponCategoryBehavior {

    public record HitMods(float damageMul, float balanceMul, float armorPenBonus, int cooldownDelta, float knockbackMul,
            boolean shieldPunch, float energyExtra) {
        public static final HitMods NONE = new HitMods(1f, 1f, 0f, 0, 1f, false, 0f);
    }

    private SpinWeaponCategoryBehavior() {
    }

    /** Adjusts a base volume by its weapon kind and the current spin speed. */
    public static SpinWeaponVolumes.Volume tuneVolume(ItemStack main, SpinData data, SpinWeaponVolumes.Volume base) {
        var k = base.kind();
        // Null data counts as no spin. The divisor is at least 1, so a zero or tiny resolved
        // maximum cannot inflate the ratio.
        float spin = data == null ? 0f
                : Mth.m_14036_(data.angularVelocity() / Math.max(1f, data.resolvedMaxAngular()), 0f, 1f);
        return switch (k) {
            // Faster spin stretches the blade. At spin 0.5 the radius grows by 27.5%, the local X
            // scale by 11% and damage by 4%; at spin 0 the values equal the base.
            case SWORD -> {
                double len = base.radius() * (1.0 + spin * 0.55);
                double lx = base.localXScale() * (1.0 + spin * 0.22);
                yield new SpinWeaponVolumes.Volume(k, lx, base.localY(), base.localZ(), len, base.halfHeight(),
                        base.damage() * (1f + spin * 0.08f), base.knockback(), base.cooldownTicks());
            }
            // Axes trade reach for force whatever the spin: a shorter, closer volume with 6% more
            // damage, 10% more knockback and two extra cooldown ticks.
            case AXE -> new SpinWeaponVolumes.Volume(k, base.localXScale() * 0.92, base.localY(),
                    base.localZ() * 0.85, base.radius() * 0.88, base.halfHeight(), base.damage() * 1.06f,
                    base.knockback() * 1.10f, base.cooldownTicks() + 2);
            // Tridents reach further and stand taller but are thinner, with the volume pushed 0.12
            // along local Z.
            case TRIDENT -> new SpinWeaponVolumes.Volume(k, base.localXScale() * 1.12, base.localY(),
                    base.localZ() + 0.12, base.radius() * 0.78, base.halfHeight() * 1.35, base.damage(),
                    base.knockback(), base.cooldownTicks());
            default -> base;
        };
    }

    /**
     * data must be non-null, because the sword and trident branches and the shield check read it.
     * Example: an axe with heavyCandidate against a blocking target gives damage 1.28 × 1.15 =
     * 1.472, balance 1.35, armor pen 0.18 and shieldPunch true.
     */
    public static HitMods hitMods(ServerPlayer owner, SpinData data, LivingEntity target, ItemStack weapon,
            boolean targetBlocking, boolean heavyCandidate) {
        var kind = SpinWeaponVolumes.kindOf(weapon);
        float dm = 1f;
        float bal = 1f;
        float kb = 1f;
        float pen = 0f;
        float energy = 0f;
        int cdd = 0;
        boolean punch = false;

        switch (kind) {
            // A side cut plus full spin gives 1.18 × 1.10 ≈ 1.30 damage. Swords in both hands also
            // cut two cooldown ticks and add 4.5 energy.
            case SWORD -> {
                if (data.sideCutTicks() > 0) {
                    dm *= 1.18f;
                }
                float spin = Mth.m_14036_(data.angularVelocity() / Math.max(1f, data.resolvedMaxAngular()), 0f, 1f);
                dm *= 1f + spin * 0.10f;
                if (dualSwords(data)) {
                    cdd -= 2;
                    energy += 4.5f;
                }
            }
            case AXE -> {
                if (heavyCandidate) {
                    dm *= 1.28f;
                    bal *= 1.35f;
                }
                pen += 0.18f;
                if (targetBlocking) {
                    punch = true;
                    dm *= 1.15f;
                }
            }
            // Tridents lose 18% damage during a side cut and gain 12% otherwise, then gain another
            // 8% when owner.m_20070_() holds.
            case TRIDENT -> {
                if (data.sideCutTicks() > 0) {
                    dm *= 0.82f;
                } else {
                    dm *= 1.12f;
                }
                if (owner.m_20070_()) {
                    dm *= 1.08f;
                }
            }
            default -> {
            }
        }
        if (hasShield(data) && contactIsOuterRing(owner, target)) {
        }
        return new HitMods(dm, bal, pen, cdd, kb, punch, energy);
    }

    /**
     * Missing data, or damage that is not outer-ring, leaves the scale at 1. Otherwise the scale
     * is 0.72 when a shield sits in the left-hand or chest slot.
     */
    public static float incomingOuterDamageScale(SpinData defenderData, boolean outerRingDamage) {
        if (!outerRingDamage || defenderData == null) {
            return 1f;
        }
        return hasShield(defenderData) ? 0.72f : 1f;
    }

    /**
     * The blocker gets the normalized knockDir scaled to 0.55 on its horizontal axes, plus a fixed
     * 0.12 lift. The spinner gets a quarter of that vector in reverse, about 0.14 long. Each
     * entity's f_19864_ is set after its velocity changes.
     */
    public static void onBlockedByShield(ServerPlayer spinner, LivingEntity blocker, Vec3 knockDir) {
        Vec3 dir = knockDir.m_82541_().m_82490_(0.55);
        blocker.m_20256_(blocker.m_20184_().m_82520_(dir.f_82479_, 0.12, dir.f_82481_));
        blocker.f_19864_ = true;
        spinner.m_20256_(spinner.m_20184_().m_82549_(dir.m_82490_(-0.25)));
        spinner.f_19864_ = true;
    }

    /**
     * The order matters: the optics pass can spend energy that the trident pass has just added in
     * the same tick.
     */
    public static void tick(ServerPlayer owner, SpinData data) {
        tickTridentHydro(owner, data);
        tickOpticsLock(owner, data);
        tickShieldBias(data);
    }

    /**
     * Runs only with a trident in either hand while one of the two owner checks holds. It adds
     * 0.018 along the horizontal heading, and on every eighth owner tick it grants 0.35 energy.
     */
    private static void tickTridentHydro(ServerPlayer owner, SpinData data) {
        if (!holdsKind(data, SpinWeaponVolumes.Kind.TRIDENT)) {
            return;
        }
        boolean wet = owner.m_20070_() || owner.m_20069_();
        if (!wet) {
            return;
        }
        Vec3 v = owner.m_20184_();
        Vec3 h = new Vec3(v.f_82479_, 0, v.f_82481_);
        // A horizontal speed under 0.01 has no usable heading, so it gets neither the push nor
        // energy.
        if (h.m_82556_() < 1e-4) {
            return;
        }
        owner.m_20256_(v.m_82549_(h.m_82541_().m_82490_(0.018)));
        if (owner.f_19797_ % 8 == 0) {
            data.addEnergy(0.35f);
        }
    }

    private static void tickOpticsLock(ServerPlayer owner, SpinData data) {
        ItemStack head = data.loadoutOrNull(SpinEquipmentSlot.HEAD);
        if (head == null || head.m_41619_()) {
            return;
        }
        boolean spyglass = head.m_150930_(Items.f_151059_);
        boolean ender = head.m_150930_(Items.f_42545_);
        if (!spyglass && !ender) {
            return;
        }
        // The spyglass branch reaches 28 in a 12° cone, turns 22% of the gap per tick and is free.
        // The ender branch reaches 10 in a 48° cone, turns 14% and costs 0.55 energy per tick
        // while it has a target.
        double range = spyglass ? 28 : 10;
        double cone = spyglass ? 12 : 48;
        double strength = spyglass ? 0.22 : 0.14;
        float energyCost = spyglass ? 0f : 0.55f;
        LivingEntity best = null;
        // bestDist starts at the range and shrinks to each accepted distance, so the loop keeps
        // the nearest entity that passes every filter.
        double bestDist = range;
        Vec3 look = owner.m_20154_();
        Vec3 eye = owner.m_146892_();
        for (LivingEntity e : owner.m_284548_().m_6443_(LivingEntity.class,
                owner.m_20191_().m_82400_(range), x -> x != owner && x.m_6084_())) {
            Vec3 to = e.m_146892_().m_82546_(eye);
            double d = to.m_82553_();
            if (d < 0.8 || d > bestDist) {
                continue;
            }
            Vec3 n = to.m_82541_();
            double dot = n.m_82526_(look);
            // The dot product must be at least the cosine of the cone; for 12° that is about
            // 0.978.
            if (dot < Math.cos(Math.toRadians(cone))) {
                continue;
            }
            if (spyglass && d < 6) {
                continue; // spyglass prefers long range only
            }
            bestDist = d;
            best = e;
        }
        if (best != null) {
            // The cost is charged only once a target is found. If the ender branch cannot pay, no
            // turn happens.
            if (ender && data.energy() < energyCost) {
                return;
            }
            if (ender) {
                data.addEnergy(-energyCost);
            }
            Vec3 want = best.m_20182_().m_82546_(owner.m_20182_());
            // atan2(-dx, dz) on the feet positions matches VecUtil.horizontalDirection, where yaw
            // 0 faces +Z.
            float targetYaw = (float) Math.toDegrees(Math.atan2(-want.f_82479_, want.f_82481_));
            float yaw = data.controlYaw();
            // Wrapping takes the short way round. From 170 toward -170 the raw gap is -340, which
            // wraps to 20, so the spyglass branch turns 4.4° this tick.
            float delta = Mth.m_14177_(targetYaw - yaw);
            data.setControlYaw(yaw + delta * (float) strength);
            if (ender) {
                Vec3 h = new Vec3(want.f_82479_, 0, want.f_82481_);
                if (h.m_82556_() > 1e-3) {
                    Vec3 v = owner.m_20184_();
                    owner.m_20256_(v.m_82549_(h.m_82541_().m_82490_(0.012)));
                }
            }
        }
    }

    /**
     * With a shield in the left-hand slot, each tick lowers the bias by 0.08 while it is above
     * -0.08, so from 0.1 it goes 0.02, -0.06, -0.14 and then stops. A chest-slot shield does not
     * count here.
     */
    private static void tickShieldBias(SpinData data) {
        ItemStack off = data.loadoutOrNull(SpinEquipmentSlot.LEFT_HAND);
        if (off == null || !(off.m_41720_() instanceof ShieldItem)) {
            return;
        }
        float bias = data.loadoutLateralBias();
        if (bias > -0.08f) {
            data.setLoadoutLateralBias(bias - 0.08f);
        }
    }

    private static boolean dualSwords(SpinData data) {
        ItemStack r = data.loadoutOrNull(SpinEquipmentSlot.RIGHT_HAND);
        ItemStack l = data.loadoutOrNull(SpinEquipmentSlot.LEFT_HAND);
        return r != null && l != null && SpinWeaponVolumes.kindOf(r) == SpinWeaponVolumes.Kind.SWORD
                && SpinWeaponVolumes.kindOf(l) == SpinWeaponVolumes.Kind.SWORD;
    }

    private static boolean holdsKind(SpinData data, SpinWeaponVolumes.Kind kind) {
        ItemStack r = data.loadoutOrNull(SpinEquipmentSlot.RIGHT_HAND);
        ItemStack l = data.loadoutOrNull(SpinEquipmentSlot.LEFT_HAND);
        return r != null && SpinWeaponVolumes.kindOf(r) == kind
                || l != null && SpinWeaponVolumes.kindOf(l) == kind;
    }

    private static boolean hasShield(SpinData data) {
        ItemStack l = data.loadoutOrNull(SpinEquipmentSlot.LEFT_HAND);
        ItemStack chest = data.loadoutOrNull(SpinEquipmentSlot.CHEST);
        return l != null && l.m_41720_() instanceof ShieldItem
                || chest != null && chest.m_41720_() instanceof ShieldItem;
    }

    /**
     * Outer ring means a centre distance above 0.9 × owner.m_20205_() + 0.55; for 0.6 that
     * threshold is 1.09.
     */
    private static boolean contactIsOuterRing(ServerPlayer owner, LivingEntity target) {
        double dist = owner.m_20182_().m_82554_(target.m_20182_());
        return dist > owner.m_20205_() * 0.9 + 0.55;
    }
}
