/*
 * Repeats the target policy's decision order over precomputed booleans and returns false at the
 * first gate that fails. forceAffect jumps past friendlyBlocked and npcProtected. Both the forced
 * branch and the final line allow everything except TELEPORT when neverTeleport is set. For
 * example, forceAffect true, friendlyBlocked true, kind TELEPORT and neverTeleport false returns
 * true.
 */
package com.alrevio.spinmysuperman.system;

/**
 * Pure decision-order helper for the target policy.
 */
public final class SpinTargetPolicyLogic {
    public static boolean evaluateOrder(boolean basicOk, boolean playersCanHarm, boolean neverAffect,
            boolean forceAffect, boolean friendlyBlocked, boolean npcProtected, SpinEffectKind kind,
            boolean neverTeleport) {
        if (!basicOk) {
            return false;
        }
        if (!playersCanHarm) {
            return false;
        }
        if (neverAffect) {
            return false;
        }
        if (forceAffect) {
            return kind != SpinEffectKind.TELEPORT || !neverTeleport;
        }
        if (friendlyBlocked) {
            return false;
        }
        if (npcProtected) {
            return false;
        }
        return kind != SpinEffectKind.TELEPORT || !neverTeleport;
    }

    private SpinTargetPolicyLogic() {
    }
}
