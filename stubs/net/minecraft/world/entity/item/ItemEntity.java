// Stand-in for the host's ItemEntity.
package net.minecraft.world.entity.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

public class ItemEntity extends Entity {
    private static final EntityType<ItemEntity> TYPE = new EntityType<>((type, level) -> null, new ResourceLocation("minecraft", "item"));
    private final ItemStack item;
    private int pickupDelay;

    /**
     * The item starts still in this stub, while the game's constructor gives it a small random
     * push.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(TYPE, level);
        item = stack;
        width = 0.25F;
        height = 0.25F;
        m_6021_(x, y, z);
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32010_(int ticks) {
        pickupDelay = ticks;
    }

    // Falls and slides to a stop, and is picked up by a player who touches it.
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        move();
        Vec3 d = m_20184_();
        double drag = m_20096_() ? 0.588 : 0.98;
        m_20334_(d.f_82479_ * drag, (d.f_82480_ - 0.04) * 0.98, d.f_82481_ * drag);
        if (f_19797_ >= 6000) {
            m_146870_();
            return;
        }
        if (!m_9236_().f_46443_ && pickupDelay == 0) {
            // The game checks touches from the player's tick, but here the item looks for players
            // itself.
            for (Player player : m_9236_().m_6443_(Player.class, m_20191_().m_82377_(1.0, 0.5, 1.0), Player::m_6084_)) {
                playerTouch(player);
            }
        }
    }

    // Forge asks first; then the stack goes into the player's inventory if it fits.
    private void playerTouch(Player player) {
        if (m_213877_() || MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, this))) {
            return;
        }
        if (player.m_150109_().m_36054_(item) && item.m_41619_()) {
            m_146870_();
        }
    }
}
