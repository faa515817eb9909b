/*
 * Maps a living entity's equipment to a hardness class that drives impact sounds and effects. The
 * attacker side depends on the striking body part: the held item for HELD_ITEM, otherwise the
 * armor in the slot covering that part. The defender side is SHIELD while a shield is raised;
 * otherwise it comes from the armor at the height of the hit point. Both paths match substrings of
 * the item's registry path in a fixed priority order, with FLESH for empty slots or unrecognised
 * items.
 */
package com.alrevio.spinmysuperman.system;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Callers add the attacker and defender hardness, so IRON_BLADE striking DIAMOND armor gives 1.06
 * + 1.14 = 2.20; the blade flag marks weapon-like materials.
 */
public enum SpinImpactMaterial {
    FLESH(0.25f, false),
    LEATHER(0.45f, false),
    WOOD(0.55f, false),
    STONE(0.72f, false),
    CHAIN(0.80f, false),
    IRON(0.94f, false),
    GOLD(0.76f, false),
    DIAMOND(1.14f, false),
    NETHERITE(1.28f, false),
    WOOD_BLADE(0.68f, true),
    STONE_BLADE(0.82f, true),
    GOLD_BLADE(0.74f, true),
    IRON_BLADE(1.06f, true),
    DIAMOND_BLADE(1.24f, true),
    NETHERITE_BLADE(1.38f, true),
    TRIDENT(1.18f, true),
    SHIELD(1.02f, false);

    private final float hardness;
    private final boolean blade;

    SpinImpactMaterial(float hardness, boolean blade) {
        this.hardness = hardness;
        this.blade = blade;
    }

    public float hardness() {
        return hardness;
    }

    public boolean blade() {
        return blade;
    }

    /**
     * Only HELD_ITEM reads the held item; every other part reads worn armor, so bare limbs and
     * unarmored parts count as FLESH.
     */
    public static SpinImpactMaterial attackerMaterial(LivingEntity entity, SpinBodyPart part) {
        if (part == SpinBodyPart.HELD_ITEM) {
            return fromHeldItem(entity.m_21205_());
        }
        return fromArmor(armorForPart(entity, part));
    }

    public static SpinImpactMaterial defenderMaterial(LivingEntity entity, Vec3 point) {
        // A raised shield wins before the hit height is looked at.
        if (entity.m_21254_() && !entity.m_21211_().m_41619_()) {
            return SHIELD;
        }
        // Relative height of the hit point on the defender's body picks the armor slot.
        double relative = entity.m_20206_() <= 0.0F ? 0.5D : (point.f_82480_ - entity.m_20186_()) / entity.m_20206_();
        // A zero or negative height falls back to 0.5, which avoids dividing by zero. Example:
        // height 1.8 with the hit 1.2 above the feet gives 0.667, which lands in the CHEST band.
        EquipmentSlot slot = relative > 0.80D ? EquipmentSlot.HEAD
                : relative > 0.48D ? EquipmentSlot.CHEST
                : relative > 0.22D ? EquipmentSlot.LEGS
                : EquipmentSlot.FEET;
        ItemStack armor = entity.m_6844_(slot);
        return armor.m_41619_() ? FLESH : fromArmor(armor);
    }

    private static ItemStack armorForPart(LivingEntity entity, SpinBodyPart part) {
        EquipmentSlot slot = switch (part) {
            case HEAD -> EquipmentSlot.HEAD;
            // Both arms share the chest slot and both legs the feet slot; the switch must name
            // every SpinBodyPart constant.
            case TORSO, LEFT_ARM, RIGHT_ARM -> EquipmentSlot.CHEST;
            case HIPS -> EquipmentSlot.LEGS;
            case LEFT_LEG, RIGHT_LEG -> EquipmentSlot.FEET;
            case HELD_ITEM -> EquipmentSlot.MAINHAND;
        };
        return entity.m_6844_(slot);
    }

    private static SpinImpactMaterial fromArmor(ItemStack stack) {
        if (stack.m_41619_()) {
            return FLESH;
        }
        // The first match wins, so netherite is checked before weaker materials; "gold" also
        // matches golden items, turtle items count as STONE, and any other id falls to FLESH.
        String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135815_();
        if (id.contains("netherite"))
            return NETHERITE;
        if (id.contains("diamond"))
            return DIAMOND;
        if (id.contains("iron"))
            return IRON;
        if (id.contains("chainmail"))
            return CHAIN;
        if (id.contains("gold"))
            return GOLD;
        if (id.contains("leather"))
            return LEATHER;
        if (id.contains("turtle"))
            return STONE;
        return FLESH;
    }

    private static SpinImpactMaterial fromHeldItem(ItemStack stack) {
        if (stack.m_41619_()) {
            return FLESH;
        }
        String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).m_135815_();
        if (id.contains("shield"))
            return SHIELD;
        if (id.contains("trident"))
            return TRIDENT;
        // Tool-like ids use the blade table, e.g. "stone_sword" gives STONE_BLADE. A tool whose id
        // matches no listed material falls through to the plain checks below.
        boolean weapon = id.contains("sword") || id.contains("axe") || id.contains("pickaxe") || id.contains("hoe");
        if (weapon) {
            if (id.contains("netherite"))
                return NETHERITE_BLADE;
            if (id.contains("diamond"))
                return DIAMOND_BLADE;
            if (id.contains("iron"))
                return IRON_BLADE;
            if (id.contains("gold"))
                return GOLD_BLADE;
            if (id.contains("stone"))
                return STONE_BLADE;
            if (id.contains("wood"))
                return WOOD_BLADE;
        }
        // For non-tool items, any id containing "stone" counts as STONE, and "wood" or "bow"
        // counts as WOOD. Gold is not listed here, so a golden non-tool item ends as FLESH.
        if (id.contains("netherite"))
            return NETHERITE;
        if (id.contains("diamond"))
            return DIAMOND;
        if (id.contains("iron"))
            return IRON;
        if (id.contains("stone"))
            return STONE;
        if (id.contains("wood") || id.contains("bow"))
            return WOOD;
        return FLESH;
    }
}
