// Stand-in for the host's LightningBolt.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    @Nullable
    private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void m_20879_(@Nullable ServerPlayer cause) {
        this.cause = cause;
    }

    // A bolt lasts a moment and then goes away.
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= 2) {
            m_146870_();
        }
    }
}
