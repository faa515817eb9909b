/*
 * Resets spin data when a mob is unloaded from outside, so nothing stale carries over. Active spin
 * states drop to RECOVERY, target, flee and role links are cleared, stored vectors are zeroed, and
 * movement continuity and both cooldown sets are reset.
 */
package com.alrevio.spinmysuperman.spinmob.system;

import com.alrevio.spinmysuperman.spinmob.SpinMobState;
import com.alrevio.spinmysuperman.spinmob.SpinMobTargetRole;
import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;

import net.minecraft.world.phys.Vec3;

public final class SpinMobCarrySanitizer {
    public static void onExternalUnload(SpinMobData data) {
        if (data == null) return;
        SpinMobState state = data.state();
        // NORMAL, RECOVERY and COOLDOWN are left as they are.
        if (state == SpinMobState.ACTIVE || state == SpinMobState.DASH || state == SpinMobState.WINDUP || state == SpinMobState.BOSS_PHASE || state == SpinMobState.STAGGER) data.setState(SpinMobState.RECOVERY);
        data.setTargetId(null); data.setFleeSourceId(null); data.setTargetRole(SpinMobTargetRole.NONE);
        data.setLockedDirection(Vec3.f_82478_); data.setOrbitAnchor(Vec3.f_82478_); data.setLastPosition(Vec3.f_82478_);
        data.markMovementDiscontinuity(); data.clearContactCooldowns(); data.clearHazardCooldowns();
    }

    private SpinMobCarrySanitizer() { }
}
