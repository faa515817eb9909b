/*
 * Grants this mod's advancements to a server player. Each event hook maps to one or more paths,
 * award resolves them through SpinMySupermanMod.id and grants the "unlock" criterion, and a spin
 * mob kill also checks whether every prototype advancement passes, so it can grant the collection
 * award.
 */
package com.alrevio.spinmysuperman.advancement;

import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.spinmob.SpinMobPrototype;

import java.util.Locale;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class SpinAdvancementSystem {
    public static void award(ServerPlayer player, String path) {
        ResourceLocation id = SpinMySupermanMod.id(path);
        Advancement advancement = player.m_20194_().m_129889_().m_136041_(id);
        // A path with no loaded advancement is skipped silently rather than failing.
        if (advancement == null) return;
        player.m_8960_().m_135988_(advancement, "unlock");
    }

    public static void onPlayerFirstLaunch(ServerPlayer player) {
        award(player, "spin/root");
        award(player, "spin/first_launch");
    }

    public static void onSpinMobKill(ServerPlayer player, SpinMobPrototype prototype) {
        award(player, "spin/root");
        award(player, "spin/first_spin_mob");
        // The path comes from the enum constant name; for example, a constant FOO gives
        // spin/prototype_foo. A prototype without a matching advancement is skipped by the null
        // check in award.
        award(player, "spin/prototype_" + prototype.name().toLowerCase(Locale.ROOT));
        checkAllPrototypes(player);
    }

    /**
     * Runs after the current prototype has been awarded, so the kill that completes the set also
     * grants all_prototypes in the same call.
     */
    private static void checkAllPrototypes(ServerPlayer player) {
        for (SpinMobPrototype prototype : SpinMobPrototype.values()) {
            ResourceLocation id = SpinMySupermanMod.id("spin/prototype_" + prototype.name().toLowerCase(Locale.ROOT));
            Advancement advancement = player.m_20194_().m_129889_().m_136041_(id);
            // The first missing or failing prototype advancement ends the check early, without
            // awarding anything.
            if (advancement == null || !player.m_8960_().m_135996_(advancement).m_8193_()) return;
        }
        award(player, "spin/all_prototypes");
    }

    public static void onCounterSpinDragon(ServerPlayer player) {
        award(player, "spin/counter_axis");
    }

    public static void onDragonWorldAxisBreak(ServerPlayer player) {
        award(player, "spin/world_axis_break");
    }

    public static void onWitherSawKill(ServerPlayer player) {
        award(player, "spin/wither_saw");
    }

    public static void onWardenResonance(ServerPlayer player) {
        award(player, "spin/deep_dark_axis");
    }

    private SpinAdvancementSystem() {
    }
}
