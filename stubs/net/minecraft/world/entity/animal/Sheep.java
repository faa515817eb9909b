// Stand-in for the host's Sheep.
package net.minecraft.world.entity.animal;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Sheep extends Mob {
    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
        width = 0.9F;
        height = 1.3F;
    }

    private boolean sheared;

    public boolean m_29875_() {
        return sheared;
    }

    public boolean m_6220_() {
        return m_6084_() && !sheared;
    }

    /**
     * This only sets the flag, while the game also plays the shearing sound and drops wool.
     */
    public void m_5851_(SoundSource source) {
        sheared = true;
    }
}
