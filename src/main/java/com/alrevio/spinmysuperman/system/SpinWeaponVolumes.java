/*
 * Classifies an item stack into a weapon Kind and gives each kind a fixed hitbox Volume. kindOf
 * checks item classes in a set order: null or empty stacks map to NONE, and any other unmatched
 * stack maps to GENERIC. volumeFor builds the volume for that kind, and only its vertical offset
 * depends on the caller's height. cooldownFor reads the cooldown alone.
 */
package com.alrevio.spinmysuperman.system;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/**
 * Maps held items to distinct rotating hitbox volumes (swords, axes, tridents, tools).
 */
public final class SpinWeaponVolumes {

    public enum Kind {
        NONE,
        SWORD,
        AXE,
        TRIDENT,
        PICKAXE,
        SHOVEL,
        HOE,
        SHEARS,
        GENERIC
    }

    /**
     * Hitbox descriptor for a weapon kind: placement, size, damage and knockback factors, cooldown.
     */
    public record Volume(
            Kind kind,
            double localXScale,
            double localY,
            double localZ,
            double radius,
            double halfHeight,
            float damage,
            float knockback,
            int cooldownTicks) {
    }

    private SpinWeaponVolumes() {
    }

    /**
     * The first matching class wins, so an item extending two of these classes takes the earlier
     * kind.
     */
    public static Kind kindOf(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return Kind.NONE;
        }
        if (stack.m_41720_() instanceof SwordItem) {
            return Kind.SWORD;
        }
        if (stack.m_41720_() instanceof AxeItem) {
            return Kind.AXE;
        }
        if (stack.m_41720_() instanceof TridentItem) {
            return Kind.TRIDENT;
        }
        if (stack.m_41720_() instanceof PickaxeItem) {
            return Kind.PICKAXE;
        }
        if (stack.m_41720_() instanceof ShovelItem) {
            return Kind.SHOVEL;
        }
        if (stack.m_41720_() instanceof HoeItem) {
            return Kind.HOE;
        }
        if (stack.m_41720_() instanceof ShearsItem) {
            return Kind.SHEARS;
        }
        return Kind.GENERIC;
    }

    /**
     * Only localY scales with height, for example 1.8 × 0.62 = 1.116 for a sword. The switch
     * covers every Kind without a default, so a new Kind will not compile until it gets a case
     * here.
     */
    public static Volume volumeFor(ItemStack stack, double shoulder, double height) {
        Kind kind = kindOf(stack);
        return switch (kind) {
            case SWORD -> new Volume(kind,
                    1.48, height * 0.62, 0.02,
                    0.26, 0.12,
                    1.14f, 1.05f, 5);
            case AXE -> new Volume(kind,
                    1.12, height * 0.58, 0.10,
                    0.24, 0.11,
                    1.38f, 1.32f, 10);
            case TRIDENT -> new Volume(kind,
                    1.68, height * 0.64, 0.28,
                    0.10, 0.38,
                    1.26f, 1.16f, 7);
            case PICKAXE -> new Volume(kind,
                    1.35, height * 0.58, 0.10,
                    0.18, 0.16,
                    1.10f, 1.05f, 6);
            case SHOVEL -> new Volume(kind,
                    1.28, height * 0.55, 0.08,
                    0.20, 0.12,
                    0.95f, 1.12f, 6);
            case HOE -> new Volume(kind,
                    1.30, height * 0.56, 0.06,
                    0.16, 0.12,
                    0.90f, 0.95f, 5);
            case SHEARS -> new Volume(kind,
                    1.18, height * 0.60, 0.02,
                    0.14, 0.10,
                    0.70f, 0.80f, 4);
            case GENERIC -> new Volume(kind,
                    1.48, height * 0.63, 0.08,
                    0.15, 0.26,
                    1.22f, 1.18f, 6);
            // Empty hands get a zero-size volume with neutral factors.
            case NONE -> new Volume(kind,
                    1.0, height * 0.50, 0.0,
                    0.0, 0.0,
                    1.0f, 1.0f, 4);
        };
    }

    /**
     * The cooldown depends on neither size argument, so the fixed values only satisfy the
     * signature.
     */
    public static int cooldownFor(ItemStack stack) {
        return volumeFor(stack, 0.34, 1.8).cooldownTicks();
    }
}
