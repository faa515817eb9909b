/*
 * Classifies a block or entity by how a spinning player may use it: allowed at once, allowed after
 * stopping the spin, or denied. Blocks are checked by block class and tags first, then by
 * container block entity, then by substrings of the block's registry path. Entities are checked by
 * type. Null input and anything unmatched give DENY.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.compat.CarryOnCompat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public enum SpinInteractionPolicy {
    ALLOW,
    STOP_THEN_ALLOW,
    DENY,
    ABILITY_DEFINED;
    public static SpinInteractionPolicy forBlock(BlockState s, BlockEntity be) {
        if (s == null) {
            return DENY;
        }
        // Class and tag checks come first, so these blocks are allowed even when they carry a
        // block entity.
        if (s.m_60734_() instanceof DoorBlock || s.m_60734_() instanceof TrapDoorBlock
                || s.m_60734_() instanceof FenceGateBlock
                || s.m_60734_() instanceof ButtonBlock
                || s.m_60734_() instanceof LeverBlock
                || s.m_204336_(BlockTags.f_13093_) || s.m_204336_(BlockTags.f_13099_)
                || s.m_204336_(BlockTags.f_13055_)) {
            return ALLOW;
        }
        if (s.m_60734_() instanceof BedBlock || s.m_204336_(BlockTags.f_13038_)
                || s.m_204336_(BlockTags.f_13075_)) {
            return STOP_THEN_ALLOW;
        }
        // Container block entities are denied before any name matching, so a container whose id
        // contains a STOP_THEN_ALLOW word is still denied.
        if (be instanceof BaseContainerBlockEntity) {
            return DENY;
        }
        // Matching uses substrings of the path without the namespace, so any id containing "anvil"
        // or "crafting", from any namespace, is stopped and then allowed.
        String id = BuiltInRegistries.f_256975_.m_7981_(s.m_60734_()).m_135815_();
        if (containsAny(id, "crafting", "anvil", "enchant", "smithing", "loom",
                "stonecutter", "cartography", "grindstone", "beacon",
                "respawn", "portal", "waystone", "lectern")) {
            return STOP_THEN_ALLOW;
        }
        if (containsAny(id, "chest", "barrel", "shulker", "hopper", "furnace",
                "smoker", "blast", "dispenser", "dropper")) {
            return DENY;
        }
        return DENY;
    }
    public static SpinInteractionPolicy forEntity(Entity e) {
        if (e == null) {
            return DENY;
        }
        // Villagers are denied before the vehicle and mount check. Horses are living entities, so
        // their STOP_THEN_ALLOW check must come before the living-entity denials below.
        if (e instanceof AbstractVillager) {
            return DENY;
        }
        if (e instanceof Boat || e instanceof Minecart
                || e instanceof AbstractHorse) {
            return STOP_THEN_ALLOW;
        }
        if (e instanceof Player) {
            return DENY;
        }
        if (e instanceof LivingEntity le && CarryOnCompat.shouldDenyPickup(le)) {
            return DENY;
        }
        if (e instanceof LivingEntity) {
            return DENY;
        }
        return DENY;
    }
    /**
     * Returns true on the first substring found and false when none match, including an empty
     * list.
     */
    private static boolean containsAny(String value, String... parts) {
        for (String part : parts) {
            if (value.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
