// Stand-in for the host's ClampedItemPropertyFunction.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface ClampedItemPropertyFunction {
    /**
     * No clamping to 0–1 here, unlike the host.
     */
    float m_142187_(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed);
}
