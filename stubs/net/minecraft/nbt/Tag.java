// Stand-in for the host's Tag.
package net.minecraft.nbt;

public interface Tag {
    int f_178203_ = 10;

    byte m_7060_();

    Tag m_6426_();
}
