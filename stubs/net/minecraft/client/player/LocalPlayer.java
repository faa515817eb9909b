// Stand-in for the host's LocalPlayer.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

public class LocalPlayer extends AbstractClientPlayer {
    public final Input f_108618_ = new Input();

    /**
     * The host's constructor also takes the game client, connection, stats and recipe book.
     */
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    // Forge lets listeners change the input; then it walks and jumps the player (a jump posts its event).
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(f_108618_));
        double speed = m_20096_() ? 0.1 : 0.02;
        double yaw = Math.toRadians(m_146908_());
        double left = f_108618_.f_108566_ * 0.98;
        double forward = f_108618_.f_108567_ * 0.98;
        Vec3 d = m_20184_();
        boolean jump = f_108618_.f_108572_ && m_20096_();
        m_20334_(d.f_82479_ + (left * Math.cos(yaw) - forward * Math.sin(yaw)) * speed,
                jump ? 0.42 : d.f_82480_,
                d.f_82481_ + (forward * Math.cos(yaw) + left * Math.sin(yaw)) * speed);
        if (jump) {
            MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
        }
        super.m_8119_();
    }

    @Override
    public boolean m_6109_() {
        return true;
    }
}
