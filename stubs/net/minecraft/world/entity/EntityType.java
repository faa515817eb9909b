// Stand-in for the host's EntityType.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import org.jetbrains.annotations.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;

/**
 * The game's entity type also carries a category, a size and spawn settings; in this stub each
 * entity sets its own width and height instead.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<EnderDragon> f_20565_ =
            new EntityType<>(EnderDragon::new, new ResourceLocation("minecraft", "ender_dragon"));
    public static final EntityType<LightningBolt> f_20465_ =
            new EntityType<>(LightningBolt::new, new ResourceLocation("minecraft", "lightning_bolt"));
    public static final EntityType<ArmorStand> f_20529_ =
            new EntityType<>(ArmorStand::new, new ResourceLocation("minecraft", "armor_stand"));

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final ResourceLocation id;

    // Host hook: a type made from its factory and registry id.
    public EntityType(BiFunction<EntityType<T>, Level, T> factory, ResourceLocation id) {
        this.factory = factory;
        this.id = id;
    }

    @Nullable
    public T m_20615_(Level level) {
        return factory.apply(this, level);
    }

    public String m_20675_() {
        return "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return tag.members().contains(this);
    }

    /** As the game shows a type in text: its description id. */
    @Override
    public String toString() {
        return m_20675_();
    }
}
