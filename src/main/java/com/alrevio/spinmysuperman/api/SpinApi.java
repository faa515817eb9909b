/*
 * Public query for whether a living entity is spinning, read from its spin data.
 */
package com.alrevio.spinmysuperman.api;

import com.alrevio.spinmysuperman.capability.SpinDataAccess;

import net.minecraft.world.entity.LivingEntity;

public final class SpinApi {
    public static final String PERSISTENT_SPINNING_KEY = "spinmysuperman:spinning";

    public static boolean isSpinning(LivingEntity entity) {
        // A null entity, or one without spin data, counts as not spinning.
        return entity != null && SpinDataAccess.get(entity)
                .map(data -> data.state().isSpinningVisual())
                .orElse(false);
    }

    private SpinApi() {
    }
}
