// Stand-in for the host's SoundType.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Only a hit sound here; Minecraft's SoundType also holds volume, pitch and four other sounds.
 */
public class SoundType {
    public static final SoundType f_56742_ = new SoundType("block.stone.hit");
    public static final SoundType f_56743_ = new SoundType("block.metal.hit");
    public static final SoundType f_56744_ = new SoundType("block.glass.hit");
    public static final SoundType f_56749_ = new SoundType("block.anvil.hit");
    public static final SoundType f_154663_ = new SoundType("block.copper.hit");
    public static final SoundType f_154677_ = new SoundType("block.deepslate.hit");

    private final SoundEvent hitSound;

    public SoundType(SoundEvent hitSound) {
        this.hitSound = hitSound;
    }

    private SoundType(String hitSound) {
        this(SoundEvent.m_262824_(new ResourceLocation(hitSound)));
    }

    public SoundEvent m_56778_() {
        return hitSound;
    }
}
