/*
 * Stores one mob's spin state, including its state machine, spin physics values, targeting, fight
 * decision and per-entity hit cooldowns, and persists part of it to NBT. State changes go through
 * setState, which startWindup, activate and startCooldown all call after storing their
 * minimum-enforced durations. tickTimers is meant to run once per tick and counts down the short
 * cooldowns and both hit maps. save and load cover only the persistent fields, so sync, hurt,
 * dash, pulse, last-position, discontinuity and hit-map values are not written to NBT.
 */
package com.alrevio.spinmysuperman.spinmob.capability;

import com.alrevio.spinmysuperman.spinmob.SpinMobPrototype;
import com.alrevio.spinmysuperman.spinmob.SpinMobState;
import com.alrevio.spinmysuperman.spinmob.SpinMobTargetRole;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public final class SpinMobData
{
    private boolean initialized;
    private boolean eligible;
    private boolean forced;
    private boolean clockwise = true;
    private SpinMobPrototype prototype = SpinMobPrototype.HAMMER_DISK;
    private SpinMobState state = SpinMobState.NORMAL;

    private float angularVelocity;
    private float balance;
    private float visualAngle;

    private int stateTicks;
    private int windupTicks;
    private int activeTicks;
    private int cooldownTicks;
    private int phase;
    private long phaseStartGameTime;
    private int syncTicker;
    private int recentHurtTicks;
    private int dashCooldown;
    private int pulseCooldown;
    private float cameraShake;

    private UUID targetId;
    private UUID fleeSourceId;
    private SpinMobTargetRole targetRole = SpinMobTargetRole.NONE;
    private Vec3 lockedDirection = Vec3.f_82478_;
    private Vec3 homePosition = Vec3.f_82478_;
    private Vec3 orbitAnchor = Vec3.f_82478_;
    private boolean fightDecisionValid;
    private boolean fightSpinVariant;
    private int outOfCombatTicks;
    private Vec3 lastPosition = Vec3.f_82478_;
    private boolean movementDiscontinuity;

    /**
     * Maps an entity UUID to the ticks left before this mob may contact-hit that entity again; an
     * entity is absent once its cooldown has run out.
     */
    private final Map<UUID, Integer> contactCooldowns = new HashMap<>();
    /**
     * Kept separate from contactCooldowns so hazard hits and contact hits on the same entity are
     * limited independently.
     */
    private final Map<UUID, Integer> hazardCooldowns = new HashMap<>();

    /**
     * Vectors are split into X/Y/Z double keys, and enums are stored by name so that load can
     * match them again with valueOf.
     */
    public CompoundTag save()
    {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("Initialized", initialized);
        tag.m_128379_("Eligible", eligible);
        tag.m_128379_("Forced", forced);
        tag.m_128379_("Clockwise", clockwise);
        tag.m_128359_("Prototype", prototype.name());
        tag.m_128359_("State", state.name());
        tag.m_128350_("AngularVelocity", angularVelocity);
        tag.m_128350_("Balance", balance);
        tag.m_128350_("VisualAngle", visualAngle);
        tag.m_128405_("StateTicks", stateTicks);
        tag.m_128405_("WindupTicks", windupTicks);
        tag.m_128405_("ActiveTicks", activeTicks);
        tag.m_128405_("CooldownTicks", cooldownTicks);
        tag.m_128405_("Phase", phase);
        tag.m_128356_("PhaseStartGameTime", phaseStartGameTime);
        tag.m_128350_("CameraShake", cameraShake);
        if (targetId != null)
        {
            tag.m_128362_("Target", targetId);
        }
        if (fleeSourceId != null)
        {
            tag.m_128362_("FleeSource", fleeSourceId);
        }
        tag.m_128359_("TargetRole", targetRole.name());
        tag.m_128347_("HomeX", homePosition.f_82479_);
        tag.m_128347_("HomeY", homePosition.f_82480_);
        tag.m_128347_("HomeZ", homePosition.f_82481_);
        tag.m_128347_("AnchorX", orbitAnchor.f_82479_);
        tag.m_128347_("AnchorY", orbitAnchor.f_82480_);
        tag.m_128347_("AnchorZ", orbitAnchor.f_82481_);
        tag.m_128379_("FightDecisionValid", fightDecisionValid);
        tag.m_128379_("FightSpinVariant", fightSpinVariant);
        tag.m_128405_("OutOfCombatTicks", outOfCombatTicks);
        tag.m_128347_("LockedX", lockedDirection.f_82479_);
        tag.m_128347_("LockedY", lockedDirection.f_82480_);
        tag.m_128347_("LockedZ", lockedDirection.f_82481_);
        return tag;
    }

    /**
     * Fields that save does not write keep their current values here. They are not reset, so
     * loading into a reused object leaves its transient timers and hit maps as they were.
     */
    public void load(CompoundTag tag)
    {
        initialized = tag.m_128471_("Initialized");
        eligible = tag.m_128471_("Eligible");
        forced = tag.m_128471_("Forced");
        // A missing key yields true, matching the field default; only an explicit false stored by
        // save turns clockwise off.
        clockwise = !tag.m_128441_("Clockwise") || tag.m_128471_("Clockwise");
        // An absent or unrecognised name makes valueOf throw, so each enum falls back to its
        // default instead of failing the load.
        try
        {
            prototype = SpinMobPrototype.valueOf(tag.m_128461_("Prototype"));
        }
        catch (Exception ignored)
        {
            prototype = SpinMobPrototype.HAMMER_DISK;
        }
        try
        {
            state = SpinMobState.valueOf(tag.m_128461_("State"));
        }
        catch (Exception ignored)
        {
            state = SpinMobState.NORMAL;
        }
        angularVelocity = Math.max(0.0F, tag.m_128457_("AngularVelocity"));
        // This uses the same Mth call with bounds 0 and 1 as setBalance, so loaded balance obeys
        // the same limit as balance set in play.
        balance = Mth.m_14036_(tag.m_128457_("Balance"), 0.0F, 1.0F);
        visualAngle = tag.m_128457_("VisualAngle");
        // Negative stored counters are raised to 0 so the timers never start below zero.
        stateTicks = Math.max(0, tag.m_128451_("StateTicks"));
        windupTicks = Math.max(0, tag.m_128451_("WindupTicks"));
        activeTicks = Math.max(0, tag.m_128451_("ActiveTicks"));
        cooldownTicks = Math.max(0, tag.m_128451_("CooldownTicks"));
        phase = Math.max(0, tag.m_128451_("Phase"));
        phaseStartGameTime = Math.max(0L, tag.m_128454_("PhaseStartGameTime"));
        cameraShake = Math.max(0.0F, tag.m_128457_("CameraShake"));
        // A UUID is read only when the key holds one; otherwise the target is cleared to null
        // rather than kept from before.
        targetId = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
        fleeSourceId = tag.m_128403_("FleeSource") ? tag.m_128342_("FleeSource") : null;
        try
        {
            targetRole = SpinMobTargetRole.valueOf(tag.m_128461_("TargetRole"));
        }
        catch (Exception ignored)
        {
            targetRole = SpinMobTargetRole.NONE;
        }
        homePosition = new Vec3(tag.m_128459_("HomeX"), tag.m_128459_("HomeY"), tag.m_128459_("HomeZ"));
        orbitAnchor = new Vec3(tag.m_128459_("AnchorX"), tag.m_128459_("AnchorY"), tag.m_128459_("AnchorZ"));
        fightDecisionValid = tag.m_128471_("FightDecisionValid");
        fightSpinVariant = tag.m_128471_("FightSpinVariant");
        outOfCombatTicks = Math.max(0, tag.m_128451_("OutOfCombatTicks"));
        lockedDirection = new Vec3(tag.m_128459_("LockedX"), tag.m_128459_("LockedY"), tag.m_128459_("LockedZ"));
    }

    /**
     * stateTicks counts up without limit, while windupTicks, activeTicks and cooldownTicks are
     * durations that are not decremented here.
     */
    public void tickTimers()
    {
        stateTicks++;
        if (recentHurtTicks > 0)
        {
            recentHurtTicks--;
        }
        if (dashCooldown > 0)
        {
            dashCooldown--;
        }
        if (pulseCooldown > 0)
        {
            pulseCooldown--;
        }

        // Each entry loses one tick and is removed when it reaches 0. For example, markHit(id, 5)
        // blocks canHit through four calls (4, 3, 2, 1) and the fifth call removes it.
        // Iterator.remove is used because removing from the map inside the loop would break
        // iteration.
        Iterator<Map.Entry<UUID, Integer>> iterator = contactCooldowns.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<UUID, Integer> entry = iterator.next();
            int next = entry.getValue() - 1;
            if (next <= 0)
            {
                iterator.remove();
            }
            else
            {
                entry.setValue(next);
            }
        }
        Iterator<Map.Entry<UUID, Integer>> hazards = hazardCooldowns.entrySet().iterator();
        while (hazards.hasNext())
        {
            Map.Entry<UUID, Integer> entry = hazards.next();
            int next = entry.getValue() - 1;
            if (next <= 0)
            {
                hazards.remove();
            }
            else
            {
                entry.setValue(next);
            }
        }
    }

    /**
     * Setting the current state again keeps stateTicks running, and so does a switch between ACTIVE
     * and DASH, so dashes do not restart the active time; any other change resets it to 0.
     */
    public void setState(SpinMobState next)
    {
        if (state != next && !(state == SpinMobState.ACTIVE && next == SpinMobState.DASH || state == SpinMobState.DASH && next == SpinMobState.ACTIVE))
        {
            stateTicks = 0;
        }
        state = next;
    }

    public void startWindup(int ticks, Vec3 direction)
    {
        // Windup lasts at least 15 ticks, so startWindup(8, dir) stores 15. A null direction
        // becomes the default vector so lockedDirection is never null.
        windupTicks = Math.max(15, ticks);
        lockedDirection = direction == null ? Vec3.f_82478_ : direction;
        // Called after the duration is stored. Entering WINDUP from another state resets
        // stateTicks to 0, while restarting a windup that is already running does not.
        setState(SpinMobState.WINDUP);
    }

    public void activate(int ticks)
    {
        // Lasts at least 20 ticks. Coming from DASH keeps stateTicks running because of the
        // ACTIVE/DASH exemption in setState.
        activeTicks = Math.max(20, ticks);
        setState(SpinMobState.ACTIVE);
    }

    public void startCooldown(int ticks)
    {
        // Cooldown lasts at least 10 ticks and cuts the spin to 45 percent, so an angular velocity
        // of 10.0 drops to 4.5.
        cooldownTicks = Math.max(10, ticks);
        angularVelocity *= 0.45F;
        setState(SpinMobState.COOLDOWN);
    }

    public boolean canHit(UUID id)
    {
        return !contactCooldowns.containsKey(id);
    }

    /**
     * Overwrites any existing entry, so hitting the same entity again restarts its countdown. The
     * minimum of 2 ticks keeps the entity blocked past the next tickTimers call.
     */
    public void markHit(UUID id, int ticks)
    {
        contactCooldowns.put(id, Math.max(2, ticks));
    }

    public boolean canHazardHit(UUID id)
    {
        return !hazardCooldowns.containsKey(id);
    }

    public void markHazardHit(UUID id, int ticks)
    {
        hazardCooldowns.put(id, Math.max(2, ticks));
    }

    public void clearContactCooldowns()
    {
        contactCooldowns.clear();
    }

    public void clearHazardCooldowns()
    {
        hazardCooldowns.clear();
    }

    public boolean initialized()
    {
        return initialized;
    }

    public void setInitialized(boolean initialized)
    {
        this.initialized = initialized;
    }

    public boolean eligible()
    {
        return eligible;
    }

    public void setEligible(boolean eligible)
    {
        this.eligible = eligible;
    }

    public boolean forced()
    {
        return forced;
    }

    public void setForced(boolean forced)
    {
        this.forced = forced;
    }

    public boolean clockwise()
    {
        return clockwise;
    }

    public void setClockwise(boolean clockwise)
    {
        this.clockwise = clockwise;
    }

    public SpinMobPrototype prototype()
    {
        return prototype;
    }

    public void setPrototype(SpinMobPrototype prototype)
    {
        // Null is ignored and the previous prototype is kept, so prototype is never null.
        if (prototype != null)
        {
            this.prototype = prototype;
        }
    }

    public SpinMobState state()
    {
        return state;
    }

    public float angularVelocity()
    {
        return angularVelocity;
    }

    public void setAngularVelocity(float angularVelocity)
    {
        this.angularVelocity = Math.max(0.0F, angularVelocity);
    }

    public float balance()
    {
        return balance;
    }

    public void addBalance(float amount)
    {
        this.balance = Mth.m_14036_(this.balance + amount, 0.0F, 1.0F);
    }

    public void setBalance(float value)
    {
        this.balance = Mth.m_14036_(value, 0.0F, 1.0F);
    }

    public float visualAngle()
    {
        return visualAngle;
    }

    public void setVisualAngle(float visualAngle)
    {
        this.visualAngle = visualAngle;
    }

    public int stateTicks()
    {
        return stateTicks;
    }

    public int windupTicks()
    {
        return windupTicks;
    }

    public int activeTicks()
    {
        return activeTicks;
    }

    public int cooldownTicks()
    {
        return cooldownTicks;
    }

    public int phase()
    {
        return phase;
    }

    /**
     * Unlike the two-argument form, this does not touch phaseStartGameTime.
     */
    public void setPhase(int phase)
    {
        this.phase = Math.max(0, phase);
    }

    /**
     * The start time moves only when the phase number actually changes. For example, setting phase
     * 2 again at game time 500 keeps the earlier start, while a switch from 1 to 2 records 500.
     */
    public void setPhase(int phase, long gameTime)
    {
        int next = Math.max(0, phase);
        if (this.phase != next)
        {
            this.phaseStartGameTime = Math.max(0L, gameTime);
        }
        this.phase = next;
    }

    public long phaseStartGameTime()
    {
        return phaseStartGameTime;
    }

    public void setPhaseStartGameTime(long value)
    {
        this.phaseStartGameTime = Math.max(0L, value);
    }

    public int syncTicker()
    {
        return syncTicker;
    }

    /**
     * Not clamped and not saved, so it restarts at 0 only with a fresh object.
     */
    public void setSyncTicker(int syncTicker)
    {
        this.syncTicker = syncTicker;
    }

    public int recentHurtTicks()
    {
        return recentHurtTicks;
    }

    /**
     * Always restarts the countdown at 40 ticks instead of adding to what remains; tickTimers
     * lowers it to 0.
     */
    public void markHurt()
    {
        recentHurtTicks = 40;
    }

    public int dashCooldown()
    {
        return dashCooldown;
    }

    public void setDashCooldown(int dashCooldown)
    {
        this.dashCooldown = Math.max(0, dashCooldown);
    }

    public int pulseCooldown()
    {
        return pulseCooldown;
    }

    public float cameraShake()
    {
        return cameraShake;
    }

    public void setCameraShake(float cameraShake)
    {
        this.cameraShake = Math.max(0.0F, cameraShake);
    }

    public void setPulseCooldown(int pulseCooldown)
    {
        this.pulseCooldown = Math.max(0, pulseCooldown);
    }

    public UUID targetId()
    {
        return targetId;
    }

    public void setTargetId(UUID targetId)
    {
        this.targetId = targetId;
    }

    public UUID fleeSourceId()
    {
        return fleeSourceId;
    }

    public void setFleeSourceId(UUID fleeSourceId)
    {
        this.fleeSourceId = fleeSourceId;
    }

    public SpinMobTargetRole targetRole()
    {
        return targetRole;
    }

    public void setTargetRole(SpinMobTargetRole targetRole)
    {
        this.targetRole = targetRole == null ? SpinMobTargetRole.NONE : targetRole;
    }

    public Vec3 homePosition()
    {
        return homePosition;
    }

    public void setHomePosition(Vec3 homePosition)
    {
        this.homePosition = homePosition == null ? Vec3.f_82478_ : homePosition;
    }

    public Vec3 orbitAnchor()
    {
        return orbitAnchor;
    }

    public void setOrbitAnchor(Vec3 orbitAnchor)
    {
        this.orbitAnchor = orbitAnchor == null ? Vec3.f_82478_ : orbitAnchor;
    }

    public boolean fightDecisionValid()
    {
        return fightDecisionValid;
    }

    public boolean fightSpinVariant()
    {
        return fightSpinVariant;
    }

    public int outOfCombatTicks()
    {
        return outOfCombatTicks;
    }

    /**
     * The spin variant is rolled once per fight. While in combat, the first call draws a random
     * double and compares it against chance after the Mth call bounds it by 0 and 1; later combat
     * calls keep that result.
     */
    public void updateFightDecision(boolean inCombat, double chance, RandomSource random)
    {
        if (inCombat)
        {
            outOfCombatTicks = 0;
            if (!fightDecisionValid)
            {
                fightDecisionValid = true;
                fightSpinVariant = random.m_188500_() < Mth.m_14008_(chance, 0.0, 1.0);
            }
            return;
        }

        // After 100 consecutive calls outside combat, the decision, target and role are cleared.
        // The counter keeps rising afterwards, so each later out-of-combat call clears them again.
        // Any in-combat call resets the count, so 99 calls out followed by one call in combat
        // keeps the decision.
        outOfCombatTicks++;
        if (outOfCombatTicks >= 100)
        {
            fightDecisionValid = false;
            fightSpinVariant = false;
            targetId = null;
            targetRole = SpinMobTargetRole.NONE;
        }
    }

    public Vec3 lockedDirection()
    {
        return lockedDirection;
    }

    public void setLockedDirection(Vec3 lockedDirection)
    {
        this.lockedDirection = lockedDirection == null ? Vec3.f_82478_ : lockedDirection;
    }

    public Vec3 lastPosition()
    {
        return lastPosition;
    }

    public void setLastPosition(Vec3 lastPosition)
    {
        this.lastPosition = lastPosition == null ? Vec3.f_82478_ : lastPosition;
    }

    public void markMovementDiscontinuity()
    {
        this.movementDiscontinuity = true;
    }

    /**
     * One-shot read: returns true only once after each markMovementDiscontinuity and clears the
     * flag, while hasMovementDiscontinuity checks the flag without clearing it.
     */
    public boolean consumeMovementDiscontinuity()
    {
        if (!movementDiscontinuity)
        {
            return false;
        }
        movementDiscontinuity = false;
        return true;
    }

    public boolean hasMovementDiscontinuity()
    {
        return movementDiscontinuity;
    }
}
