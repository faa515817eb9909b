/*
 * Places temporary blocks and restores what was there before once their time runs out, keeping the
 * pending restorations in per-level saved data so they survive a restart. Each entry is keyed by
 * the packed block position and holds the replaced state and an expiry game time. tick, called
 * repeatedly, restores and removes due entries, and restoreAll empties the store at once. A
 * restore only happens if the placed block is still there, so anything that replaced it in the
 * meantime is left alone.
 */
package com.alrevio.spinmysuperman.spinmob.system;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

public final class SpinMobTemporaryBlockSystem {
    private static final String DATA_NAME = "spinmysuperman_temp_blocks";

    public static boolean placeCobweb(ServerLevel level, BlockPos pos, int durationTicks) {
        BlockState current = level.m_8055_(pos);
        // Occupied positions are refused: placement proceeds only when the current state passes
        // one of the two checks.
        if (!current.m_60795_() && !current.m_247087_()) {
            return false;
        }
        if (!level.m_46597_(pos, Blocks.f_50033_.m_49966_())) {
            return false;
        }
        Data data = data(level);
        // Expiry is current game time plus the duration, with at least 20 ticks: a request for 5
        // ticks lasts 20. A second placement at the same position replaces the earlier entry.
        data.entries.put(pos.m_121878_(), new Entry(current, level.m_46467_() + Math.max(20, durationTicks)));
        // Marking the data dirty is what gets the new entry written with the level save.
        data.m_77762_();
        return true;
    }

    public static void tick(ServerLevel level) {
        Data data = data(level);
        if (data.entries.isEmpty()) {
            return;
        }
        long time = level.m_46467_();
        Iterator<Map.Entry<Long, Entry>> iterator = data.entries.entrySet().iterator();
        boolean changed = false;
        while (iterator.hasNext()) {
            Map.Entry<Long, Entry> mapEntry = iterator.next();
            // Entries are removed through the iterator, because removing from the map directly
            // while looping over it would fail.
            if (time < mapEntry.getValue().expiresAt()) {
                continue;
            }
            restore(level, BlockPos.m_122022_(mapEntry.getKey()), mapEntry.getValue().original());
            iterator.remove();
            changed = true;
        }
        // The data is marked dirty only when something was restored, so idle ticks cause no extra
        // save work.
        if (changed) {
            data.m_77762_();
        }
    }

    public static void restoreAll(ServerLevel level) {
        Data data = data(level);
        if (data.entries.isEmpty()) {
            return;
        }
        for (Map.Entry<Long, Entry> mapEntry : data.entries.entrySet()) {
            restore(level, BlockPos.m_122022_(mapEntry.getKey()), mapEntry.getValue().original());
        }
        data.entries.clear();
        data.m_77762_();
    }

    public static void purgeExpired(ServerLevel level) {
        tick(level);
    }

    private static void restore(ServerLevel level, BlockPos pos, BlockState original) {
        // Only a position that still holds the placed block is reset; a null original falls back
        // to the default state of the fallback block.
        if (level.m_8055_(pos).m_60713_(Blocks.f_50033_)) {
            level.m_46597_(pos, original == null ? Blocks.f_50016_.m_49966_() : original);
        }
    }

    private static Data data(ServerLevel level) {
        // Loads the store from the level's saved data under DATA_NAME, or creates an empty one if
        // none exists.
        return level.m_8895_().m_164861_(Data::load, Data::new, DATA_NAME);
    }

    private record Entry(BlockState original, long expiresAt) {
    }

    public static final class Data extends SavedData {
        private final Map<Long, Entry> entries = new HashMap<>();

        public static Data load(CompoundTag tag) {
            Data data = new Data();
            ListTag list = tag.m_128437_("Entries", Tag.f_178203_);
            for (Tag raw : list) {
                CompoundTag entry = (CompoundTag) raw;
                long pos = entry.m_128454_("Pos");
                long expires = entry.m_128454_("Expires");
                // Entries saved without an Original tag restore to the fallback block's default
                // state.
                BlockState original = entry.m_128425_("Original", Tag.f_178203_)
                        ? NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), entry.m_128469_("Original"))
                        : Blocks.f_50016_.m_49966_();
                data.entries.put(pos, new Entry(original, expires));
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            for (Map.Entry<Long, Entry> mapEntry : entries.entrySet()) {
                CompoundTag entry = new CompoundTag();
                // Each entry is written as its packed position, its expiry time and the original
                // state, matching the keys load reads.
                entry.m_128356_("Pos", mapEntry.getKey());
                entry.m_128356_("Expires", mapEntry.getValue().expiresAt());
                entry.m_128365_("Original", NbtUtils.m_129202_(mapEntry.getValue().original()));
                list.add(entry);
            }
            tag.m_128365_("Entries", list);
            return tag;
        }
    }

    private SpinMobTemporaryBlockSystem() {}
}
