// Stand-in for the host's MobEffects.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19597_ = effect(MobEffectCategory.HARMFUL, 0x5A6C81);
    public static final MobEffect f_19599_ = effect(MobEffectCategory.HARMFUL, 0x4A4217);
    public static final MobEffect f_19604_ = effect(MobEffectCategory.HARMFUL, 0x551D4A);
    public static final MobEffect f_19609_ = effect(MobEffectCategory.BENEFICIAL, 0x7F8392);
    public static final MobEffect f_19610_ = effect(MobEffectCategory.HARMFUL, 0x1F1F23);
    public static final MobEffect f_19613_ = effect(MobEffectCategory.HARMFUL, 0x484D48);
    public static final MobEffect f_19614_ = effect(MobEffectCategory.HARMFUL, 0x4E9331);
    public static final MobEffect f_19615_ = effect(MobEffectCategory.HARMFUL, 0x352A27);
    public static final MobEffect f_19619_ = effect(MobEffectCategory.NEUTRAL, 0x94A061);
    public static final MobEffect f_19591_ = effect(MobEffectCategory.BENEFICIAL, 0xFFEFD1);
    public static final MobEffect f_19593_ = effect(MobEffectCategory.BENEFICIAL, 0x88A3BE);

    /**
     * Only category and colour are kept; the game's effects can also carry attribute modifiers and
     * per-tick actions.
     */
    private static MobEffect effect(MobEffectCategory category, int color) {
        return new MobEffect(category, color) {
        };
    }
}
