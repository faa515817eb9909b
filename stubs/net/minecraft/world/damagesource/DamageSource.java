// Stand-in for the host's DamageSource.
package net.minecraft.world.damagesource;

import org.jetbrains.annotations.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final String msgId;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    @Nullable
    public Vec3 m_7270_() {
        // No fixed source position, unlike the game's class: only the direct entity's.
        return directEntity != null ? directEntity.m_20182_() : null;
    }
}
