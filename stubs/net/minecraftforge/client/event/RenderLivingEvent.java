// Stand-in for the host's RenderLivingEvent.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.LivingEntity;

public class RenderLivingEvent<T extends LivingEntity, M> {
    public static class Post {
    }
    public static class Pre {
    }
}
