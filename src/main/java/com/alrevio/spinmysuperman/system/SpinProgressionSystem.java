/*
 * Turns spin events into per-core mastery, one-time technique bonuses, energy shards, core clues
 * and whole cores for a player. The tick and event hooks each total a mastery amount and add
 * first-completion bonuses when SpinData.unlockTechnique returns true. They then hand the total to
 * awardMastery, which also reports any crossed MASTERY_THRESHOLDS. Item rewards go through give. A
 * three-step combo lives in SpinData's sequence stage and ticks: a high-speed award opens stage 1,
 * a wall rebound while stage 1 is live moves to stage 2, and an airborne collision while stage 2
 * is live completes it.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinCoreManager;
import com.alrevio.spinmysuperman.core.SpinCoreText;
import com.alrevio.spinmysuperman.item.SpinCoreClueItem;
import com.alrevio.spinmysuperman.item.SpinCoreItem;
import com.alrevio.spinmysuperman.registry.ModItems;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SpinProgressionSystem {
    /**
     * Mastery values at which a cosmetic stage unlocks for the current core; crossing the i-th one
     * pays i+1 shards, so a gain from 20 to 110 crosses 30 and 100 and pays 1 + 2 shards.
     */
    private static final int[] MASTERY_THRESHOLDS = { 30, 100, 240 };

    /**
     * Technique flags are distinct powers of two, so each can occupy its own bit; unlockTechnique
     * returning true marks the first completion on the current core, which earns the extra bonus.
     */
    private static final int TECH_HIGH_SPEED = 1;
    private static final int TECH_COLLISION = 2;
    private static final int TECH_WALL_REBOUND = 4;
    private static final int TECH_AIR_HIT = 8;
    private static final int TECH_ICE_DRIFT = 16;
    private static final int TECH_LOW_ENERGY_KILL = 32;
    private static final int TECH_BOSS_KILL = 64;
    private static final int TECH_SEQUENCE = 128;
    /**
     * Clues consumeCoreClue must count for one core before it unlocks that core; the count is
     * cleared on unlock.
     */
    private static final int CLUES_REQUIRED = 3;

    /**
     * The starter stack and message are given only when discoverCore reports a new discovery, so
     * repeated calls grant the starter core once.
     */
    public static void ensureStarterCore(ServerPlayer player) {
        SpinDataAccess.get(player).ifPresent(data -> {
            ResourceLocation starter = SpinCoreManager.INSTANCE.starterCore();
            if (!SpinCoreManager.INSTANCE.isValid(starter)) return;
            if (data.discoverCore(starter)) {
                give(player, coreStack(starter));
                player.m_213846_(Component.m_237113_("§b獲得基礎旋核：§f")
                        .m_7220_(coreName(starter))
                        .m_130946_(" §7— 發射器不需消耗燃料即可隨時啟動。"));
            }
        });
    }

    /**
     * While spinning, counts consecutive qualifying ticks of high speed and of sideways ice
     * sliding; any tick that fails a condition resets that counter, and leaving the spin resets
     * both.
     */
    public static void tickTechnique(ServerPlayer player, SpinData data, SpinSurfacePhysics.Surface surface) {
        if (!data.state().isSpinningVisual()) {
            data.setHighSpeedTicks(0);
            data.setIceDriftTicks(0);
            return;
        }

        Vec3 velocity = player.m_20184_();
        // Only horizontal speed counts, so falling doesn't qualify; a velocity of (0.3, -1, 0.4)
        // gives 0.5.
        double horizontalSpeed = new Vec3(velocity.f_82479_, 0.0, velocity.f_82481_).m_82553_();

        // Angular velocity 8.5 and horizontal speed 0.12 must both hold on every tick; 100
        // consecutive ticks give one award and reset the counter.
        if (data.angularVelocity() >= 8.5F && horizontalSpeed >= 0.12) {
            data.setHighSpeedTicks(data.highSpeedTicks() + 1);
            if (data.highSpeedTicks() >= 100) {
                int awardIndex = data.registerHighSpeedAward();
                // The reward shrinks with the index registerHighSpeedAward returns: 2 for index 0,
                // 1 for index 1 or 2, and 0 after that. A first-ever completion adds 4, so a first
                // award at index 0 gives 6.
                int amount = awardIndex == 0 ? 2 : (awardIndex <= 2 ? 1 : 0);
                if (data.unlockTechnique(data.coreId(), TECH_HIGH_SPEED)) {
                    amount += 4;
                    announceTechnique(player, "首次完成高速維持", 4);
                }
                if (amount > 0) awardMastery(player, data, amount);
                else player.m_5661_(Component.m_237113_("§7高速維持熟練已達本分鐘上限；完成反彈、漂移或空中命中可恢復收益。"), true);
                // Opens combo stage 1 with a 220-tick window for the wall rebound.
                data.setTechniqueSequence(1, 220);
                data.setHighSpeedTicks(0);
            }
        } else {
            data.setHighSpeedTicks(0);
        }

        if (surface.kind() == SpinSurfacePhysics.Kind.ICE) {
            Vec3 forward = VecUtil.horizontalDirection(data.controlYaw());
            // Horizontal perpendicular to the facing direction: facing (0,0,1) gives (1,0,0). The
            // absolute dot product is sideways speed to either side.
            Vec3 right = new Vec3(forward.f_82481_, 0.0, -forward.f_82479_);
            double lateral = Math.abs(velocity.m_82526_(right));
            // Drift needs sideways speed of at least 0.18 and horizontal speed of at least 0.32;
            // 60 consecutive qualifying ticks on ice pay 2 mastery, or 7 the first time.
            if (lateral >= 0.18 && horizontalSpeed >= 0.32) {
                data.setIceDriftTicks(data.iceDriftTicks() + 1);
                if (data.iceDriftTicks() >= 60) {
                    int amount = 2;
                    if (data.unlockTechnique(data.coreId(), TECH_ICE_DRIFT)) {
                        amount += 5;
                        announceTechnique(player, "首次完成冰面漂移", 5);
                    }
                    awardMastery(player, data, amount);
                    data.refreshHighSpeedDiminishing();
                    // A shard needs a zero cooldown and a roll under 0.18; a drop sets the
                    // cooldown to 100.
                    if (data.shardDropCooldown() == 0 && player.m_217043_().m_188501_() < 0.18F) {
                        give(player, new ItemStack(ModItems.SPIN_ENERGY_SHARD.get()));
                        data.setShardDropCooldown(100);
                    }
                    data.setIceDriftTicks(0);
                }
            } else data.setIceDriftTicks(0);
        } else data.setIceDriftTicks(0);
    }

    /**
     * A rebound pays 1 mastery (5 the first time). It advances the combo to stage 2 with 180 ticks
     * only while stage 1 still has ticks left; otherwise the sequence is left as it is.
     */
    public static void onWallRebound(ServerPlayer player, SpinData data) {
        int amount = 1;
        if (data.unlockTechnique(data.coreId(), TECH_WALL_REBOUND)) {
            amount += 4;
            announceTechnique(player, "首次完成牆面反彈", 4);
        }
        awardMastery(player, data, amount);
        data.refreshHighSpeedDiminishing();
        if (data.techniqueSequenceStage() == 1 && data.techniqueSequenceTicks() > 0) {
            data.setTechniqueSequence(2, 180);
            player.m_5661_(Component.m_237113_("§b技巧連段 2/3：高速 → 反彈；接著完成空中命中。"), true);
        }
    }

    /**
     * Mastery is a sum of independent parts: a base of 1 or 2 by intensity, +3 for the first
     * collision, +2 when airborne with +5 for the first air hit and a possible combo bonus, and +2
     * for a wall rebound. An airborne 0.8-intensity hit after a rebound, with no first unlocks,
     * gives 2+2+2 = 6.
     */
    public static void onSpinCollision(ServerPlayer player, SpinData data, LivingEntity target, float intensity, boolean airborne, boolean wallRebound) {
        int amount = intensity >= 0.75F ? 2 : 1;
        if (data.unlockTechnique(data.coreId(), TECH_COLLISION)) {
            amount += 3;
            announceTechnique(player, "首次完成有效碰撞", 3);
        }
        if (airborne) {
            amount += 2;
            if (data.unlockTechnique(data.coreId(), TECH_AIR_HIT)) {
                amount += 5;
                announceTechnique(player, "首次完成空中命中", 5);
            }
            if (data.techniqueSequenceStage() == 2 && data.techniqueSequenceTicks() > 0) {
                // The combo pays 14 the first time on this core and 8 after that; clearing the
                // sequence means the next combo must start again from stage 1.
                int comboBonus = data.unlockTechnique(data.coreId(), TECH_SEQUENCE) ? 14 : 8;
                amount += comboBonus;
                player.m_213846_(Component.m_237113_("§d技巧連段完成：§f高速 → 反彈 → 空中命中 §7（熟練 +" + comboBonus + "）"));
                data.clearTechniqueSequence();
            }
        }
        if (wallRebound) amount += 2;
        awardMastery(player, data, amount);
        data.refreshHighSpeedDiminishing();

        // Shard chance is 0.12 against mobs and 0.28 against players, plus 0.08 when airborne. It
        // applies only at intensity 0.72 or more with a zero cooldown, and a drop sets the
        // cooldown to 80.
        if (data.shardDropCooldown() == 0 && intensity >= 0.72F) {
            float chance = target instanceof Player ? 0.28F : 0.12F;
            if (airborne) chance += 0.08F;
            if (player.m_217043_().m_188501_() < chance) {
                give(player, new ItemStack(ModItems.SPIN_ENERGY_SHARD.get()));
                data.setShardDropCooldown(80);
            }
        }
    }

    /**
     * Mastery is paid only when the kill was made while spinning; the core or clue lookup by mob
     * type runs either way.
     */
    public static void onKill(ServerPlayer player, LivingEntity defeated, boolean spinning) {
        SpinData data = SpinDataAccess.get(player).orElse(null);
        if (data == null) return;

        if (spinning) {
            // A mob counts as boss-like when its type has a direct core. The base is 12 for those
            // and 3 otherwise, a first boss kill adds 8, and ending at 20% energy or less adds 3
            // (+6 the first time). A first spinning boss kill at 10 of 100 energy with both firsts
            // gives 12+8+3+6 = 29.
            int masteryGain = isBossLike(defeated) ? 12 : 3;
            if (isBossLike(defeated) && data.unlockTechnique(data.coreId(), TECH_BOSS_KILL)) {
                masteryGain += 8;
                announceTechnique(player, "首次以旋轉擊倒高階敵人", 8);
            }
            if (data.energy() <= data.maxEnergy() * 0.2F) {
                masteryGain += 3;
                if (data.unlockTechnique(data.coreId(), TECH_LOW_ENERGY_KILL)) {
                    masteryGain += 6;
                    announceTechnique(player, "首次低能量完成擊倒", 6);
                }
            }
            awardMastery(player, data, masteryGain);
            data.refreshHighSpeedDiminishing();
        }

        ResourceLocation mobId = ForgeRegistries.ENTITY_TYPES.getKey(defeated.m_6095_());
        ResourceLocation directCore = SpinCoreManager.INSTANCE.findDirectCoreForMob(mobId);
        // A direct-core mob always yields its core, or 4 shards when it is already discovered, and
        // skips the clue and shard rolls.
        if (directCore != null) {
            unlockCore(player, data, directCore, "高階敵人核心");
            return;
        }

        ResourceLocation clueCore = SpinCoreManager.INSTANCE.findClueCoreForMob(mobId);
        // The clue roll succeeds below 0.16 when spinning and below 0.12 otherwise. When the roll
        // fails or the mob has no clue core, a spinning kill still gets a shard roll under 0.08.
        if (clueCore != null && player.m_217043_().m_188501_() < (spinning ? 0.16F : 0.12F)) {
            giveCoreClue(player, data, clueCore, "主題生物線索");
        } else if (spinning && player.m_217043_().m_188501_() < 0.08F) {
            give(player, new ItemStack(ModItems.SPIN_ENERGY_SHARD.get()));
        }
    }

    public static void onFishing(ServerPlayer player, ItemStack caught) {
        SpinData data = SpinDataAccess.get(player).orElse(null);
        if (data == null) return;
        // One roll decides the outcome: below 0.06 a clue for a random fishing core (nothing if
        // the list is empty), from 0.06 to under 0.24 a shard, otherwise nothing.
        float roll = player.m_217043_().m_188501_();
        if (roll < 0.06F) {
            List<ResourceLocation> fishingCores = SpinCoreManager.INSTANCE.fishingCores();
            if (!fishingCores.isEmpty()) {
                ResourceLocation core = fishingCores.get(player.m_217043_().m_188503_(fishingCores.size()));
                giveCoreClue(player, data, core, "水域線索");
            }
        } else if (roll < 0.24F) {
            give(player, new ItemStack(ModItems.SPIN_ENERGY_SHARD.get()));
        }
    }

    /**
     * Missing data, a null core or an invalid core only shows the invalid-core message. A clue for
     * a core already discovered becomes 3 shards. Otherwise each clue adds one to the count and
     * gives 2 shards, and the third clue clears the count and unlocks the core.
     */
    public static void consumeCoreClue(ServerPlayer player, ResourceLocation core) {
        SpinData data = SpinDataAccess.get(player).orElse(null);
        if (data == null || core == null || !SpinCoreManager.INSTANCE.isValid(core)) {
            player.m_5661_(Component.m_237115_("message.spinmysuperman.invalid_core"), true);
            return;
        }
        if (data.hasDiscoveredCore(core)) {
            give(player, new ItemStack(ModItems.SPIN_ENERGY_SHARD.get(), 3));
            player.m_213846_(Component.m_237113_("§7重複線索已轉化為 §b3 枚旋能碎片§7。"));
            return;
        }
        int count = data.addClue(core, 1);
        give(player, new ItemStack(ModItems.SPIN_ENERGY_SHARD.get(), 2));
        if (count >= CLUES_REQUIRED) {
            data.clearClues(core);
            unlockCore(player, data, core, "集齊三份核心線索");
        } else {
            player.m_213846_(Component.m_237113_("§b核心線索已解析：§f").m_7220_(coreName(core))
                    .m_130946_(" §7(" + count + "/" + CLUES_REQUIRED + ")；並取得 2 枚旋能碎片。"));
        }
    }

    public static int alternativeUnlockCost(ResourceLocation core) {
        SpinCoreDefinition definition = SpinCoreManager.INSTANCE.get(core);
        // An invalid core reports 0, the same value as a core whose configured cost is 0.
        return definition.valid() ? definition.acquisition().alternativeShardCost() : 0;
    }

    /**
     * Only grants the core; shards are removed separately by spendShards.
     */
    public static void unlockCoreByShards(ServerPlayer player, SpinData data, ResourceLocation core) {
        unlockCore(player, data, core, "旋能碎片替代解鎖");
    }

    // Records the discovery only; the picked-up stack is never consumed here.
    public static boolean handleCoreItemPickup(ServerPlayer player, ItemStack stack, ResourceLocation core) {
        SpinData data = SpinDataAccess.get(player).orElse(null);
        // Unlike unlockCore, a repeat discovery here gives no shards or stack, only the
        // first-discovery message, and the result is false on every path.
        if (data != null && core != null && SpinCoreManager.INSTANCE.isValid(core)) {
            if (data.discoverCore(core)) {
                player.m_213846_(Component.m_237113_("§b發現完整旋核：§f").m_7220_(coreName(core)).m_130946_(" §7（探索取得）"));
            }
            return false;
        }
        return false;
    }

    /**
     * A duplicate or invalid core produces nothing; a new one gets a message naming the given
     * source.
     */
    public static void discoverCoreItem(ServerPlayer player, ResourceLocation core, String source) {
        SpinDataAccess.get(player).ifPresent(data -> {
            if (SpinCoreManager.INSTANCE.isValid(core) && data.discoverCore(core)) {
                player.m_213846_(Component.m_237113_("§b發現旋核：§f").m_7220_(coreName(core)).m_130946_(" §7（" + source + "）"));
            }
        });
    }

    /**
     * Takes from shard stacks in slot order until the amount is met and returns true only if all
     * of it was taken. Shards taken before the supply runs out are not returned. An amount of 0
     * returns true, and a negative amount takes nothing and returns false.
     */
    public static boolean spendShards(ServerPlayer player, int amount) {
        int remaining = amount;
        for (int slot = 0; slot < player.m_150109_().m_6643_() && remaining > 0; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(ModItems.SPIN_ENERGY_SHARD.get())) {
                int take = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(take);
                remaining -= take;
            }
        }
        return remaining == 0;
    }

    public static int countShards(ServerPlayer player) {
        int count = 0;
        // Totals the sizes of all shard stacks in the inventory's f_35974_ list.
        for (ItemStack stack : player.m_150109_().f_35974_) if (stack.m_150930_(ModItems.SPIN_ENERGY_SHARD.get())) count += stack.m_41613_();
        return count;
    }

    private static void giveCoreClue(ServerPlayer player, SpinData data, ResourceLocation core, String source) {
        if (data.hasDiscoveredCore(core)) {
            // A clue for a core already discovered becomes 2 plus a roll bounded by 3 shards
            // instead.
            give(player, new ItemStack(ModItems.SPIN_ENERGY_SHARD.get(), 2 + player.m_217043_().m_188503_(3)));
            return;
        }
        give(player, SpinCoreClueItem.create(core));
        player.m_213846_(Component.m_237113_("§b取得核心線索：§f").m_7220_(coreName(core)).m_130946_(" §7（" + source + "）"));
    }

    private static void unlockCore(ServerPlayer player, SpinData data, ResourceLocation core, String source) {
        // discoverCore returning false means the core was already known, so it converts to 4
        // shards instead of a second core stack.
        if (!data.discoverCore(core)) {
            give(player, new ItemStack(ModItems.SPIN_ENERGY_SHARD.get(), 4));
            player.m_213846_(Component.m_237113_("§7重複完整旋核已轉化為 §b4 枚旋能碎片§7。"));
            return;
        }
        give(player, coreStack(core));
        player.m_213846_(Component.m_237113_("§b發現完整旋核：§f").m_7220_(coreName(core)).m_130946_(" §7（" + source + "）"));
    }

    /**
     * Mastery goes only to the currently selected core. The before and after values let
     * announceMasteryUnlock catch every threshold crossed by this single gain.
     */
    private static void awardMastery(ServerPlayer player, SpinData data, int amount) {
        if (amount <= 0) return;
        int before = data.mastery(data.coreId());
        int after = data.addMastery(data.coreId(), amount);
        announceMasteryUnlock(player, data.coreId(), before, after);
    }

    private static void announceTechnique(ServerPlayer player, String label, int bonus) {
        player.m_213846_(Component.m_237113_("§d技巧首次達成：§f" + label + " §7（額外熟練 +" + bonus + "）"));
    }

    private static void announceMasteryUnlock(ServerPlayer player, ResourceLocation core, int before, int after) {
        for (int i = 0; i < MASTERY_THRESHOLDS.length; i++) {
            int threshold = MASTERY_THRESHOLDS[i];
            // Each threshold fires only on the gain that takes mastery from below it to at or
            // above it.
            if (before < threshold && after >= threshold) {
                player.m_213846_(Component.m_237113_("§d旋核熟練解鎖：§f外觀階段 " + (i + 1) + " §7— 使用原版物品組合的身體掛件已開放。"));
                give(player, new ItemStack(ModItems.SPIN_ENERGY_SHARD.get(), i + 1));
            }
        }
    }

    /**
     * Uses the same direct-core lookup as onKill, so any mob type with a direct core counts as a
     * boss.
     */
    private static boolean isBossLike(LivingEntity entity) {
        ResourceLocation mobId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return SpinCoreManager.INSTANCE.findDirectCoreForMob(mobId) != null;
    }

    private static Component coreName(ResourceLocation core) {
        SpinCoreDefinition definition = SpinCoreManager.INSTANCE.get(core);
        return SpinCoreText.name(definition);
    }

    private static ItemStack coreStack(ResourceLocation core) {
        RegistryObject<Item> legacy = ModItems.CORES.get(core);
        // A core in this mod's namespace with its own registered item uses that item; any other
        // core gets the generic core item built from its id.
        if (legacy != null && core.m_135827_().equals("spinmysuperman")) return new ItemStack(legacy.get());
        return SpinCoreItem.createGeneric(ModItems.SPIN_CORE.get(), core);
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // When the inventory can't take the stack, it falls back to m_36176_ so the reward isn't
        // lost.
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    private SpinProgressionSystem() {}
}
