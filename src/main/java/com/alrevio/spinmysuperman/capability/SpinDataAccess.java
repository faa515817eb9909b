/*
 * Looks up SpinData on an entity through SpinCapability. get returns empty for a null entity or a
 * missing capability, while require throws IllegalStateException naming the entity instead.
 */
package com.alrevio.spinmysuperman.capability;

import java.util.Optional;

import net.minecraft.world.entity.Entity;

public final class SpinDataAccess {
    public static Optional<SpinData> get(Entity entity) {
        if (entity == null) {
            return Optional.empty();
        }
        return entity.getCapability(SpinCapability.CAPABILITY).resolve();
    }

    public static SpinData require(Entity entity) {
        return get(entity).orElseThrow(() -> new IllegalStateException("Missing spin capability on " + entity));
    }

    private SpinDataAccess() {
    }
}
