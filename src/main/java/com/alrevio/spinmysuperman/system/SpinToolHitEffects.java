/*
 * Adds side effects to a spin hit based on the held tool. Shears shear a sheep, a pickaxe breaks
 * one nearby block, and a shovel or hoe converts the block just below the hit point. apply picks a
 * single branch. Each effect charges one durability through SpinDurabilitySystem only when it
 * actually changed something. Shearing sits before the TERRAIN_DAMAGE gate, so it still works when
 * that rule is off.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.config.SpinCommonConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Spin tool hits: shears, pickaxe cracks, shovel path, hoe tillage.
 */
public final class SpinToolHitEffects {
    private SpinToolHitEffects() {
    }

    /**
     * At most one tool effect runs per hit; shears are checked first, then pickaxe, shovel and
     * hoe. Only a server level gets an effect. The terrain ones need the terrain damage game rule,
     * and the pickaxe's block breaking also the breakFragileBlocks config value.
     */
    public static void apply(ServerPlayer attacker, LivingEntity target, ItemStack weapon,
            Vec3 hitPoint) {
        if (weapon == null || weapon.m_41619_() || !(attacker.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Shearing requires m_6220_ on the sheep to be true. When it is false, shears fall through
        // to the terrain checks, but no later tool branch matches a shears item.
        if (weapon.m_41720_() instanceof ShearsItem && target instanceof Sheep sheep && sheep.m_6220_()) {
            sheep.m_5851_(attacker.m_5720_());
            SpinDurabilitySystem.hurtHeldWeapon(attacker, weapon, 1);
            return;
        }
        if (!level.m_46469_().m_46207_(SpinGameRules.TERRAIN_DAMAGE)) {
            return;
        }
        if (weapon.m_41720_() instanceof PickaxeItem && SpinCommonConfig.BREAK_FRAGILE_BLOCKS.get()) {
            crackSoftOre(level, attacker, hitPoint, weapon);
            return;
        }
        if (weapon.m_41720_() instanceof ShovelItem) {
            flattenPath(level, attacker, hitPoint, weapon);
            return;
        }
        if (weapon.m_41720_() instanceof HoeItem) {
            tillNear(level, attacker, hitPoint, weapon);
        }
    }

    /**
     * Scans the 3×3×3 cube around the position built from the hit point, in the iteration order of
     * BlockPos.m_121940_. Only the first block that matches the tag or either listed block is
     * passed to m_46953_, so one hit breaks at most one block for one durability.
     */
    private static void crackSoftOre(ServerLevel level, ServerPlayer player, Vec3 hitPoint, ItemStack weapon) {
        BlockPos center = BlockPos.m_274446_(hitPoint);
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 1, 1))) {
            BlockState state = level.m_8055_(pos);
            if (!state.m_204336_(BlockTags.f_144262_) && !state.m_60713_(Blocks.f_50652_)
                    && !state.m_60713_(Blocks.f_50069_)) {
                continue;
            }
            level.m_46953_(pos, true, player);
            SpinDurabilitySystem.hurtHeldWeapon(player, weapon, 1);
            return;
        }
    }

    private static void flattenPath(ServerLevel level, ServerPlayer player, Vec3 hitPoint, ItemStack weapon) {
        // Lowering y by 0.2 reaches the block under a hit point that sits on or slightly above its
        // top face; for example, a hit at y 64.1 reads y 63.9.
        BlockPos pos = BlockPos.m_274561_(hitPoint.f_82479_, hitPoint.f_82480_ - 0.2, hitPoint.f_82481_);
        BlockState state = level.m_8055_(pos);
        if (state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50493_) || state.m_60713_(Blocks.f_50546_)
                || state.m_60713_(Blocks.f_50599_)) {
            // Any of the four listed blocks becomes the default state of Blocks.f_152481_, set
            // with flag 3. Other blocks are left alone and cost no durability.
            level.m_7731_(pos, Blocks.f_152481_.m_49966_(), 3);
            SpinDurabilitySystem.hurtHeldWeapon(player, weapon, 1);
        }
    }

    private static void tillNear(ServerLevel level, ServerPlayer player, Vec3 hitPoint, ItemStack weapon) {
        // Uses the same 0.2 downward offset as flattenPath. The accepted set differs from
        // flattenPath's only in its fourth block, and the result is the default state of
        // Blocks.f_50093_.
        BlockPos pos = BlockPos.m_274561_(hitPoint.f_82479_, hitPoint.f_82480_ - 0.2, hitPoint.f_82481_);
        BlockState state = level.m_8055_(pos);
        if (state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50493_) || state.m_60713_(Blocks.f_50546_)
                || state.m_60713_(Blocks.f_152549_)) {
            level.m_7731_(pos, Blocks.f_50093_.m_49966_(), 3);
            SpinDurabilitySystem.hurtHeldWeapon(player, weapon, 1);
        } else if (!weapon.m_150930_(Items.f_42424_) && weapon.m_41720_() instanceof HoeItem) {
        }
    }
}
