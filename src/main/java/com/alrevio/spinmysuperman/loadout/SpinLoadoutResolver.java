/*
 * Builds a SpinLoadoutProfile from a player's spin loadout. resolve adds up weight and modifiers
 * for each enabled slot, using equipment definitions when present and a name-based estimate
 * otherwise, and adds a share of the four worn armor pieces. It writes center of mass and lateral
 * bias back into SpinData, adds set-bonus modifiers and abilities, and scales the multipliers by a
 * weight-based drag. It then applies the feel preset and stores the collected abilities, so each
 * call changes the data as well as returning a profile.
 */
package com.alrevio.spinmysuperman.loadout;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.core.runtime.SpinStatModifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class SpinLoadoutResolver {
    private SpinLoadoutResolver() {}

    // Center of mass last written here for each data instance.
    private static final Map<SpinData, Float> LAST_LOADOUT_CENTER =
            Collections.synchronizedMap(new WeakHashMap<>());

    public static SpinLoadoutProfile resolve(Player player, SpinData data) {
        if (data == null) {
            return SpinLoadoutProfile.IDENTITY;
        }
        // Without a player no armor can count, so with no loadout items and no preset IDENTITY is
        // returned without touching data.
        if (player == null && !data.hasAnyLoadoutItem() && data.feelPreset() == null) {
            return SpinLoadoutProfile.IDENTITY;
        }
        float mass = 1.0f;
        float grip = 1.0f;
        float turn = 1.0f;
        float speed = 1.0f;
        float jump = 1.0f;
        float damage = 1.0f;
        float knockback = 1.0f;
        float stability = 0.0f;
        float weight = 0.0f;
        float leftWeight = 0.0f;
        float rightWeight = 0.0f;
        float headWeight = 0.0f;
        float footWeight = 0.0f;
        List<SpinStatModifier> mods = new ArrayList<>();
        List<String> abilities = new ArrayList<>();

        for (SpinEquipmentSlot slot : SpinEquipmentSlot.values()) {
            if (data.isSlotDisabled(slot)) {
                continue;
            }
            ItemStack stack = data.loadoutOrNull(slot);
            if (stack == null) {
                continue;
            }
            Optional<SpinEquipmentDefinition.SlotProfile> profile = SpinEquipmentManager.INSTANCE.resolve(stack, slot);
            if (profile.isPresent()) {
                SpinEquipmentDefinition.SlotProfile slotProfile = profile.get();
                weight += slotProfile.weight();
                mods.addAll(slotProfile.modifiers());
                // Each defined item adds 0.015 stability per weight unit, capped at 0.08 per item:
                // weight 4 gives 0.06, and weight 6 gives 0.08.
                stability += Math.min(0.08f, slotProfile.weight() * 0.015f);
                SpinEquipmentManager.INSTANCE
                        .forItem(stack)
                        .ifPresent(def -> abilities.addAll(def.abilities()));
                switch (slot) {
                    case LEFT_HAND -> leftWeight += slotProfile.weight();
                    case RIGHT_HAND -> rightWeight += slotProfile.weight();
                    case HEAD -> headWeight += slotProfile.weight();
                    case FOOT -> footWeight += slotProfile.weight();
                    default -> {}
                }
            } else {
                // Items without a definition add estimated weight only, with no modifiers,
                // stability or abilities.
                float w = heuristicWeight(stack);
                weight += w;
                switch (slot) {
                    case LEFT_HAND -> leftWeight += w;
                    case RIGHT_HAND -> rightWeight += w;
                    case HEAD -> headWeight += w;
                    case FOOT -> footWeight += w;
                    default -> {}
                }
            }
        }

        if (player != null) {
            for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
            }) {
                ItemStack worn = player.m_6844_(slot);
                if (!worn.m_41619_()) {
                    // Worn armor counts at 35% of its estimate, toward total weight only and not
                    // toward the side weights.
                    weight += heuristicWeight(worn) * 0.35f;
                }
            }
        }

        // Lateral bias is right minus left over total weight (at least 1), clamped to ±0.25: right
        // 3, left 1 and total 6 give 0.33, clamped to 0.25. Vertical is 0.5 plus 0.04 per unit of
        // head over foot, clamped to 0.2–0.8, so head 2 and foot 0 give 0.58.
        float lateral = Mth.m_14036_((rightWeight - leftWeight) / Math.max(1f, weight + 0.01f), -0.25f, 0.25f);
        float vertical = Mth.m_14036_(0.5f + (headWeight - footWeight) * 0.04f, 0.2f, 0.8f);
        // Only overwritten while the stored center sits within 0.02 of 0.5 or still holds the
        // value last written here.
        Float lastLoadoutCenter = LAST_LOADOUT_CENTER.get(data);
        // Remembering the last written value lets later loadout changes keep moving the center,
        // while a value set elsewhere, away from 0.5, is left alone.
        if (data != null && (Math.abs(data.centerOfMass() - 0.5f) < 0.02f
                || (lastLoadoutCenter != null && data.centerOfMass() == lastLoadoutCenter))) {
            data.setCenterOfMass(vertical);
            LAST_LOADOUT_CENTER.put(data, data.centerOfMass());
        }
        data.setLoadoutLateralBias(lateral);
        mods.addAll(SpinSetBonusManager.INSTANCE.resolveModifiers(data));
        abilities.addAll(SpinSetBonusManager.INSTANCE.resolveAbilities(data));
        // Drag falls as weight rises. At weight 10 it is about 0.76: mass scales by 1.48, grip and
        // turn by 0.76, speed by about 0.956 and jump by about 0.971, and stability stays capped
        // at 0.45.
        float drag = 1.0f / (1.0f + weight * 0.032f);
        mass *= 1.0f + weight * 0.048f;
        grip *= drag;
        turn *= drag;
        speed *= 0.82f + 0.18f * drag;
        jump *= 0.88f + 0.12f * drag;
        stability = Math.min(0.45f, stability + weight * 0.014f);

        // Preset multipliers stack on top of the weight scaling, the 0.45 stability cap is applied
        // again after the bonus, and the preset's weight field is not used.
        SpinFeelPreset preset = data.feelPreset();
        if (preset != null) {
            SpinLoadoutProfile p = preset.asProfile();
            mass *= p.massMultiplier();
            grip *= p.gripMultiplier();
            turn *= p.turnMultiplier();
            speed *= p.groundSpeedMultiplier();
            jump *= p.jumpMultiplier();
            damage *= p.damageMultiplier();
            knockback *= p.knockbackMultiplier();
            stability = Math.min(0.45f, stability + p.stabilityBonus());
            mods.addAll(p.modifiers());
        }

        data.setActiveEquipmentAbilities(abilities);
        return new SpinLoadoutProfile(
                mass,
                grip,
                turn,
                speed,
                jump,
                damage,
                knockback,
                stability,
                weight,
                mods);
    }

    /**
     * Checks the registry key text in a fixed order where the first match wins, so a netherite
     * sword scores 3.2 rather than 1.5, and any name containing "axe", including pickaxes without
     * a listed material, scores 1.5.
     */
    private static float heuristicWeight(ItemStack stack) {
        String path = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        if (path.contains("netherite")) {
            return 3.2f;
        }
        if (path.contains("diamond")) {
            return 2.6f;
        }
        if (path.contains("iron")) {
            return 2.0f;
        }
        if (path.contains("gold") || path.contains("golden")) {
            return 1.4f;
        }
        if (path.contains("chainmail")) {
            return 1.8f;
        }
        if (path.contains("leather")) {
            return 0.9f;
        }
        if (path.contains("sword") || path.contains("axe") || path.contains("trident")) {
            return 1.5f;
        }
        return 0.6f;
    }
}
