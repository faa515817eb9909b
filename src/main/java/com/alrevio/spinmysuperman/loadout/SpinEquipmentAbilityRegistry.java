/*
 * Maps string ability ids to handlers and runs the ones a player's SpinData lists as active. The
 * static block fills HANDLERS once at class load. tick then looks up each id from
 * data.activeEquipmentAbilities() in list order and calls its handler with the same player and
 * data, skipping ids that have no handler. Several ids are registered with empty handlers, so they
 * are known but do nothing here. SLIME_BOUNCE_NEXT is the only per-player state: it is keyed by
 * UUID and holds the game time of the next allowed bounce.
 */
package com.alrevio.spinmysuperman.loadout;

import com.alrevio.spinmysuperman.capability.SpinData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Runtime handlers for string ability ids on spin equipment (slot + data-driven). */
public final class SpinEquipmentAbilityRegistry {
    /**
     * A later register call with an existing id replaces the earlier handler, because put
     * overwrites.
     */
    private static final Map<String, BiConsumer<ServerPlayer, SpinData>> HANDLERS = new HashMap<>();
    /**
     * An entry is written on each bounce, and the shown code never removes one.
     */
    private static final Map<UUID, Long> SLIME_BOUNCE_NEXT = new HashMap<>();
    private static final int SLIME_BOUNCE_COOLDOWN_TICKS = 8;
    private static final float RABBIT_AIR_ANGULAR_SOFT_CAP = 22f;

    static {
        // Adds 0.15 energy per tick only while p.m_20096_() is true; ice_set_synergy adds its own
        // amount on top when both ids are active.
        register("blue_ice_glide", (p, d) -> {
            if (p.m_20096_()) {
                d.addEnergy(0.15f);
            }
        });
        register("obsidian_quake", (p, d) -> {});
        register("feather_soft_land", (p, d) -> {});
        register("slime_bounce", (p, d) -> {
            // Bounce back off a horizontal collision, at most once per cooldown window
            if (!p.f_19862_) {
                return;
            }
            long now = p.m_9236_().m_46467_();
            Long next = SLIME_BOUNCE_NEXT.get(p.m_20148_());
            // A missing entry means the player has not bounced yet. With now at 100 the stored
            // value becomes 108, so ticks 100 to 107 return here and tick 108 bounces again.
            if (next != null && now < next) {
                return;
            }
            SLIME_BOUNCE_NEXT.put(p.m_20148_(), now + SLIME_BOUNCE_COOLDOWN_TICKS);
            Vec3 v = p.m_20184_();
            // Horizontal velocity is reversed and scaled to 35 percent, and vertical velocity is
            // raised to at least 0.12; for velocity (0.4, -0.2, 0.1) the result is (-0.14, 0.12,
            // -0.035).
            p.m_20334_(v.f_82479_ * -0.35, Math.max(0.12, v.f_82480_), v.f_82481_ * -0.35);
            p.f_19864_ = true;
        });
        register("rabbit_air", (p, d) -> {
            if (p.m_20096_()) {
                return;
            }
            float ang = d.angularVelocity();
            // From 20 each tick multiplies by 1.002 (20 becomes 20.04), and the min turns a step
            // from 21.99 into exactly 22, after which this check returns early. A value already
            // above 22 is left as it is, not lowered.
            if (ang >= RABBIT_AIR_ANGULAR_SOFT_CAP) {
                return;
            }
            d.setAngularVelocity(Math.min(RABBIT_AIR_ANGULAR_SOFT_CAP, ang * 1.002f));
        });
        register("blaze_core_burn", (p, d) -> {
            if (d.state().canDealContactDamage()) {
                // Runs only while the spin state allows contact damage and only when p.f_19797_ is
                // a multiple of 20; the filter excludes the player itself and keeps entities
                // passing e.m_6084_().
                if (p.f_19797_ % 20 == 0) {
                    p.m_9236_().m_6443_(LivingEntity.class, p.m_20191_().m_82400_(1.4),
                                    e -> e != p && e.m_6084_())
                            .forEach(e -> e.m_20254_(2));
                }
            }
        });
        register("honey_grip", (p, d) -> {});
        register("ice_set_synergy", (p, d) -> {
            // Adds 0.08 on every tick the id is active, with no other condition.
            d.addEnergy(0.08f);
        });
        register("head_lock", (p, d) -> {});
        register("spyglass_lock", (p, d) -> {});
        register("ender_eye_lock", (p, d) -> {});
        register("shield_guard", (p, d) -> {});
    }

    private SpinEquipmentAbilityRegistry() {}

    public static void register(String id, BiConsumer<ServerPlayer, SpinData> handler) {
        // Null, empty or whitespace-only ids and null handlers are dropped silently instead of
        // throwing.
        if (id == null || id.isBlank() || handler == null) {
            return;
        }
        HANDLERS.put(id, handler);
    }

    public static void tick(ServerPlayer player, SpinData data) {
        if (data == null) {
            return;
        }
        // An id listed twice runs its handler twice in one tick.
        for (String id : data.activeEquipmentAbilities()) {
            BiConsumer<ServerPlayer, SpinData> handler = HANDLERS.get(id);
            if (handler != null) {
                handler.accept(player, data);
            }
        }
    }
}
