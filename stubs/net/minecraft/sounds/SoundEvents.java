// Stand-in for the host's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /**
     * These paths in the minecraft namespace are not the real sounds' ids, so the printed ids
     * differ from the host's.
     */
    public static final SoundEvent f_11668_ = sound("sound_11668");
    public static final SoundEvent f_11705_ = sound("sound_11705");
    public static final SoundEvent f_11736_ = sound("sound_11736");
    public static final SoundEvent f_11852_ = sound("sound_11852");
    public static final SoundEvent f_11913_ = sound("sound_11913");
    public static final SoundEvent f_11998_ = sound("sound_11998");
    public static final SoundEvent f_12058_ = sound("sound_12058");
    public static final SoundEvent f_12314_ = sound("sound_12314");
    public static final SoundEvent f_12346_ = sound("sound_12346");
    public static final SoundEvent f_12376_ = sound("sound_12376");
    public static final SoundEvent f_12514_ = sound("sound_12514");
    public static final SoundEvent f_12517_ = sound("sound_12517");
    public static final Holder.Reference<SoundEvent> f_12215_ = new Holder.Reference<>(sound("sound_12215"));

    private static SoundEvent sound(String path) {
        return SoundEvent.m_262824_(new ResourceLocation(path));
    }
}
