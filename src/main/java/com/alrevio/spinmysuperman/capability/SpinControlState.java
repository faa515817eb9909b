/*
 * Holds the latest control input and turns one-shot presses into latches that last until they are
 * consumed. Each update clamps the axes and angles, ORs the jump, attack and sprint presses into
 * sticky flags, and refreshes short strafe and attack windows. decayActionBuffers counts those
 * windows down, and each consume method reads a latch and clears it. clear resets the input but
 * keeps controlYaw, sequence and lastStrafeSign.
 */
package com.alrevio.spinmysuperman.capability;

import net.minecraft.util.Mth;

public final class SpinControlState {
    private float forward;
    private float strafe;
    private float controlYaw;
    private float controlPitch;
    private boolean boost;
    private boolean sneak;
    private boolean jumpHeld;
    private boolean jumpPressed;
    private boolean attackPressed;
    private boolean sprintPressed;
    private int sequence;
    private int strafeBufferTicks;
    private int attackBufferTicks;
    private int lastStrafeSign;

    public void update(float forward, float strafe, float controlYaw, float controlPitch, boolean boost, boolean sneak,
                       boolean jumpHeld, boolean jumpPressed, boolean attackPressed, boolean sprintPressed, int sequence) {
        this.forward = Mth.m_14036_(forward, -1.0F, 1.0F);
        this.strafe = Mth.m_14036_(strafe, -1.0F, 1.0F);
        // A NaN or infinite yaw or pitch keeps the previous value instead of being stored. A
        // finite pitch is clamped to the range -90 to 90.
        this.controlYaw = Float.isFinite(controlYaw) ? Mth.m_14177_(controlYaw) : this.controlYaw;
        this.controlPitch = Float.isFinite(controlPitch) ? Mth.m_14036_(controlPitch, -90.0F, 90.0F) : this.controlPitch;
        this.boost = boost;
        this.sneak = sneak;
        this.jumpHeld = jumpHeld;
        // Presses are ORed, so a press survives later updates until it is consumed. For example,
        // an update with jump true followed by one with jump false still leaves jumpPressed true.
        this.jumpPressed = this.jumpPressed || jumpPressed;
        this.attackPressed = this.attackPressed || attackPressed;
        this.sprintPressed = this.sprintPressed || sprintPressed;
        this.sequence = sequence;

        // Strafe and attack intents stay buffered for a few ticks after input.
        if (Math.abs(this.strafe) > 0.25F) {
            // A strafe magnitude above 0.25 opens a 5-tick window. Example: strafe 0.5 and then 0
            // means strafeBuffered stays true through four decays and turns false on the fifth.
            // lastStrafeSign keeps the last direction even after input stops.
            this.strafeBufferTicks = 5;
            this.lastStrafeSign = this.strafe > 0.0F ? 1 : -1;
        }
        // This checks the incoming parameter, not the latched field, so only a fresh press
        // restarts the 3-tick attack window.
        if (attackPressed) {
            this.attackBufferTicks = 3;
        }
    }

    /**
     * The short overload passes pitch 0 and false for sneak, attack and sprint. Because presses
     * are ORed, those false values leave any existing attack or sprint latch intact.
     */
    public void update(float forward, float strafe, float controlYaw, boolean boost, boolean jumpHeld, boolean jumpPressed, int sequence) {
        update(forward, strafe, controlYaw, 0.0F, boost, false, jumpHeld, jumpPressed, false, false, sequence);
    }

    public void decayActionBuffers() {
        if (strafeBufferTicks > 0) {
            strafeBufferTicks--;
        }
        if (attackBufferTicks > 0) {
            attackBufferTicks--;
        }
    }

    public boolean consumeJumpPressed() {
        boolean result = jumpPressed;
        jumpPressed = false;
        return result;
    }

    /**
     * Reads the jump latch without clearing it, unlike consumeJumpPressed.
     */
    public boolean peekJumpPressed() {
        return jumpPressed;
    }

    /**
     * Also zeroes the attack window, so attackBuffered turns false right away instead of lingering
     * for up to 3 more decays.
     */
    public boolean consumeAttackPressed() {
        boolean result = attackPressed;
        attackPressed = false;
        attackBufferTicks = 0;
        return result;
    }

    public boolean consumeSprintPressed() {
        boolean result = sprintPressed;
        sprintPressed = false;
        return result;
    }

    public boolean attackPressed() {
        return attackPressed;
    }

    public boolean attackBuffered() {
        return attackPressed || attackBufferTicks > 0;
    }

    public boolean strafeBuffered() {
        return Math.abs(strafe) > 0.25F || strafeBufferTicks > 0;
    }

    public int lastStrafeSign() {
        return lastStrafeSign;
    }

    public float forward() {
        return forward;
    }

    public float strafe() {
        return strafe;
    }

    public float controlYaw() {
        return controlYaw;
    }

    public float controlPitch() {
        return controlPitch;
    }

    public boolean boost() {
        return boost;
    }

    public boolean sneak() {
        return sneak;
    }

    public boolean jumpHeld() {
        return jumpHeld;
    }

    public int sequence() {
        return sequence;
    }

    public void clear() {
        forward = 0.0F;
        strafe = 0.0F;
        boost = false;
        sneak = false;
        jumpHeld = false;
        jumpPressed = false;
        attackPressed = false;
        sprintPressed = false;
        strafeBufferTicks = 0;
        attackBufferTicks = 0;
        controlPitch = 0.0F;
    }
}
