/*
 * Applies the shared mob spin transform before a living entity renders and undoes it afterwards,
 * skipping players and dragons. The static map records, under each entity's m_19879_() key, which
 * entities actually had a transform pushed. As a result, post pops only what pre pushed.
 */
package com.alrevio.spinmysuperman.spinmob.client;

import com.alrevio.spinmysuperman.client.render.SpinRenderTransforms;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderLivingEvent;

public final class SpinMobRenderHandler {
    private static final Map<Integer, Boolean> PUSHED = new HashMap<>();

    public static void pre(RenderLivingEvent.Pre<?, ?> event) {
        LivingEntity entity = event.getEntity();
        if (entity instanceof Player || entity instanceof EnderDragon) {
            return;
        }
        boolean pushed = SpinRenderTransforms.pushMobSpin(
                entity, event.getPoseStack(), event.getPartialTick());
        if (pushed) {
            PUSHED.put(entity.m_19879_(), Boolean.TRUE);
        }
    }

    public static void post(RenderLivingEvent.Post<?, ?> event) {
        // Because remove also clears the entry, each pushed pose is popped at most once.
        if (Boolean.TRUE.equals(PUSHED.remove(event.getEntity().m_19879_()))) {
            event.getPoseStack().m_85849_();
        }
    }

    private SpinMobRenderHandler() {
    }
}
