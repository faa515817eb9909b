/*
 * Turns a spin-strike contact into sound and particle feedback and keeps a short collision rhythm
 * going afterwards. profile combines both sides' SpinImpactMaterial into an ImpactProfile.
 * playImpact plays the first hit and, on a hard clash, raises the collision chain in SpinData and
 * starts a rhythm aimed at the target's UUID. tickRhythm replays quieter hits on even rhythm ticks
 * while the two bounding boxes still touch, finding the contact again each time, and clears the
 * rhythm once the target is gone, dead or separated. selectSound and selectPitch share the same
 * hardness thresholds.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinCoreManager;
import com.alrevio.spinmysuperman.particle.SpinParticleOptions;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class SpinImpactSoundSystem {
    private SpinImpactSoundSystem() {
    }

    public static ImpactProfile profile(ServerPlayer attacker, LivingEntity target, SpinBodyPart part, Vec3 point) {
        SpinImpactMaterial attackerMaterial = SpinImpactMaterial.attackerMaterial(attacker, part);
        SpinImpactMaterial defenderMaterial = SpinImpactMaterial.defenderMaterial(target, point);
        // A clash is hard from 1.75 upward: IRON 0.94 + CHAIN 0.80 = 1.74 is not hard, while
        // IRON_BLADE 1.06 + IRON 0.94 = 2.00 is. A blade on either side makes a blade clash.
        float combined = attackerMaterial.hardness() + defenderMaterial.hardness();
        return new ImpactProfile(attackerMaterial, defenderMaterial, combined, combined >= 1.75F,
                attackerMaterial.blade() || defenderMaterial.blade());
    }

    public static void playImpact(ServerPlayer attacker, LivingEntity target, SpinData data, Vec3 point,
            SpinBodyPart part, ImpactProfile profile, float intensity) {
        // Only a server level proceeds; otherwise nothing plays and the chain is left unchanged.
        if (!(attacker.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        SoundEvent primary = selectSound(profile, false);
        float pitch = selectPitch(profile, intensity, false);
        // Volume rises linearly with intensity, from 0.55 at 0 to 1.0 at 1.
        level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, primary, SoundSource.PLAYERS,
                0.55F + intensity * 0.45F, pitch);
        if (profile.bladeClash()) {
            level.m_8767_(
                    SpinParticleOptions.fromRgb(8, 0x00E8F2FF,
                            0.48F + intensity * 0.28F, 10),
                    point.f_82479_, point.f_82480_, point.f_82481_, 6, 0.2D, 0.2D, 0.2D, 0.08D);
        }
        // Hard clashes build up a chain and start a repeating collision rhythm on the target.
        if (profile.hardClash()) {
            // The chain is capped at 12, and rhythm length is 8 + min(18, chain*2). A chain of 3
            // gives 14 ticks, and from 9 on it stays at 26. Soft hits lower the chain by one,
            // never below zero.
            data.setCollisionChain(Math.min(12, data.collisionChain() + 1));
            int rhythmTicks = 8 + Math.min(18, data.collisionChain() * 2);
            data.startCollisionRhythm(target.m_20148_(), rhythmTicks, profile.combinedHardness(), part.ordinal());
        } else {
            data.setCollisionChain(Math.max(0, data.collisionChain() - 1));
        }
    }

    public static void tickRhythm(ServerPlayer player, SpinData data) {
        if (!(player.m_9236_() instanceof ServerLevel level)
                || data.collisionRhythmTicks() <= 0
                || data.collisionRhythmTarget() == null) {
            return;
        }
        Entity candidate = level.m_8791_(data.collisionRhythmTarget());
        if (!(candidate instanceof LivingEntity target) || !target.m_6084_()) {
            data.clearCollisionRhythm();
            return;
        }
        // Both boxes are grown by 0.42 so near-touching still counts; failing either this overlap
        // or the 9.0 distance limit ends the rhythm.
        boolean physicallyTouching = player.m_20191_().m_82400_(0.42D)
                .m_82381_(target.m_20191_().m_82400_(0.42D));
        if (!physicallyTouching || player.m_20280_(target) > 9.0D) {
            data.clearCollisionRhythm();
            return;
        }
        // Only every second tick produces a hit.
        if ((data.collisionRhythmTicks() & 1) != 0) {
            return;
        }
        SpinBodyPart[] parts = SpinBodyPart.values();
        // The stored ordinal is clamped into the array bounds, so an out-of-range value picks the
        // first or last part instead of throwing.
        SpinBodyPart fallbackPart = parts[Math.max(0, Math.min(parts.length - 1, data.collisionRhythmPartOrdinal()))];
        SpinCoreDefinition def = SpinCoreManager.INSTANCE.get(data.coreId());
        Optional<SpinBodyCollisionSystem.Contact> contact = SpinBodyCollisionSystem.findContact(
                player, data, def, target.m_20191_().m_82400_(0.10D));
        // With no contact found, the rhythm falls back to its recorded part and to the midpoint of
        // the two box centres.
        SpinBodyPart part = contact.map(SpinBodyCollisionSystem.Contact::part).orElse(fallbackPart);
        Vec3 point = contact.map(SpinBodyCollisionSystem.Contact::point)
                .orElse(player.m_20191_().m_82399_().m_82549_(target.m_20191_().m_82399_()).m_82490_(0.5D));
        ImpactProfile current = profile(player, target, part, point);
        SpinData targetData = SpinDataAccess.get(target).orElse(null);
        boolean bothSpinning = targetData != null && targetData.state().isSpinningVisual();
        // Only even ticks get this far, so ticks divisible by 6 accent every third rhythm hit.
        boolean accent = (data.collisionRhythmTicks() % 6) == 0;
        SoundEvent sound = selectSound(current, accent);
        // The stored hardness is scaled by 0.55 and capped at 1: a stored hardness of 1.6 gives
        // 0.88, and 2.0 gives 1.1, capped to 1.0.
        float pitch = selectPitch(current, Math.min(1.0F, data.collisionRhythmHardness() * 0.55F), accent);
        // Example: combined hardness 2.0 with both entities spinning gives 0.38 + 0.20 = 0.58.
        float volume = (bothSpinning ? 0.38F : 0.28F) + current.combinedHardness() * 0.10F;
        level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, sound, SoundSource.PLAYERS, volume, pitch);
        int particleStyle = current.bladeClash()
                ? 8
                : 3;
        // Combined hardness of 2.10 or more picks the pale colour; anything softer gets the warm
        // one.
        int color = current.combinedHardness() >= 2.10F ? 0xFFF4F8FF : 0xFFF1C47A;
        level.m_8767_(SpinParticleOptions.fromRgb(particleStyle, color,
                        accent ? 0.38F : 0.27F, 7),
                point.f_82479_, point.f_82480_, point.f_82481_, accent ? 5 : 3, 0.12D, 0.12D, 0.12D, 0.04D);
    }

    private static SoundEvent selectSound(ImpactProfile profile, boolean accent) {
        // Checks run in priority order. The blade sound needs a defender of hardness 0.75 or more,
        // so IRON_BLADE against LEATHER (1.51 combined) drops to the last sound. Accent changes
        // the sound only in the two hardness tiers.
        if (profile.defender() == SpinImpactMaterial.SHIELD) {
            return SoundEvents.f_12346_;
        }
        if (profile.bladeClash() && profile.defender().hardness() >= 0.75F) {
            return SoundEvents.f_12514_;
        }
        if (profile.combinedHardness() >= 2.15F) {
            return accent ? SoundEvents.f_11668_ : SoundEvents.f_12058_;
        }
        if (profile.combinedHardness() >= 1.65F) {
            return accent ? SoundEvents.f_12346_ : SoundEvents.f_12058_;
        }
        return SoundEvents.f_12314_;
    }

    /**
     * Uses the same tiers as selectSound, but here any blade clash takes the blade pitch whatever
     * the defender's hardness; e.g. a blade clash at intensity 0.5 gives 1.34.
     */
    private static float selectPitch(ImpactProfile profile, float intensity, boolean accent) {
        if (profile.defender() == SpinImpactMaterial.SHIELD) {
            return accent ? 0.84F : 0.96F;
        }
        if (profile.bladeClash()) {
            return 1.24F + intensity * 0.20F;
        }
        if (profile.combinedHardness() >= 2.15F) {
            return (accent ? 1.30F : 1.52F) + intensity * 0.12F;
        }
        if (profile.combinedHardness() >= 1.65F) {
            return 1.08F + intensity * 0.16F;
        }
        return 1.38F + intensity * 0.26F;
    }

    public record ImpactProfile(SpinImpactMaterial attacker, SpinImpactMaterial defender,
            float combinedHardness, boolean hardClash, boolean bladeClash) {
    }
}
