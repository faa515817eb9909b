/*
 * Registers four player-category boolean rules, each defaulting to true, and holds their keys so
 * code can read them from a level's game rules, as SpinDurabilitySystem does for KEEP_EQUIPMENT.
 */
package com.alrevio.spinmysuperman.system;

import net.minecraft.world.level.GameRules;

/**
 * Boolean game rules gating player combat, landing damage, terrain damage and equipment keeping.
 */
public final class SpinGameRules {
    /**
     * These name strings are the rule names typed in the gamerule command.
     */
    public static final GameRules.Key<GameRules.BooleanValue> PLAYER_COMBAT = GameRules.m_46189_(
            "spinMySupermanPlayerCombat", GameRules.Category.PLAYER, GameRules.BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.BooleanValue> LANDING_DAMAGE = GameRules.m_46189_(
            "spinMySupermanLandingDamage", GameRules.Category.PLAYER, GameRules.BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.BooleanValue> TERRAIN_DAMAGE = GameRules.m_46189_(
            "spinMySupermanTerrainDamage", GameRules.Category.PLAYER, GameRules.BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.BooleanValue> KEEP_EQUIPMENT = GameRules.m_46189_(
            "spinMySupermanKeepEquipment", GameRules.Category.PLAYER, GameRules.BooleanValue.m_46250_(true));

    private SpinGameRules() {}
    /**
     * The body is empty on purpose: calling it loads the class, which runs the static
     * registrations. Call it before any rule key is read.
     */
    public static void bootstrap() {}
}
