/*
 * Runs per-tick behaviour for spinning mobs, keyed by the feature names of a SpinMobDefinition,
 * and answers static queries other systems make for damage, push, mass and speed multipliers,
 * owner exemption and contact effects. tick works only on a ServerLevel and hands each feature
 * name to tickFeature, whose switch picks particle shows, area effects, motion nudges, projectile
 * volleys, cobweb placement or burrowing; unknown names do nothing. Most timed features fire only
 * when the entity's f_19797_ counter is a multiple of their interval. Balance and dash cooldown
 * live in the shared SpinMobData, and effects on other entities usually pass through
 * SpinTargetPolicy.canAffect first.
 */
package com.alrevio.spinmysuperman.spinmob.system;

import com.alrevio.spinmysuperman.spinmob.SpinMobDefinition;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;
import com.alrevio.spinmysuperman.system.SafeSpinTeleport;
import com.alrevio.spinmysuperman.system.SpinEffectKind;
import com.alrevio.spinmysuperman.system.SpinTargetPolicy;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static members; the private constructor at the end keeps it from being instantiated.
 */
public final class SpinMobFeatureSystem {
    /**
     * Returns early when the entity's level is not a ServerLevel. target may be null, and features
     * run in the order def.features() yields them, so two motion features on one definition both
     * adjust the motion in the same tick.
     */
    public static void tick(LivingEntity entity, SpinMobData data, SpinMobDefinition def, LivingEntity target) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        for (String feature : def.features()) tickFeature(level, entity, data, def, target, feature);
    }

    /**
     * Several names share one case and one behaviour, and feature.equals checks inside a case pick
     * the variant.
     */
    private static void tickFeature(ServerLevel level, LivingEntity entity, SpinMobData data, SpinMobDefinition def, LivingEntity target, String feature) {
        switch (feature) {
            case "ITEM_ORBIT" -> itemOrbit(level, entity, data);
            // All five names draw the same orbit, but feature.hashCode() as the seed shifts each
            // name's start angle, and the radius grows with m_20205_ so wider mobs get a wider
            // orbit.
            case "VEX_SATELLITES", "POLLEN_ORBIT", "COLOR_KALEIDOSCOPE", "BLOCK_COUNTERWEIGHT", "ILLUSION_MASS_DECOY" ->
                orbitParticles(level, entity, ParticleTypes.f_123809_, feature.hashCode(), 1.0 + entity.m_20205_());
            case "WARNING_MIMIC", "SONAR_RING", "MOON_WARNING" -> {
                // Fires when f_19797_ is a multiple of 30, pairing a 20-point ring of radius 3
                // with a sound at the mob's block position.
                if (entity.f_19797_ % 30 == 0) {
                    ring(level, entity, ParticleTypes.f_123758_, 3.0, 20);
                    level.m_5594_(null, entity.m_20183_(), SoundEvents.f_12215_.get(), SoundSource.HOSTILE, 0.55F, 1.4F);
                }
            }
            case "GLOW_RING" -> {
                if (entity.f_19797_ % 32 == 0) {
                    ring(level, entity, ParticleTypes.f_175827_, 3.2, 20);
                    // areaEffect applies the effect for 55 ticks at amplifier 0 within 4 blocks;
                    // the effect's category decides whether allies or opponents receive it.
                    areaEffect(level, entity, 4.0, MobEffects.f_19619_, 55, 0);
                }
            }
            case "INK_CLOUD" -> {
                if (entity.f_19797_ % 38 == 0) {
                    // Emits 24 particles centred at half the mob's height, spread 0.8 by 0.45 by
                    // 0.8.
                    level.m_8767_(ParticleTypes.f_123765_, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5, entity.m_20189_(), 24, 0.8, 0.45, 0.8, 0.02);
                    areaEffect(level, entity, 3.5, MobEffects.f_19610_, 35, 0);
                }
            }
            case "SPORE_RING", "ANCIENT_DIG_RING", "SNOW_RING" -> {
                if (entity.f_19797_ % 28 == 0) {
                    // SNOW_RING swaps in its own particle, while the other two names share one.
                    ring(level, entity, feature.equals("SNOW_RING") ? ParticleTypes.f_175821_ : ParticleTypes.f_123748_, 2.7, 18);
                }
            }
            case "WATER_CURRENT", "SCHOOL_VORTEX", "ALLY_SWIM_BOOST" -> {
                // The orbit fires every 8 ticks for all three names; only ALLY_SWIM_BOOST adds the
                // 30-tick area effect. The checks are independent, so at f_19797_ = 120 both fire.
                if (entity.f_19797_ % 8 == 0) orbitParticles(level, entity, ParticleTypes.f_123795_, 3, 1.3);
                if (feature.equals("ALLY_SWIM_BOOST") && entity.f_19797_ % 30 == 0) areaEffect(level, entity, 4.0, MobEffects.f_19593_, 50, 0);
            }
            case "FIRE_TRAIL", "WITHER_TRAIL", "CORRUPT_TRAIL" -> {
                // Maps FIRE_TRAIL and WITHER_TRAIL to their own particles, and anything else
                // reaching this case (CORRUPT_TRAIL) to the third.
                ParticleOptions particle = feature.equals("FIRE_TRAIL") ? ParticleTypes.f_123744_ : feature.equals("WITHER_TRAIL") ? ParticleTypes.f_123746_ : ParticleTypes.f_123757_;
                if (entity.f_19797_ % 4 == 0) level.m_8767_(particle, entity.m_20185_(), entity.m_20186_() + 0.15, entity.m_20189_(), 5, 0.32, 0.08, 0.32, 0.01);
            }
            case "FROST_TRAIL", "SLOW_ARROW" -> {
                if (entity.f_19797_ % 5 == 0) level.m_8767_(ParticleTypes.f_175821_, entity.m_20185_(), entity.m_20186_() + 0.12, entity.m_20189_(), 6, 0.38, 0.08, 0.38, 0.01);
                // Particles come every 5 ticks and the area effect every 18, so both fire together
                // whenever f_19797_ is a multiple of 90.
                if (entity.f_19797_ % 18 == 0) areaEffect(level, entity, 2.5, MobEffects.f_19597_, 28, 0);
            }
            case "SAND_GRIP_DEBUFF" -> {
                if (entity.f_19797_ % 6 == 0) level.m_8767_(ParticleTypes.f_123796_, entity.m_20185_(), entity.m_20186_() + 0.08, entity.m_20189_(), 7, 0.5, 0.05, 0.5, 0.01);
                // Particles every 6 ticks and the effect every 20 coincide when f_19797_ is a
                // multiple of 60.
                if (entity.f_19797_ % 20 == 0) areaEffect(level, entity, 3.0, MobEffects.f_19597_, 26, 0);
            }
            case "FUSE_BOMB" -> {
                // Acts only when the mob is a Creeper, calling m_32312_ on every tick the feature
                // is active; other mob types ignore this feature.
                if (entity instanceof Creeper creeper) creeper.m_32312_();
            }
            // Six eggs every 42 ticks; the fan angle comes from f_19797_, so each volley is
            // rotated from the last.
            case "EGG_SCATTER" -> { if (entity.f_19797_ % 42 == 0) radialEggScatter(level, entity, 6); }
            case "SNOW_SCATTER" -> { if (entity.f_19797_ % 28 == 0) radialSnowScatter(level, entity, 8); }
            case "PHANTOM_DIVE" -> {
                // Every 52 ticks with a target, 45% of the current motion is kept and 0.52 of the
                // eye-to-eye direction is added, with m_20154_ given to safeDirection as its
                // fallback.
                if (target != null && entity.f_19797_ % 52 == 0) {
                    Vec3 dive = SpinMobSystem.safeDirection(target.m_146892_().m_82546_(entity.m_146892_()), entity.m_20154_());
                    entity.m_20256_(entity.m_20184_().m_82490_(0.45).m_82549_(dive.m_82490_(0.52)));
                }
            }
            case "PANIC_ESCAPE", "RAID_ESCAPE", "JUNGLE_SERPENTINE", "SILENT_LOW_DISK" -> {
                // Only non-harmful definitions flee. The 0.018 push away from the target is added
                // every tick with no interval, so it builds up while the target stays.
                if (target != null && !def.harmful()) {
                    Vec3 away = SpinMobSystem.safeHorizontal(entity.m_20182_().m_82546_(target.m_20182_()), entity.m_20154_());
                    entity.m_20256_(entity.m_20184_().m_82549_(away.m_82490_(0.018)));
                }
            }
            case "SMOKE_ESCAPE" -> {
                if (entity.f_19797_ % 60 == 0) {
                    level.m_8767_(ParticleTypes.f_123777_, entity.m_20185_(), entity.m_20186_() + 0.5, entity.m_20189_(), 14, 0.5, 0.4, 0.5, 0.02);
                    // The mob applies the effect to itself for 45 ticks; that is shorter than the
                    // 60-tick interval, so it runs out before the next puff.
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 45, 0));
                }
            }
            case "CREEPER_REPEL" -> {
                if (entity.f_19797_ % 15 == 0) {
                    // Every 15 ticks, each Creeper within the bounding box inflated by 6 that
                    // canAffect allows for KNOCKBACK gains 0.16 of motion pointing from this mob
                    // toward it. (1,0,0) is the fallback direction.
                    for (Creeper creeper : level.m_6443_(Creeper.class, entity.m_20191_().m_82400_(6.0),
                            candidate -> SpinTargetPolicy.canAffect(entity, candidate, SpinEffectKind.KNOCKBACK))) {
                        Vec3 away = SpinMobSystem.safeHorizontal(creeper.m_20182_().m_82546_(entity.m_20182_()), new Vec3(1, 0, 0));
                        creeper.m_20256_(creeper.m_20184_().m_82549_(away.m_82490_(0.16)));
                    }
                }
            }
            case "PULL_SMALL_MOBS" -> {
                if (entity.f_19797_ % 10 == 0) {
                    // Only entities with m_20205_ at most 0.9 are pulled, at strength 0.10 every
                    // 10 ticks, pointing from each one toward this mob.
                    for (LivingEntity nearby : level.m_6443_(LivingEntity.class, entity.m_20191_().m_82400_(3.5),
                            e -> e.m_20205_() <= 0.9F && SpinTargetPolicy.canAffect(entity, e, SpinEffectKind.KNOCKBACK))) {
                        Vec3 pull = SpinMobSystem.safeHorizontal(entity.m_20182_().m_82546_(nearby.m_20182_()), new Vec3(1, 0, 0));
                        nearby.m_20256_(nearby.m_20184_().m_82549_(pull.m_82490_(0.10)));
                    }
                }
            }
            // Only the visual runs here; the healing itself happens in onContact through
            // healLowestAlly.
            case "HEAL_ALLY_ON_HIT" -> { if (entity.f_19797_ % 35 == 0) orbitParticles(level, entity, ParticleTypes.f_123750_, 7, 1.1); }
            // The 80-tick effect is reapplied every 60 ticks within 7 blocks, so it is refreshed
            // before it ends.
            case "MINING_FATIGUE_PULSE" -> { if (entity.f_19797_ % 60 == 0) areaEffect(level, entity, 7.0, MobEffects.f_19599_, 80, 0); }
            case "POISON_MINE" -> {
                if (entity.f_19797_ % 28 == 0) {
                    ring(level, entity, ParticleTypes.f_123753_, 1.8, 16);
                    // The effect radius of 2.2 reaches a little beyond the 1.8-radius ring that
                    // marks it.
                    areaEffect(level, entity, 2.2, MobEffects.f_19614_, 45, 0);
                }
            }
            case "POTION_CENTRIFUGE" -> {
                if (entity.f_19797_ % 35 == 0) {
                    orbitParticles(level, entity, ParticleTypes.f_123771_, 6, 2.1);
                    // Every 35 ticks the target gets one of two effects for 50 ticks, chosen by a
                    // random boolean from m_217043_, and only when canAffect allows CONTROL.
                    if (target != null && SpinTargetPolicy.canAffect(entity, target, SpinEffectKind.CONTROL))
                        target.m_7292_(new MobEffectInstance(entity.m_217043_().m_188499_() ? MobEffects.f_19614_ : MobEffects.f_19597_, 50, 0));
                }
            }
            case "TELEPORT_INTERCEPT", "PHASE_CUT" -> {
                // PHASE_CUT repeats every 45 ticks and TELEPORT_INTERCEPT every 65. canAffect is
                // checked before the modulo, so it runs on every tick that has a target.
                if (target != null && SpinTargetPolicy.canAffect(entity, target, SpinEffectKind.TELEPORT)
                        && entity.f_19797_ % (feature.equals("PHASE_CUT") ? 45 : 65) == 0) {
                    // The destination is the target's position plus 2.2 times the vector
                    // safeHorizontal returns for the target's motion, with the target's m_20154_
                    // as fallback.
                    Vec3 ahead = target.m_20182_().m_82549_(SpinMobSystem.safeHorizontal(target.m_20184_(), target.m_20154_()).m_82490_(2.2));
                    // teleportSelf gets true here and false in stoneBurrow; the sound then reads
                    // the block position after the call.
                    SafeSpinTeleport.teleportSelf(entity, ahead, true);
                    level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.75F, 1.2F);
                }
            }
            case "SHORT_HOP", "HOP_BOUNCE", "UPSTREAM_LEAP" -> {
                // Hops only while m_20096_ is true, every 35 ticks; UPSTREAM_LEAP adds 0.48 of
                // vertical motion, the other two 0.32.
                if (entity.m_20096_() && entity.f_19797_ % 35 == 0)
                    entity.m_20256_(entity.m_20184_().m_82520_(0,
                        feature.equals("UPSTREAM_LEAP") ? 0.48 : 0.32, 0));
            }
            // Reapplied every tick with an 8-tick duration, so the effect holds while the feature
            // is active and lapses soon after. The two false flags clear the ambient and visible
            // options.
            case "SLOW_FALL" -> entity.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 8, 0, false, false));
            case "ICE_STABLE" -> {
                // Checks the block under the mob's block position. On any of the four listed
                // blocks, motion is scaled by 1.015 each tick, compounding to about 1.35 over 20
                // ticks before other slowdowns.
                Block below = level.m_8055_(entity.m_20183_().m_7495_()).m_60734_();
                if (below == Blocks.f_50126_ || below == Blocks.f_50354_ || below == Blocks.f_50568_ || below == Blocks.f_50449_)
                    entity.m_20256_(entity.m_20184_().m_82490_(1.015));
            }
            case "LAVA_STABLE" -> {
                // While m_20077_ is true, motion is scaled by 1.018 each tick.
                if (entity.m_20077_()) entity.m_20256_(entity.m_20184_().m_82490_(1.018));
            }
            // Adds 0.004 balance on each tick that m_20077_ is false; the disk features below pass
            // a negative amount to the same method.
            case "COLD_WOBBLE" -> { if (!entity.m_20077_()) data.addBalance(0.004F); }
            case "WATER_SURFACE_RIDE" -> {
                if (entity.m_20069_()) entity.m_20256_(entity.m_20184_().m_82520_(0, 0.025, 0));
            }
            case "CARGO_MASS" -> {
                // cargoFill is 0.35 for a Llama, 0.15 for other AbstractHorse and 0 otherwise, so
                // a llama's motion is scaled by 1 - 0.35 * 0.006 = 0.9979 each tick.
                float load = cargoFill(entity);
                if (load > 0) entity.m_20256_(entity.m_20184_().m_82490_(1.0 - load * 0.006));
            }
            case "RIDABLE_STEERING", "CARROT_GUIDANCE" -> {
                // A 1.004 per-tick boost that applies only while m_20160_ is true.
                if (entity.m_20160_()) entity.m_20256_(entity.m_20184_().m_82490_(1.004));
            }
            case "SHEARED_FAST" -> {
                // Applies only to a Sheep whose m_29875_ is true.
                if (entity instanceof Sheep sheep && sheep.m_29875_())
                    entity.m_20256_(entity.m_20184_().m_82490_(1.018));
            }
            // Calls synchronizeNearby every 42 ticks.
            case "PACK_SYNC", "ANGER_WAVE" -> { if (entity.f_19797_ % 42 == 0) SpinMobSystem.synchronizeNearby(entity); }
            case "FIREBALL_RING", "SPIRAL_FIREBALL", "SHULKER_SPIRAL", "TRIDENT_SPIRAL", "LASER_ORBIT",
                 "CROSSBOW_LEAD", "BOW_ORBIT", "FANG_RING", "THORN_RING", "SPIT_ORBIT" ->
                projectilePattern(level, entity, data, target, feature);
            // WEB_ROUTE passes 95 and WEB_DROP 55 as the duration handed to placeCobweb; webRoute
            // itself acts at most every 24 ticks.
            case "WEB_DROP", "WEB_ROUTE" -> webRoute(level, entity, feature.equals("WEB_ROUTE") ? 95 : 55);
            // Called every tick; stoneBurrow does its own gating on wall contact and cooldown.
            case "STONE_BURROW" -> stoneBurrow(level, entity, data);
            case "ARM_SWEEP", "TAIL_AXIS", "WING_TIP_HITBOX", "HORN_CHARGE", "TUSK_PLOW", "SIEGE_CHARGE",
                 "AXE_RING", "GOLDEN_AXE_RING", "WITHER_BLADE" -> {
                // Orbit radius is m_20205_ + 0.8. These names also raise the results of
                // damageMultiplier or pushMultiplier.
                if (entity.f_19797_ % 12 == 0) orbitParticles(level, entity, ParticleTypes.f_123766_, 4, entity.m_20205_() + 0.8);
            }
            // Subtracts 0.0025 balance every tick. The same names also lower damage (WOOL_CUSHION,
            // SHELL_DISK) or raise push (CITY_WALL_DISK) in the multiplier methods.
            case "SHELL_DISK", "WOOL_CUSHION", "CITY_WALL_DISK" -> data.addBalance(-0.0025F);
            // Fires when f_19862_ is true, and the new motion is (-z, max(0.12, y), x); for
            // example (0.3, 0, 0) becomes (0, 0.12, 0.3).
            case "BOUNCE_SPLIT", "PERSONALITY_BOUNCE" -> {
                // Turn the horizontal motion a quarter turn on a wall hit and keep a small upward bounce
                if (entity.f_19862_)
                    entity.m_20256_(new Vec3(-entity.m_20184_().f_82481_,
                        Math.max(0.12, entity.m_20184_().f_82480_),
                        entity.m_20184_().f_82479_));
            }
            case "GOLD_INTERRUPT" -> {
                // Checks the string form of the item from the target's m_21205_ stack, so any item
                // whose text contains "gold" adds 0.025 balance on every tick it is held.
                if (target != null && target.m_21205_().m_41720_().toString().contains("gold"))
                    data.addBalance(0.025F);
            }
            // Unrecognised feature names are ignored.
            default -> {}
        }
    }

    /**
     * True only when def lists OWNER_SAFE and source is a TamableAnimal whose m_269323_ is the
     * same object as target; this is a reference comparison.
     */
    public static boolean ownerSafe(LivingEntity source, LivingEntity target, SpinMobDefinition def) {
        if (!def.feature("OWNER_SAFE")) return false;
        return source instanceof TamableAnimal tame && tame.m_269323_() == target;
    }

    /**
     * The groups multiply: AXE_RING plus HORN_CHARGE gives 1.24 * 1.18 ≈ 1.463, and WOOL_CUSHION
     * alone gives 0.82. Each group counts once, however many of its names are listed.
     */
    public static float damageMultiplier(LivingEntity source, SpinMobData data, SpinMobDefinition def, LivingEntity target) {
        float value = 1F;
        if (def.feature("AXE_RING") || def.feature("GOLDEN_AXE_RING") || def.feature("WITHER_BLADE")) value *= 1.24F;
        if (def.feature("HORN_CHARGE") || def.feature("SIEGE_CHARGE") || def.feature("TUSK_PLOW")) value *= 1.18F;
        if (def.feature("WOOL_CUSHION") || def.feature("SHELL_DISK")) value *= 0.82F;
        return value;
    }

    /**
     * Both boosts stack; ARM_SWEEP plus SIEGE_CHARGE gives 1.35 * 1.45 = 1.9575.
     */
    public static double pushMultiplier(SpinMobDefinition def) {
        double value = 1.0;
        if (def.feature("ARM_SWEEP") || def.feature("TUSK_PLOW") || def.feature("TAIL_AXIS")) value *= 1.35;
        if (def.feature("CITY_WALL_DISK") || def.feature("SIEGE_CHARGE")) value *= 1.45;
        return value;
    }

    public static float massMultiplier(LivingEntity source, SpinMobDefinition def) {
        // With CARGO_MASS, a Llama gets 1 + 0.35 * 0.85 = 1.2975, another AbstractHorse gets
        // 1.1275, and any other mob gets 1.
        float value = def.feature("CARGO_MASS") ? 1F + cargoFill(source) * 0.85F : 1F;
        // Multiplies by 1.35 only for an EnderMan whose m_32530_ is non-null.
        if (def.feature("BLOCK_COUNTERWEIGHT") && source instanceof EnderMan enderman && enderman.m_32530_() != null) value *= 1.35F;
        return value;
    }

    /**
     * A CARGO_MASS llama gets 1 - 0.35 * 0.38 = 0.867, and with WIDE_TURN 0.867 * 1.08 ≈ 0.936.
     * The result is clamped to at least 0.55.
     */
    public static float speedMultiplier(LivingEntity source, SpinMobDefinition def) {
        float value = 1F;
        if (def.feature("CARGO_MASS")) value *= 1F - cargoFill(source) * 0.38F;
        if (def.feature("WIDE_TURN")) value *= 1.08F;
        return Math.max(0.55F, value);
    }

    /**
     * Each check is independent, so a definition with POISON_MINE and WITHER_TRAIL applies both
     * effects. The frost effect uses amplifier 1, one level above the others, and HEAL_ALLY_ON_HIT
     * heals near the source rather than touching target.
     */
    public static void onContact(LivingEntity source, SpinMobData data, SpinMobDefinition def, LivingEntity target) {
        if (def.feature("POISON_HIT") || def.feature("POISON_MINE")) target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 55, 0));
        if (def.feature("WITHER_BLADE") || def.feature("WITHER_TRAIL")) target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 0));
        if (def.feature("FROST_TRAIL") || def.feature("SLOW_ARROW")) target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, 1));
        if (def.feature("HEAL_ALLY_ON_HIT")) healLowestAlly(source);
        if (def.feature("PHASE_CUT")) target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 35, 0));
    }

    private static void itemOrbit(ServerLevel level, LivingEntity entity, SpinMobData data) {
        // Acts only on even values of f_19797_.
        if (entity.f_19797_ % 2 != 0) return;
        // Takes every ItemEntity within the bounding box inflated by 5 for which m_6084_ is true.
        for (ItemEntity item : level.m_6443_(ItemEntity.class, entity.m_20191_().m_82400_(5.0), Entity::m_6084_)) {
            Vec3 radial = item.m_20182_().m_82546_(entity.m_20182_());
            // Distance is floored at 0.35 so the division below stays bounded when an item sits at
            // the mob's position.
            double distance = Math.max(0.35, radial.m_82553_());
            Vec3 outward = radial.m_82490_(1.0 / distance);
            // Builds a horizontal perpendicular to the outward direction with a slight 0.08 lift,
            // normalised, then flips it when data.clockwise() is false.
            Vec3 tangent = new Vec3(-outward.f_82481_, 0.08, outward.f_82479_).m_82541_().m_82490_(data.clockwise() ? 1 : -1);
            // Gives each item one of three radii from its m_19879_ value: 1.3, 1.65 or 2.0. For
            // example, 7 gives floorMod 1, so 1.65; floorMod keeps negative values in range too.
            double desiredRadius = 1.3 + Math.floorMod(item.m_19879_(), 3) * 0.35;
            // Positive inside the desired radius, pushing outward: at distance 1.0 with radius
            // 1.65 the correction is 0.65 * 0.045 = 0.02925, and it is negative beyond the radius.
            double radialCorrection = (desiredRadius - distance) * 0.045;
            // Keeps 78% of the item's motion, then adds the tangential spin and the radial
            // correction.
            Vec3 velocity = item.m_20184_().m_82490_(0.78).m_82549_(tangent.m_82490_(0.055)).m_82549_(outward.m_82490_(radialCorrection));
            item.m_20256_(velocity);
            item.f_19864_ = true;
            if (distance < 1.0) item.m_32010_(0);
        }
        // The orbit particles are drawn even when no items are nearby.
        orbitParticles(level, entity, ParticleTypes.f_123809_, 11, 1.4);
    }

    private static void radialEggScatter(ServerLevel level, LivingEntity entity, int count) {
        for (int i = 0; i < count; i++) {
            // Spreads shots evenly round the circle and rotates the whole fan by 0.17 rad per
            // tick. At f_19797_ = 42 with 6 eggs, the first angle is 7.14 rad and the rest follow
            // 60 degrees apart.
            double angle = entity.f_19797_ * 0.17 + Math.PI * 2 * i / count;
            ThrownEgg egg = new ThrownEgg(level, entity);
            egg.m_6034_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
            // Every egg gets the same 0.16 vertical component and the same speed and spread
            // arguments.
            egg.m_6686_(Math.cos(angle), 0.16, Math.sin(angle), 0.72F, 1.5F);
            level.m_7967_(egg);
        }
    }

    private static void radialSnowScatter(ServerLevel level, LivingEntity entity, int count) {
        for (int i = 0; i < count; i++) {
            double angle = entity.f_19797_ * 0.2 + Math.PI * 2 * i / count;
            Snowball snowball = new Snowball(level, entity);
            snowball.m_6034_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
            // Odd-indexed snowballs aim a little higher (0.15 against 0.1), so the fan of eight
            // alternates between two heights.
            snowball.m_6686_(Math.cos(angle), 0.1 + (i & 1) * 0.05, Math.sin(angle), 0.82F, 1.0F);
            level.m_7967_(snowball);
        }
    }

    /**
     * Fires at most one volley per call, on ticks matching the feature's interval. Most patterns
     * need a target; FIREBALL_RING, FANG_RING and THORN_RING fire without one.
     */
    private static void projectilePattern(ServerLevel level, LivingEntity entity, SpinMobData data, LivingEntity target, String feature) {
        // A target that canAffect refuses for DAMAGE is treated as absent, so aimed patterns skip
        // their shot while the untargeted rings still fire.
        if (target != null && !SpinTargetPolicy.canAffect(entity, target, SpinEffectKind.DAMAGE)) target = null;
        int interval = switch (feature) {
            case "SPIRAL_FIREBALL" -> 24;
            case "FIREBALL_RING" -> 36;
            case "SHULKER_SPIRAL" -> 42;
            case "TRIDENT_SPIRAL" -> 48;
            case "LASER_ORBIT" -> 32;
            case "FANG_RING" -> 44;
            // CROSSBOW_LEAD, BOW_ORBIT, THORN_RING and SPIT_ORBIT fall through to the 30-tick
            // default.
            default -> 30;
        };
        if (entity.f_19797_ % interval != 0) return;
        switch (feature) {
            case "THORN_RING" -> {
                ring(level, entity, ParticleTypes.f_123797_, 2.6, 28);
                // Every entity in the 3-block inflated box that canAffect allows for DAMAGE takes
                // 2.0 from the source built with m_269291_().m_269333_(entity).
                for (LivingEntity victim : level.m_6443_(LivingEntity.class, entity.m_20191_().m_82400_(3.0),
                        e -> SpinTargetPolicy.canAffect(entity, e, SpinEffectKind.DAMAGE))) {
                    victim.m_6469_(entity.m_269291_().m_269333_(entity), 2.0F);
                }
            }
            case "FIREBALL_RING" -> {
                // Eight fireballs at fixed 45-degree steps with a 0.04 vertical component; unlike
                // the scatter methods, the fan does not rotate with f_19797_.
                for (int i = 0; i < 8; i++) {
                    double angle = Math.PI * 2 * i / 8.0;
                    SmallFireball fireball = new SmallFireball(level, entity, Math.cos(angle), 0.04, Math.sin(angle));
                    fireball.m_6034_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
                    level.m_7967_(fireball);
                }
            }
            case "SPIRAL_FIREBALL" -> {
                // return leaves projectilePattern entirely, and nothing after the switch depends
                // on it.
                if (target == null) return;
                Vec3 toTarget = SpinMobSystem.safeDirection(target.m_146892_().m_82546_(entity.m_146892_()), entity.m_20154_());
                // side is perpendicular to toTarget in the horizontal plane, with (1,0,0) as
                // fallback.
                Vec3 side = SpinMobSystem.safeHorizontal(new Vec3(-toTarget.f_82481_, 0, toTarget.f_82479_), new Vec3(1, 0, 0));
                // Phase advances 0.28 rad per tick, and its sign follows data.clockwise(). With a
                // 24-tick interval, successive shots differ by 6.72 rad, so the 0.38 sideways and
                // 0.22 vertical offsets sweep around the aim line.
                double phase = entity.f_19797_ * 0.28 * (data.clockwise() ? 1 : -1);
                Vec3 direction = toTarget.m_82549_(side.m_82490_(Math.sin(phase) * 0.38)).m_82520_(0, Math.cos(phase) * 0.22, 0).m_82541_();
                SmallFireball fireball = new SmallFireball(level, entity, direction.f_82479_, direction.f_82480_, direction.f_82481_);
                fireball.m_6034_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
                level.m_7967_(fireball);
            }
            case "SHULKER_SPIRAL" -> {
                if (target != null) level.m_7967_(new ShulkerBullet(level, entity, target, Direction.Axis.Y));
            }
            case "TRIDENT_SPIRAL" -> {
                if (target == null) return;
                ThrownTrident trident = new ThrownTrident(level, entity, new ItemStack(Items.f_42713_));
                trident.m_6034_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
                // The aim point leads the target by 8 times its current motion; motion of 0.1 in x
                // shifts the aim 0.8 blocks.
                Vec3 lead = target.m_146892_().m_82549_(target.m_20184_().m_82490_(8)).m_82546_(entity.m_146892_());
                trident.m_6686_(lead.f_82479_, lead.f_82480_, lead.f_82481_, 1.35F, 2F);
                level.m_7967_(trident);
            }
            case "LASER_ORBIT" -> {
                if (target == null) return;
                Vec3 start = entity.m_146892_();
                Vec3 end = target.m_146892_();
                Vec3 delta = end.m_82546_(start);
                // Draws 15 points from eye to eye, i = 0 through 14 inclusive, then applies 3.0
                // damage directly with no projectile.
                for (int i = 0; i <= 14; i++) {
                    Vec3 point = start.m_82549_(delta.m_82490_(i / 14.0));
                    level.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0, 0, 0, 0);
                }
                target.m_6469_(entity.m_269291_().m_269333_(entity), 3.0F);
            }
            case "CROSSBOW_LEAD" -> {
                if (target == null) return;
                Arrow arrow = new Arrow(level, entity);
                arrow.m_6034_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
                // The lead factor here is 10, against 8 for the trident and 4 for BOW_ORBIT.
                Vec3 aim = target.m_146892_().m_82549_(target.m_20184_().m_82490_(10));
                Vec3 direction = aim.m_82546_(entity.m_146892_());
                arrow.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 1.6F, 2F);
                level.m_7967_(arrow);
            }
            case "BOW_ORBIT" -> {
                if (target == null) return;
                for (int i = 0; i < 3; i++) {
                    Arrow arrow = new Arrow(level, entity);
                    arrow.m_6034_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
                    Vec3 aim = target.m_146892_().m_82549_(target.m_20184_().m_82490_(4));
                    // The offsets -0.22, 0 and 0.22 are added to x and subtracted from z, fanning
                    // the three arrows around the lead point.
                    double offset = (i - 1) * 0.22;
                    Vec3 direction = aim.m_82546_(entity.m_146892_()).m_82520_(offset, 0, -offset);
                    arrow.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 1.25F, 2F);
                    level.m_7967_(arrow);
                }
            }
            case "FANG_RING" -> {
                for (int i = 0; i < 10; i++) {
                    // Ten fangs alternate between radius 2.2 and 3.4, and the ring rotates 0.05
                    // rad per tick. The i * 2 argument (0, 2, … 18) differs for each fang.
                    double angle = Math.PI * 2 * i / 10.0 + entity.f_19797_ * 0.05;
                    double radius = 2.2 + (i % 2) * 1.2;
                    EvokerFangs fang = new EvokerFangs(level, entity.m_20185_() + Math.cos(angle) * radius,
                        entity.m_20186_(), entity.m_20189_() + Math.sin(angle) * radius, (float)angle, i * 2, entity);
                    level.m_7967_(fang);
                }
            }
            case "SPIT_ORBIT" -> {
                // Only a Llama spits, since LlamaSpit is built from it; other mobs with this
                // feature fire nothing.
                if (target != null && entity instanceof Llama llama) {
                    LlamaSpit spit = new LlamaSpit(level, llama);
                    spit.m_6034_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
                    Vec3 direction = target.m_146892_().m_82546_(entity.m_146892_());
                    spit.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 1.3F, 3F);
                    level.m_7967_(spit);
                }
            }
        }
    }

    private static void webRoute(ServerLevel level, LivingEntity entity, int duration) {
        // Acts every 24 ticks, and only while the game rule f_46132_ is on.
        if (entity.f_19797_ % 24 != 0 || !level.m_46469_().m_46207_(GameRules.f_46132_)) return;
        BlockPos pos = entity.m_20183_();
        // Needs the mob's own block to satisfy m_60795_ and the block below to satisfy m_60838_.
        // Placement and removal timing are left to SpinMobTemporaryBlockSystem.
        if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7495_()).m_60838_(level, pos.m_7495_())) {
            SpinMobTemporaryBlockSystem.placeCobweb(level, pos, duration);
            level.m_8767_(ParticleTypes.f_123759_, entity.m_20185_(), entity.m_20186_() + 0.1, entity.m_20189_(), 5, 0.2, 0.05, 0.2, 0.01);
        }
    }

    private static void stoneBurrow(ServerLevel level, LivingEntity entity, SpinMobData data) {
        // Needs f_19862_ to be set and dashCooldown at zero or below.
        if (!entity.f_19862_ || data.dashCooldown() > 0) return;
        Vec3 direction = SpinMobSystem.safeHorizontal(entity.m_20184_(), entity.m_20154_());
        // Probes the block 0.8 ahead along the horizontal direction of motion.
        BlockPos front = BlockPos.m_274446_(entity.m_20182_().m_82549_(direction.m_82490_(0.8)));
        // Stops unless the probed block is in tag f_13061_.
        if (!level.m_8055_(front).m_204336_(BlockTags.f_13061_)) return;
        // The cooldown of 50 is set before the space check, so a blocked exit still uses it up.
        data.setDashCooldown(50);
        Vec3 exit = entity.m_20182_().m_82549_(direction.m_82490_(2.2));
        // The exit box is the current bounding box moved by the same 2.2-block offset as exit.
        AABB exitBox = entity.m_20191_().m_82383_(exit.m_82546_(entity.m_20182_()));
        // Teleports only when m_45756_ reports the moved box free for this entity.
        if (!level.m_45756_(entity, exitBox)) return;
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(front)),
            entity.m_20185_(), entity.m_20186_() + 0.3, entity.m_20189_(), 8, 0.3, 0.2, 0.3, 0.04);
        SafeSpinTeleport.teleportSelf(entity, exit, false);
        // After the jump, motion is replaced by 0.32 along the burrow direction.
        entity.m_20256_(direction.m_82490_(0.32));
    }

    private static void healLowestAlly(LivingEntity source) {
        if (!(source.m_9236_() instanceof ServerLevel level)) return;
        // Among same-type entities within 5 blocks other than the source, whose m_21223_ is below
        // m_21233_, picks the lowest ratio of the two. For example, 4/20 = 0.2 beats 15/20 = 0.75.
        // With no candidates it falls back to the source itself.
        LivingEntity ally = level.m_6443_(LivingEntity.class, source.m_20191_().m_82400_(5.0),
                e -> e != source && e.m_6095_() == source.m_6095_() && e.m_21223_() < e.m_21233_()).stream()
                .min(Comparator.comparingDouble(e -> e.m_21223_() / e.m_21233_())).orElse(source);
        ally.m_5634_(1.5F);
        level.m_8767_(ParticleTypes.f_123750_, ally.m_20185_(), ally.m_20186_() + ally.m_20206_(), ally.m_20189_(), 4, 0.3, 0.2, 0.3, 0.0);
    }

    private static float cargoFill(LivingEntity entity) {
        // Only AbstractHorse subclasses carry load; a Llama counts as 0.35 and any other as 0.15.
        if (!(entity instanceof AbstractHorse)) return 0F;
        return entity instanceof Llama ? 0.35F : 0.15F;
    }

    private static void orbitParticles(ServerLevel level, LivingEntity entity, ParticleOptions particle, int seed, double radius) {
        for (int i = 0; i < 5; i++) {
            // Five points 72 degrees apart advance 0.18 rad per tick, with seed * 0.01 as a fixed
            // offset; their heights step from 0.3 to 0.78 of m_20206_.
            double angle = entity.f_19797_ * 0.18 + seed * 0.01 + i * Math.PI * 2.0 / 5.0;
            level.m_8767_(particle, entity.m_20185_() + Math.cos(angle) * radius, entity.m_20186_() + entity.m_20206_() * (0.3 + 0.12 * i),
                entity.m_20189_() + Math.sin(angle) * radius, 1, 0, 0, 0, 0);
        }
    }

    private static void ring(ServerLevel level, LivingEntity entity, ParticleOptions particle, double radius, int points) {
        for (int i = 0; i < points; i++) {
            // Points are fixed in angle and sit at a constant 0.18 above the mob's feet, so the
            // ring does not rotate over time.
            double angle = Math.PI * 2 * i / points;
            level.m_8767_(particle, entity.m_20185_() + Math.cos(angle) * radius, entity.m_20186_() + 0.18,
                entity.m_20189_() + Math.sin(angle) * radius, 1, 0, 0, 0, 0);
        }
    }

    private static void areaEffect(ServerLevel level, LivingEntity source, double radius, MobEffect effect, int duration, int amplifier) {
        // Beneficial effects go to entities linked to the source through m_7307_ in either
        // direction, or of the same m_6095_. All others are filtered by canAffect for CONTROL. The
        // source itself and entities failing m_6084_ are always skipped.
        boolean beneficial = effect.m_19483_() == MobEffectCategory.BENEFICIAL;
        for (LivingEntity target : level.m_6443_(LivingEntity.class, source.m_20191_().m_82400_(radius), other -> {
            if (other == source || !other.m_6084_()) return false;
            if (beneficial) return source.m_7307_(other) || other.m_7307_(source) || other.m_6095_() == source.m_6095_();
            return SpinTargetPolicy.canAffect(source, other, SpinEffectKind.CONTROL);
        })) {
            target.m_7292_(new MobEffectInstance(effect, duration, amplifier));
        }
    }

    private SpinMobFeatureSystem() {}
}
