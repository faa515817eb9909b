/*
 * Thin facade that lets addons register per-tick equipment ability handlers by id and reach the
 * shared set bonus manager, without depending on the loadout package directly.
 */
package com.alrevio.spinmysuperman.api;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentAbilityRegistry;
import com.alrevio.spinmysuperman.loadout.SpinSetBonusManager;

import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;

public final class SpinEquipmentApi {
    private SpinEquipmentApi() {
    }

    public static void registerAbility(String id, BiConsumer<ServerPlayer, SpinData> tickHandler) {
        SpinEquipmentAbilityRegistry.register(id, tickHandler);
    }

    public static SpinSetBonusManager setBonuses() {
        return SpinSetBonusManager.INSTANCE;
    }
}
