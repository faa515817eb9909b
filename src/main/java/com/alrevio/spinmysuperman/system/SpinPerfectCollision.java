/*
 * Server-side check that rewards a fast, spinning, nearly head-on hit: if the speed, spin, aim and
 * contact-normal tests pass, it adds energy, lowers balance, extends the snap-turn and maneuver
 * timers, plays an impact effect and sends a heavy-contact event. Two helpers reuse the
 * integrator's turn-scale curve to give a turn-retention percentage and a rough turn radius.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinCoreManager;
import com.alrevio.spinmysuperman.network.SpinNetwork;
import com.alrevio.spinmysuperman.network.packet.S2CSpinEventPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** "Perfect Collision" maneuver — server-side angle and speed check. */
public final class SpinPerfectCollision {

    /**
     * A cosine of 0.82 means the hit must lie within about 35 degrees of the control yaw.
     */
    private static final float ANGLE_COS = 0.82f;
    private static final int COOLDOWN = 28;

    private SpinPerfectCollision() {}

    public static boolean tryTrigger(
            ServerPlayer attacker,
            SpinData data,
            Vec3 relative,
            Vec3 normal,
            double speed
    ) {
        // Needs speed of at least 0.35 and spin of at least 4.
        if (speed < 0.35D || data.angularVelocity() < 4f) return false;

        Vec3 look = VecUtil.horizontalDirection(data.controlYaw());
        Vec3 flatRel = new Vec3(relative.f_82479_, 0D, relative.f_82481_);
        if (flatRel.m_82556_() < 1.0e-4D) return false;
        flatRel = flatRel.m_82541_();
        Vec3 n = VecUtil.safeHorizontal(normal, look);
        double align = flatRel.m_82526_(look);
        double face = flatRel.m_82526_(n);
        // The flattened relative direction must line up with the look and have a dot of 0.35 or
        // more with the flattened normal.
        if (align < ANGLE_COS || face < 0.35D) return false;

        data.addEnergy(18f);
        data.addBalance(-0.08f);
        // Math.max keeps any longer timer already running.
        data.setSnapTurnTicks(Math.max(data.snapTurnTicks(), 6));
        data.setManeuverCooldown(Math.max(data.maneuverCooldown(), COOLDOWN));

        SpinCoreDefinition def = SpinCoreManager.INSTANCE.get(data.coreId());
        SpinEffectEmitter.impact(attacker, attacker, n, 1f, def, true);
        SpinNetwork.event(attacker, new S2CSpinEventPacket(
                S2CSpinEventPacket.Type.HEAVY_CONTACT,
                attacker.m_19879_(),
                attacker.m_20185_(), attacker.m_20186_(), attacker.m_20189_(),
                (float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_,
                1f, def.primaryColor()));
        return true;
    }

    public static float turnRetentionPercent(double horizontalSpeed, double maxSpeed, float grip) {
        return Mth.m_14036_(SpinMovementMath.highSpeedTurnScale(horizontalSpeed, maxSpeed, grip), 0f, 1f) * 100f;
    }

    public static float estimatedTurnRadius(double horizontalSpeed, float turnRetention01) {
        // Radius is speed / (0.35 * retention), with retention floored at 0.08; speed 1 at
        // retention 0.5 gives about 5.71. Speeds under 0.05 return 0.
        if (horizontalSpeed < 0.05D) return 0f;
        float retain = Math.max(0.08f, turnRetention01);
        return (float) (horizontalSpeed / (retain * 0.35D));
    }
}
