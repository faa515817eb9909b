/*
 * Walks a local tutorial from step 0 to DONE. Each event handler advances only from its own step,
 * so out-of-order events are ignored. tipKey maps the step to a translation key, and on steps 4
 * and 8 it shows a keep-spinning hint until accumulated spin ticks pass their gate. onSpinTick
 * counts those ticks, applyServerStep jumps ahead to match server progress, and only reset ever
 * moves the step backward.
 */
package com.alrevio.spinmysuperman.client;

/**
 * Client-side Getting Started tutorial: tracks the current hint step and the spin-time gates.
 */
public final class ClientTutorialHud {
    private ClientTutorialHud() {}

    // 0 launch, 1 move, 2 collision, 3 jump, 4 keep spinning / boost,
    // 5 brake, 6 side cut, 7 dive, 8 keep spinning / ultimate, 9 loadout, 10 done
    private static int step;
    private static int spinTicks;
    private static boolean midUnlocked;
    private static boolean lateUnlocked;

    /**
     * The step-8 gate is cumulative: 200 + 120 = 320 spin ticks in total, counted from reset
     * rather than from reaching step 8.
     */
    public static final int MID_SPIN_TICKS = 200;
    public static final int LATE_SPIN_TICKS = 120;

    public static final int DONE = 10;

    public static int step() {
        return step;
    }

    public static boolean active() {
        return step < DONE;
    }

    public static String tipKey() {
        return switch (step) {
            case 0 -> "hud.spinmysuperman.tutorial.launch";
            case 1 -> "hud.spinmysuperman.tutorial.move";
            case 2 -> "hud.spinmysuperman.tutorial.collision";
            case 3 -> "hud.spinmysuperman.tutorial.jump";
            case 4 -> spinTicks < MID_SPIN_TICKS && !midUnlocked
                    ? "hud.spinmysuperman.tutorial.keep_spinning"
                    : "hud.spinmysuperman.tutorial.boost";
            case 5 -> "hud.spinmysuperman.tutorial.brake";
            case 6 -> "hud.spinmysuperman.tutorial.side_cut";
            case 7 -> "hud.spinmysuperman.tutorial.dive";
            // At 250 spin ticks, step 4 already shows boost but step 8 still shows keep_spinning
            // until 320 is reached.
            case 8 -> !lateUnlocked && spinTicks < MID_SPIN_TICKS + LATE_SPIN_TICKS
                    ? "hud.spinmysuperman.tutorial.keep_spinning"
                    : "hud.spinmysuperman.tutorial.ultimate";
            case 9 -> "hud.spinmysuperman.tutorial.loadout";
            // DONE and any out-of-range step fall through to the loadout key.
            default -> "hud.spinmysuperman.tutorial.loadout";
        };
    }

    /**
     * Key hints are chosen by key suffix, so renaming a key in tipKey also changes whether hints
     * are shown.
     */
    public static boolean tipNeedsKeys() {
        String key = tipKey();
        return key.endsWith(".move") || key.endsWith(".jump") || key.endsWith(".boost")
                || key.endsWith(".brake") || key.endsWith(".side_cut") || key.endsWith(".ultimate");
    }

    // Local-only gates used for the "keep spinning" hold steps (see tipKey above).
    public static void onSpinTick() {
        // Counting stops once the tutorial is done.
        if (step >= DONE) return;
        spinTicks++;
        if (spinTicks >= MID_SPIN_TICKS) {
            midUnlocked = true;
        }
        if (spinTicks >= MID_SPIN_TICKS + LATE_SPIN_TICKS) {
            lateUnlocked = true;
        }
    }

    public static void onLaunched() {
        if (step < 1) step = 1;
    }

    public static void onMoved() {
        if (step == 1) step = 2;
    }

    public static void onCollision() {
        if (step == 2) step = 3;
    }

    public static void onJumped() {
        if (step == 3) step = 4;
    }

    public static void onBoosted() {
        if (step != 4) return;
        // A boost before 200 spin ticks is ignored and the step stays at 4.
        if (spinTicks < MID_SPIN_TICKS && !midUnlocked) return;
        midUnlocked = true;
        step = 5;
    }

    public static void onBraked() {
        if (step == 5) step = 6;
    }

    public static void onSideCut() {
        if (step == 6) step = 7;
    }

    public static void onDive() {
        if (step == 7) {
            step = 8;
            // Reflects spin time at the moment of the dive; onSpinTick sets it later once 320
            // ticks are reached.
            lateUnlocked = spinTicks >= MID_SPIN_TICKS + LATE_SPIN_TICKS;
        }
    }

    public static void onUltimateHintSeen() {
        if (step == 8 && (lateUnlocked || spinTicks >= MID_SPIN_TICKS + LATE_SPIN_TICKS)) {
            step = 9;
        }
    }

    public static void onLoadoutOpened() {
        // Opening the loadout finishes the tutorial from step 8 onward, so step 9 can be skipped.
        if (step == 9) {
            step = DONE;
        } else if (step >= 8) {
            step = DONE;
        }
    }

    public static void onSnapTurn() {
    }

    public static void onGrip() {
    }

    /** Advances the local hint step when the server-reported step is ahead. */
    public static void applyServerStep(int serverStep) {
        // Server steps map onto local ones with offsets: 2 → 3, 3 → 4, 4 → 6, 5 → 7, 6 → 8, and 7
        // or more → DONE. Local steps already further ahead are kept, and server step 4 skips
        // local steps 4 and 5.
        if (serverStep >= 2 && step < 3) step = Math.max(step, 3);
        if (serverStep >= 3 && step < 4) step = Math.max(step, 4);
        if (serverStep >= 4 && step < 6) step = Math.max(step, 6);
        if (serverStep >= 5 && step < 7) step = Math.max(step, 7);
        if (serverStep >= 6 && step < 8) step = Math.max(step, 8);
        if (serverStep >= 7) step = DONE;
    }

    public static void reset() {
        step = 0;
        spinTicks = 0;
        midUnlocked = false;
        lateUnlocked = false;
    }
}
