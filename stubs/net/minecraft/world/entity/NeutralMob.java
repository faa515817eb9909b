// Stand-in for the host's NeutralMob.
package net.minecraft.world.entity;

public interface NeutralMob {
    int m_6784_();
}
