package com.alrevio.spinmysuperman.capability;

import net.minecraft.nbt.CompoundTag;

public final class SpinDataMigrator {
    private SpinDataMigrator() {
    }

    /**
     * Data from version 3 onward is left as is. Older data only has these two flags reset, and its
     * other fields stay unchanged.
     */
    public static void migrate(SpinData data, CompoundTag root, int fromVersion) {
        if (fromVersion >= 3) {
            return;
        }
        if (fromVersion < 3) {
            // data older than version 3 gets its loadout and newbie tip flags reset
            data.setLoadoutInitialized(false);
            data.setSeenNewbieTip(false);
        }
    }
}
