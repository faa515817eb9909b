/*
 * Spawns an armor stand as a practice target 5.5 units ahead of a player, along the horizontal
 * part of the vector from m_20154_, and turned to the player's m_146908_ value. It is marked in
 * its persistent data with TAG_TUTORIAL and with the value of m_20148_ under the Owner key.
 */
package com.alrevio.spinmysuperman.system;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/** Practice target spawned in front of the player. */
public final class SpinTutorialDummy {
    public static final String TAG_TUTORIAL = "SpinMySupermanTutorialDummy";

    private SpinTutorialDummy() {
    }

    public static ArmorStand spawn(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 look = player.m_20154_();
        Vec3 horiz = new Vec3(look.f_82479_, 0, look.f_82481_);
        // Only the x and z parts of the look vector are kept, so a nearly vertical look leaves
        // almost nothing. When m_82556_ falls below 1.0e-4, the direction falls back to plus z.
        if (horiz.m_82556_() < 1.0e-4) {
            horiz = new Vec3(0, 0, 1);
        }
        horiz = horiz.m_82541_().m_82490_(5.5);
        ArmorStand stand = EntityType.f_20529_.m_20615_(level);
        // Returns null when the entity cannot be created, so callers must handle a missing stand.
        if (stand == null) {
            return null;
        }
        stand.m_7678_(player.m_20185_() + horiz.f_82479_, player.m_20186_(), player.m_20189_() + horiz.f_82481_,
                player.m_146908_(), 0);
        stand.m_6593_(Component.m_237115_("entity.spinmysuperman.tutorial_dummy"));
        stand.m_20340_(true);
        stand.m_6842_(false);
        stand.m_20242_(false);
        stand.m_20331_(true);
        stand.m_31675_(true);
        stand.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
        stand.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
        CompoundTag persistent = stand.getPersistentData();
        persistent.m_128379_(TAG_TUTORIAL, true);
        persistent.m_128362_("Owner", player.m_20148_());
        // All settings and persistent tags are applied before m_7967_ receives the stand.
        level.m_7967_(stand);
        return stand;
    }
}
