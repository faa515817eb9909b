// Stand-in for the host's EnderMan.
package net.minecraft.world.entity.monster;

import org.jetbrains.annotations.Nullable;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.level.Level;

public class EnderMan extends Mob implements NeutralMob, Enemy {
    @Nullable
    private BlockState carriedBlock;

    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
        width = 0.6F;
        height = 2.9F;
        maxHealth = 40.0F;
        m_21153_(maxHealth);
    }

    @Nullable
    public BlockState m_32530_() {
        // Nothing in this stub ever sets the carried block, so this is always null.
        return carriedBlock;
    }
}
