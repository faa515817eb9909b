// Stand-in for the host's LlamaSpit.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class LlamaSpit extends Projectile {
    private static final EntityType<LlamaSpit> TYPE = new EntityType<>((type, level) -> null, new ResourceLocation("minecraft", "llama_spit"));

    public LlamaSpit(Level level, Llama llama) {
        // Starts at the llama's eye, without the game's forward offset.
        super(TYPE, level, llama);
        damage = 1.0F;
        gravity = 0.06;
    }
}
