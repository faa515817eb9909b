/*
 * Holds one player's spinning-top profile and the live state of its current spin, and turns the
 * lasting part into NBT and back. save() writes only the profile: core id, direction, tuning,
 * loadout, per-core progress maps and tutorial flags. load() reads that profile, clears all live
 * fields through resetTemporary() and then hands the tag to SpinDataMigrator. A tick loop is
 * expected to call tickTimers() once per tick; it counts down every cooldown, expires hit
 * cooldowns and ends a timed ability. The setters clamp or default their input, so stored values
 * stay in range and null-free.
 */
package com.alrevio.spinmysuperman.capability;

import com.alrevio.spinmysuperman.core.SpinBodyPose;
import com.alrevio.spinmysuperman.core.SpinCombatMode;
import com.alrevio.spinmysuperman.core.SpinContactSurface;
import com.alrevio.spinmysuperman.core.SpinModuleBranch;
import com.alrevio.spinmysuperman.core.runtime.BuiltinAbilityIds;
import com.alrevio.spinmysuperman.core.runtime.BuiltinCoreIds;
import com.alrevio.spinmysuperman.core.runtime.RuntimeStateContainer;
import com.alrevio.spinmysuperman.core.runtime.SpinCoreIds;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;
import com.alrevio.spinmysuperman.loadout.SpinFeelPreset;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class SpinData {
    /**
     * Version written by save(); load() passes a tag's older version to the migrator and then
     * stamps this value.
     */
    public static final int CURRENT_DATA_VERSION = 3;

    /**
     * Version of the tag most recently read; load() overwrites it with CURRENT_DATA_VERSION once
     * migration has run.
     */
    private int dataVersion = CURRENT_DATA_VERSION;

    private SpinState state = SpinState.IDLE;
    private SpinStopReason stopReason = SpinStopReason.NONE;
    private ResourceLocation activeAbilityId = BuiltinAbilityIds.NONE;
    private ResourceLocation endedAbilityId = BuiltinAbilityIds.NONE;
    private final RuntimeStateContainer runtimeState = new RuntimeStateContainer();
    /**
     * Hash of the last runtime sync payload sent; Integer.MIN_VALUE is the sentinel that makes the
     * next runtimeSyncPayload(false) send again.
     */
    private int lastRuntimeSyncHash = Integer.MIN_VALUE;
    private final SpinControlState control = new SpinControlState();
    private ResourceLocation coreId = BuiltinCoreIds.INVALID;
    private float angularVelocity;
    private float energy;
    private float maxEnergy = 800f;
    private float balance;
    private float visualAngle;
    private float controlYaw;
    private boolean clockwise = true;
    private int stateTicks;
    private int launcherGraceTicks;
    private UUID boundLauncherId;
    private ResourceLocation boundLauncherCoreId = BuiltinCoreIds.INVALID;
    private int restartLockTicks;
    private int activeCooldown;
    private int ultimateCooldown;
    private int jumpCooldown;
    private int wallCooldown;
    private int syncTicker;
    private int lastInputSequence;
    /**
     * Server tick of the last accepted control packet; acceptControlPacket uses it to let a
     * same-tick resend carry an unchanged sequence.
     */
    private int lastControlPacketTick = Integer.MIN_VALUE;
    private int lastAbilitySequence;
    private int abilityTicks;
    private float abilityPower;
    private int combo;

    private double lastX;
    private double lastY;
    private double lastZ;
    private float lastBodyYaw;
    private boolean movementDiscontinuity;
    private boolean externalMotionAuthority;
    private net.minecraft.world.phys.Vec3 requestedVelocity = net.minecraft.world.phys.Vec3.f_82478_;
    /**
     * Per-target hit cooldowns in ticks; an entry is removed when tickTimers counts it to zero,
     * and its presence alone blocks canHit.
     */
    private final Map<UUID, Integer> contactCooldowns = new HashMap<>();

    private SpinCombatMode combatMode = SpinCombatMode.STANDARD;
    private SpinBodyPose poseOverride = SpinBodyPose.CORE_DEFAULT;
    private SpinContactSurface contactOverride = SpinContactSurface.CORE_DEFAULT;
    private float shoulderWidth = 1f;
    private float waistWidth = 1f;
    private float hipWidth = 1f;
    private float centerOfMass = 0.5f;
    private float launchBias;
    private float resolvedMaxAngular = 32f;
    private float resolvedMaxSpeed = 0.58f;
    /**
     * The per-core maps below are keyed by coreKey(), the id's string form, with a null id folded
     * into the INVALID id's key.
     */
    private final Map<String, Integer> masteryByCore = new HashMap<>();
    /**
     * Holds SpinModuleBranch ordinals stored as bytes; moduleBranch() clamps them back into the
     * enum's range.
     */
    private final Map<String, Byte> moduleByCore = new HashMap<>();
    private final Map<String, Byte> cosmeticTierByCore = new HashMap<>();
    /**
     * Bitmask of unlocked techniques per core; each bit is set by unlockTechnique.
     */
    private final Map<String, Integer> techniqueUnlocksByCore = new HashMap<>();
    private final Map<String, Integer> clueCountByCore = new HashMap<>();
    private final Set<String> discoveredCores = new HashSet<>();
    private java.util.UUID collisionRhythmTarget;
    private int collisionRhythmTicks;
    private float collisionRhythmHardness;
    private int collisionRhythmPartOrdinal;
    private int collisionChain;
    private int shardDropCooldown;
    private int airborneTicks;
    private int highSpeedTicks;
    private int iceDriftTicks;
    private int recentWallReboundTicks;
    private int masteryWindowTicks;
    private int highSpeedAwardsInWindow;
    private int techniqueSequenceStage;
    private int techniqueSequenceTicks;
    private int snapTurnTicks;
    private int gripBurstTicks;
    private int maneuverCooldown;
    private int stuckTicks;
    private int unstuckCooldown;
    /**
     * Indexed by SpinEquipmentSlot ordinal; an empty slot is kept as null, and readers turn that
     * into an empty stack or null as they need.
     */
    private final net.minecraft.world.item.ItemStack[] loadout = new net.minecraft.world.item.ItemStack[SpinEquipmentSlot.values().length];
    private boolean loadoutInitialized;
    /**
     * Bit n set means the slot with ordinal n is disabled; setLoadout clears the bit for some
     * stacks.
     */
    private int disabledLoadoutMask;
    /**
     * Null means no preset is chosen, so save() writes no FeelPreset key and load() leaves the
     * field null.
     */
    private SpinFeelPreset feelPreset;
    private boolean seenNewbieTip;
    private int jumpChargeTicks;
    private boolean wasJumpHeld;
    private int landingCooldown;
    private int diveTicks;
    private int diveCooldown;
    private int sideCutTicks;
    private int launchControlPenaltyTicks;
    private int overloadBrakeLockTicks;
    private int rushReadyTicks;
    private int overloadFlightTicks;
    private int overloadProneTicks;
    /**
     * Rises on every setLoadout call, so another component can spot loadout changes by comparing
     * numbers; copyLoadoutFrom does not raise it.
     */
    private int loadoutRevision;
    private int tutorialStep;
    private int controlLockTicks;
    private int getUpProtectionTicks;
    private float loadoutStabilityBonus;
    private float loadoutLateralBias;
    /**
     * Always an immutable list: the setter replaces null with an empty list and copies anything
     * else.
     */
    private java.util.List<String> activeEquipmentAbilities = java.util.List.of();
    /**
     * Five preset rows, each one slot-ordinal wide, filled by saveLoadoutPreset; save() does not
     * write them.
     */
    private final net.minecraft.world.item.ItemStack[][] loadoutPresets = new net.minecraft.world.item.ItemStack[5][SpinEquipmentSlot.values().length];
    private final String[] loadoutPresetNames = new String[5];
    private boolean wasOnGround = true;
    private double lastFallSpeed;
    private double peakFallSpeed;

    /**
     * Builds a new tag holding only the lasting profile; spin state, energy, cooldowns, timers,
     * presets and the active equipment abilities are not written, and load() resets the live
     * fields anyway.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("DataVersion", CURRENT_DATA_VERSION);
        tag.m_128359_("Core", this.coreId.toString());
        tag.m_128379_("Clockwise", this.clockwise);
        tag.m_128359_("CombatMode", this.combatMode.name());
        tag.m_128359_("PoseOverride", this.poseOverride.name());
        tag.m_128359_("ContactOverride", this.contactOverride.name());
        tag.m_128350_("ShoulderWidth", this.shoulderWidth);
        tag.m_128350_("WaistWidth", this.waistWidth);
        tag.m_128350_("HipWidth", this.hipWidth);
        tag.m_128350_("CenterOfMass", this.centerOfMass);
        tag.m_128350_("LaunchBias", this.launchBias);
        tag.m_128379_("LoadoutInitialized", this.loadoutInitialized);
        tag.m_128405_("DisabledLoadoutMask", this.disabledLoadoutMask);
        tag.m_128379_("SeenNewbieTip", this.seenNewbieTip);
        tag.m_128405_("TutorialStep", this.tutorialStep);
        // A null preset is left out rather than written, which load() reads back as null.
        if (this.feelPreset != null) tag.m_128359_("FeelPreset", this.feelPreset.name());
        net.minecraft.nbt.ListTag loadoutTag = new net.minecraft.nbt.ListTag();
        // Every slot gets an entry with its name, even an empty one, but only non-empty slots
        // carry an Item compound.
        for (SpinEquipmentSlot slot : SpinEquipmentSlot.values()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Slot", slot.name());
            net.minecraft.world.item.ItemStack stack = loadout(slot);
            if (!stack.m_41619_()) entry.m_128365_("Item", stack.m_41739_(new CompoundTag()));
            loadoutTag.add(entry);
        }
        tag.m_128365_("Loadout", loadoutTag);
        net.minecraft.nbt.ListTag mastery = new net.minecraft.nbt.ListTag();
        // Each map becomes a list of {Id, Value} compounds; techniques use Mask and clues use
        // Count as the value key, so load() must read the same keys.
        masteryByCore.forEach((id, value) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", id);
            entry.m_128405_("Value", value);
            mastery.add(entry);
        });
        tag.m_128365_("Mastery", mastery);
        net.minecraft.nbt.ListTag modules = new net.minecraft.nbt.ListTag();
        moduleByCore.forEach((id, value) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", id);
            entry.m_128344_("Value", value);
            modules.add(entry);
        });
        tag.m_128365_("Modules", modules);
        net.minecraft.nbt.ListTag cosmetics = new net.minecraft.nbt.ListTag();
        cosmeticTierByCore.forEach((id, value) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", id);
            entry.m_128344_("Value", value);
            cosmetics.add(entry);
        });
        tag.m_128365_("Cosmetics", cosmetics);
        net.minecraft.nbt.ListTag techniques = new net.minecraft.nbt.ListTag();
        techniqueUnlocksByCore.forEach((id, value) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", id);
            entry.m_128405_("Mask", value);
            techniques.add(entry);
        });
        tag.m_128365_("TechniqueUnlocks", techniques);
        net.minecraft.nbt.ListTag clues = new net.minecraft.nbt.ListTag();
        clueCountByCore.forEach((id, value) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", id);
            entry.m_128405_("Count", value);
            clues.add(entry);
        });
        tag.m_128365_("CoreClues", clues);
        net.minecraft.nbt.ListTag discovered = new net.minecraft.nbt.ListTag();
        for (String id : discoveredCores) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", id);
            discovered.add(entry);
        }
        tag.m_128365_("DiscoveredCores", discovered);
        return tag;
    }

    /**
     * Restores the profile from a tag made by save() or by an older version, falling back to
     * defaults for missing or bad entries, and then leaves the object idle with all live state
     * cleared.
     */
    public void load(CompoundTag tag) {
        // A tag with no DataVersion key is treated as version 1, so the migrator sees the oldest
        // layout.
        this.dataVersion = tag.m_128441_("DataVersion") ? tag.m_128451_("DataVersion") : 1;
        // Runtime state keys are bootstrapped before anything touches runtimeState, which
        // resetTemporary() does further down.
        com.alrevio.spinmysuperman.core.runtime.BuiltinRuntimeStateKeys.bootstrap();
        // The stored core string is sanitized, so a missing or unknown core still yields a usable
        // id.
        this.coreId = SpinCoreIds.sanitize(tag.m_128461_("Core"));
        // A missing Clockwise key reads as true, matching the field default; only an explicit
        // false stored value gives false.
        this.clockwise = !tag.m_128441_("Clockwise") || tag.m_128471_("Clockwise");
        // valueOf throws on a missing or renamed enum name, and the catch falls back to the
        // default instead of failing the whole load.
        try {
            this.combatMode = SpinCombatMode.valueOf(tag.m_128461_("CombatMode"));
        } catch (Exception ignored) {
            this.combatMode = SpinCombatMode.STANDARD;
        }
        try {
            this.poseOverride = SpinBodyPose.valueOf(tag.m_128461_("PoseOverride"));
        } catch (Exception ignored) {
            this.poseOverride = SpinBodyPose.CORE_DEFAULT;
        }
        try {
            this.contactOverride = SpinContactSurface.valueOf(tag.m_128461_("ContactOverride"));
        } catch (Exception ignored) {
            this.contactOverride = SpinContactSurface.CORE_DEFAULT;
        }
        // These go through the clamping setters, so an out-of-range or non-finite stored width
        // comes back inside 0.7 to 1.4, and the other values inside their own ranges.
        this.setShoulderWidth(tag.m_128441_("ShoulderWidth") ? tag.m_128457_("ShoulderWidth") : 1f);
        this.setWaistWidth(tag.m_128441_("WaistWidth") ? tag.m_128457_("WaistWidth") : 1f);
        this.setHipWidth(tag.m_128441_("HipWidth") ? tag.m_128457_("HipWidth") : 1f);
        this.setCenterOfMass(tag.m_128441_("CenterOfMass") ? tag.m_128457_("CenterOfMass") : 0.5f);
        this.setLaunchBias(tag.m_128441_("LaunchBias") ? tag.m_128457_("LaunchBias") : 0f);
        this.loadoutInitialized = tag.m_128471_("LoadoutInitialized");
        // The mask is read before the loadout loop, and setLoadout in that loop can clear bits
        // again, so the final mask may differ from the stored one.
        this.disabledLoadoutMask = tag.m_128451_("DisabledLoadoutMask");
        this.seenNewbieTip = tag.m_128471_("SeenNewbieTip");
        this.setTutorialStep(tag.m_128451_("TutorialStep"));
        this.feelPreset = null;
        if (tag.m_128441_("FeelPreset")) {
            try { this.feelPreset = SpinFeelPreset.valueOf(tag.m_128461_("FeelPreset")); } catch (Exception ignored) { this.feelPreset = null; }
        }
        // Every slot is nulled first, so a slot missing from the tag ends up empty instead of
        // keeping an earlier item.
        for (int i = 0; i < this.loadout.length; i++) this.loadout[i] = null;
        // 10 is the NBT compound type id; list entries of any other type are not returned, which
        // makes the cast below hold.
        for (net.minecraft.nbt.Tag raw : tag.m_128437_("Loadout", 10)) {
            CompoundTag entry = (CompoundTag) raw;
            SpinEquipmentSlot slot = SpinEquipmentSlot.byName(entry.m_128461_("Slot"));
            // Entries whose slot name no longer matches any slot are skipped.
            if (slot == null) continue;
            net.minecraft.world.item.ItemStack stack = entry.m_128441_("Item") ? net.minecraft.world.item.ItemStack.m_41712_(entry.m_128469_("Item")) : net.minecraft.world.item.ItemStack.f_41583_;
            setLoadout(slot, stack);
        }
        this.masteryByCore.clear();
        for (net.minecraft.nbt.Tag raw : tag.m_128437_("Mastery", 10)) {
            CompoundTag entry = (CompoundTag) raw;
            // Stored mastery is floored at zero; modules and cosmetics below are read as raw
            // bytes, and moduleBranch() clamps those later.
            this.masteryByCore.put(entry.m_128461_("Id"), Math.max(0, entry.m_128451_("Value")));
        }
        this.moduleByCore.clear();
        for (net.minecraft.nbt.Tag raw : tag.m_128437_("Modules", 10)) {
            CompoundTag entry = (CompoundTag) raw;
            moduleByCore.put(entry.m_128461_("Id"), entry.m_128445_("Value"));
        }
        this.cosmeticTierByCore.clear();
        for (net.minecraft.nbt.Tag raw : tag.m_128437_("Cosmetics", 10)) {
            CompoundTag entry = (CompoundTag) raw;
            cosmeticTierByCore.put(entry.m_128461_("Id"), entry.m_128445_("Value"));
        }
        this.techniqueUnlocksByCore.clear();
        for (net.minecraft.nbt.Tag raw : tag.m_128437_("TechniqueUnlocks", 10)) {
            CompoundTag entry = (CompoundTag) raw;
            techniqueUnlocksByCore.put(entry.m_128461_("Id"), Math.max(0, entry.m_128451_("Mask")));
        }
        this.clueCountByCore.clear();
        for (net.minecraft.nbt.Tag raw : tag.m_128437_("CoreClues", 10)) {
            CompoundTag entry = (CompoundTag) raw;
            clueCountByCore.put(entry.m_128461_("Id"), Math.max(0, entry.m_128451_("Count")));
        }
        this.discoveredCores.clear();
        for (net.minecraft.nbt.Tag raw : tag.m_128437_("DiscoveredCores", 10)) discoveredCores.add(((CompoundTag) raw).m_128461_("Id"));
        // Live state is cleared after the profile is read, so a reload always starts idle with
        // zero energy and no active ability.
        this.resetTemporary();
        // Migration runs last and gets the raw tag plus the version that was read, so it can
        // rewrite fields already loaded above.
        SpinDataMigrator.migrate(this, tag, this.dataVersion);
        this.dataVersion = CURRENT_DATA_VERSION;
        // Forces the next runtimeSyncPayload call to send, even if the payload matches what was
        // sent before the load.
        this.lastRuntimeSyncHash = Integer.MIN_VALUE;
    }

    /**
     * NaN and infinite inputs fall back to a chosen value before clamping, so a bad float cannot
     * slip into a stored field.
     */
    private static float finiteOrDefault(float value, float fallback) {
        return Float.isFinite(value) ? value : fallback;
    }

    /**
     * Shared bound for the three body widths: non-finite becomes 1, then the value is clamped to
     * 0.7 to 1.4, so 2.0 is stored as 1.4.
     */
    private static float clampBuild(float value) {
        return Mth.m_14036_(finiteOrDefault(value, 1f), 0.7f, 1.4f);
    }

    /**
     * Run once per game tick: stateTicks grows, each positive countdown falls by one, and a few
     * timers clear linked state on the tick they reach zero.
     */
    public void tickTimers() {
        stateTicks++;
        if (restartLockTicks > 0) restartLockTicks--;
        if (activeCooldown > 0) activeCooldown--;
        if (ultimateCooldown > 0) ultimateCooldown--;
        if (jumpCooldown > 0) jumpCooldown--;
        if (wallCooldown > 0) wallCooldown--;
        if (landingCooldown > 0) landingCooldown--;
        if (controlLockTicks > 0) controlLockTicks--;
        if (diveCooldown > 0) diveCooldown--;
        if (shardDropCooldown > 0) shardDropCooldown--;
        if (recentWallReboundTicks > 0) recentWallReboundTicks--;
        // When the mastery window runs out, the award counter resets, so registerHighSpeedAward
        // counts from zero again in the next window.
        if (masteryWindowTicks > 0 && --masteryWindowTicks == 0) highSpeedAwardsInWindow = 0;
        // An expired technique-sequence timer drops the sequence back to stage 0.
        if (techniqueSequenceTicks > 0 && --techniqueSequenceTicks == 0) techniqueSequenceStage = 0;
        if (snapTurnTicks > 0) snapTurnTicks--;
        if (gripBurstTicks > 0) gripBurstTicks--;
        if (maneuverCooldown > 0) maneuverCooldown--;
        if (unstuckCooldown > 0) unstuckCooldown--;
        if (diveTicks > 0) diveTicks--;
        if (rushReadyTicks > 0) rushReadyTicks--;
        if (overloadFlightTicks > 0) overloadFlightTicks--;
        if (overloadProneTicks > 0) overloadProneTicks--;
        if (sideCutTicks > 0) sideCutTicks--;
        if (launchControlPenaltyTicks > 0) launchControlPenaltyTicks--;
        if (overloadBrakeLockTicks > 0) overloadBrakeLockTicks--;
        if (getUpProtectionTicks > 0) getUpProtectionTicks--;
        // When the rhythm timer hits zero, target and hardness are cleared; the part ordinal is
        // kept until clearCollisionRhythm or resetTemporary.
        if (collisionRhythmTicks > 0 && --collisionRhythmTicks == 0) {
            collisionRhythmTarget = null;
            collisionRhythmHardness = 0f;
        }
        // A timed ability ends through endAbility on the tick its counter hits zero, which records
        // its id for consumeEndedAbilityId; an ability set with 0 ticks is never ended here.
        if (abilityTicks > 0 && --abilityTicks == 0) {
            endAbility();
        }
        // Counts each hit cooldown down by one and removes entries at zero; markHit(id, 3) blocks
        // canHit for three calls to this method, and a value of 0 or less is removed on the next
        // call.
        Iterator<Map.Entry<UUID, Integer>> iterator = contactCooldowns.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            int value = entry.getValue() - 1;
            if (value <= 0) iterator.remove();
            else entry.setValue(value);
        }
    }

    /**
     * stateTicks restarts only on a real state change, so setting the current state again keeps
     * the elapsed count.
     */
    public void setState(SpinState next, SpinStopReason reason) {
        if (this.state != next) {
            this.stateTicks = 0;
        }
        this.state = next;
        // Passing NONE leaves the last stop reason in place; use setStopReason to clear it.
        if (reason != SpinStopReason.NONE) {
            this.stopReason = reason;
        }
    }

    /**
     * Returns the live spin to idle: state, ability, energy, motion request, hit cooldowns,
     * runtime state and most timers. It leaves the core, tuning, progress maps, loadout and the
     * cooldowns such as activeCooldown, ultimateCooldown, jumpCooldown, wallCooldown,
     * restartLockTicks, controlLockTicks and diveCooldown untouched.
     */
    public void resetTemporary() {
        this.state = SpinState.IDLE;
        this.stopReason = SpinStopReason.NONE;
        this.activeAbilityId = BuiltinAbilityIds.NONE;
        this.endedAbilityId = BuiltinAbilityIds.NONE;
        this.angularVelocity = 0f;
        this.energy = 0f;
        this.balance = 0f;
        this.stateTicks = 0;
        this.launcherGraceTicks = 0;
        this.boundLauncherId = null;
        this.boundLauncherCoreId = BuiltinCoreIds.INVALID;
        this.abilityTicks = 0;
        this.abilityPower = 0f;
        this.combo = 0;
        this.requestedVelocity = net.minecraft.world.phys.Vec3.f_82478_;
        this.control.clear();
        this.contactCooldowns.clear();
        // Both the ability-end and stop reset policies are applied, as when an ability ends and
        // then the spin stops.
        this.runtimeState.reset(com.alrevio.spinmysuperman.core.runtime.RuntimeResetPolicy.ON_ABILITY_END);
        this.runtimeState.reset(com.alrevio.spinmysuperman.core.runtime.RuntimeResetPolicy.ON_STOP);
        this.lastRuntimeSyncHash = Integer.MIN_VALUE;
        this.lastInputSequence = 0;
        this.lastAbilitySequence = 0;
        this.collisionRhythmTarget = null;
        this.collisionRhythmTicks = 0;
        this.collisionRhythmHardness = 0f;
        this.collisionRhythmPartOrdinal = 0;
        this.collisionChain = 0;
        this.airborneTicks = 0;
        this.highSpeedTicks = 0;
        this.iceDriftTicks = 0;
        this.recentWallReboundTicks = 0;
        this.techniqueSequenceStage = this.techniqueSequenceTicks = 0;
        this.snapTurnTicks = this.gripBurstTicks = this.maneuverCooldown = 0;
        this.stuckTicks = this.unstuckCooldown = 0;
        this.jumpChargeTicks = 0;
        this.wasJumpHeld = false;
        this.landingCooldown = 0;
        this.diveTicks = 0;
        this.sideCutTicks = 0;
        this.launchControlPenaltyTicks = 0;
        this.overloadBrakeLockTicks = 0;
        this.getUpProtectionTicks = 0;
        this.rushReadyTicks = this.overloadFlightTicks = this.overloadProneTicks = 0;
        this.wasOnGround = true;
        this.peakFallSpeed = 0;
    }

    /**
     * Restores combat mode, pose, contact surface and body shape to defaults by direct assignment;
     * the values are the same defaults the setters and load() use.
     */
    public void resetTuningProfile() {
        this.combatMode = SpinCombatMode.STANDARD;
        this.poseOverride = SpinBodyPose.CORE_DEFAULT;
        this.contactOverride = SpinContactSurface.CORE_DEFAULT;
        this.shoulderWidth = 1f;
        this.waistWidth = 1f;
        this.hipWidth = 1f;
        this.centerOfMass = 0.5f;
        this.launchBias = 0f;
    }

    /**
     * True when the target has no cooldown entry; it stays false until tickTimers removes the
     * entry.
     */
    public boolean canHit(UUID id) {
        return !contactCooldowns.containsKey(id);
    }

    /**
     * Replaces any running cooldown for the target rather than extending it.
     */
    public void markHit(UUID id, int ticks) {
        contactCooldowns.put(id, ticks);
    }

    public SpinState state() {
        return state;
    }

    public SpinStopReason stopReason() {
        return stopReason;
    }

    public void setStopReason(SpinStopReason value) {
        this.stopReason = value == null ? SpinStopReason.NONE : value;
    }

    public ResourceLocation activeAbilityId() {
        return activeAbilityId;
    }

    /**
     * Read-once handoff: returns the id recorded by endAbility and clears it, so a second call
     * returns NONE until another ability ends.
     */
    public ResourceLocation consumeEndedAbilityId() {
        ResourceLocation ended = endedAbilityId;
        endedAbilityId = BuiltinAbilityIds.NONE;
        return ended;
    }

    public SpinControlState control() {
        return control;
    }

    public ResourceLocation coreId() {
        return coreId;
    }

    /**
     * Switching to a different sanitized core drops the active ability and applies the
     * ability-end, stop and core-change runtime resets; setting the same core does nothing.
     */
    public void setCoreId(ResourceLocation coreId) {
        ResourceLocation next = SpinCoreIds.sanitize(coreId);
        if (next.equals(this.coreId)) return;
        activeAbilityId = BuiltinAbilityIds.NONE;
        endedAbilityId = BuiltinAbilityIds.NONE;
        abilityTicks = 0;
        abilityPower = 0f;
        runtimeState.reset(com.alrevio.spinmysuperman.core.runtime.RuntimeResetPolicy.ON_ABILITY_END);
        runtimeState.reset(com.alrevio.spinmysuperman.core.runtime.RuntimeResetPolicy.ON_STOP);
        runtimeState.reset(com.alrevio.spinmysuperman.core.runtime.RuntimeResetPolicy.ON_CORE_CHANGE);
        this.coreId = next;
        // Forces the runtime state of the new core to be sent on the next sync.
        lastRuntimeSyncHash = Integer.MIN_VALUE;
    }

    public float angularVelocity() {
        return angularVelocity;
    }

    public void setAngularVelocity(float value) {
        // Negative input is stored as 0; there is no upper bound here, even though
        // resolvedMaxAngular exists.
        angularVelocity = Math.max(0f, value);
    }

    public float energy() {
        return energy;
    }

    public void setEnergy(float value) {
        // Clamped to 0 through maxEnergy, so addEnergy(-50) on 30 energy leaves 0.
        energy = Mth.m_14036_(value, 0f, maxEnergy);
    }

    public void addEnergy(float value) {
        setEnergy(energy + value);
    }

    public float maxEnergy() {
        return maxEnergy;
    }

    public void setMaxEnergy(float value) {
        // The cap is at least 1, and current energy is cut down to a lowered cap at once, e.g. 600
        // energy with a new cap of 400 leaves 400.
        maxEnergy = Math.max(1f, value);
        energy = Math.min(energy, maxEnergy);
    }

    public float balance() {
        return balance;
    }

    public void setBalance(float value) {
        balance = Mth.m_14036_(value, 0f, 1f);
    }

    public void addBalance(float value) {
        setBalance(balance + value);
    }

    public float visualAngle() {
        return visualAngle;
    }

    public void setVisualAngle(float value) {
        visualAngle = value;
    }

    public float controlYaw() {
        return controlYaw;
    }

    public void setControlYaw(float value) {
        controlYaw = Mth.m_14177_(value);
    }

    public float resolvedMaxAngular() {
        return resolvedMaxAngular;
    }

    public void setResolvedMaxAngular(float value) {
        // Kept at least 1 and 0.05 below, so values other code divides by or scales with never
        // reach zero.
        resolvedMaxAngular = Math.max(1f, value);
    }

    public float resolvedMaxSpeed() {
        return resolvedMaxSpeed;
    }

    public void setResolvedMaxSpeed(float value) {
        resolvedMaxSpeed = Math.max(0.05f, value);
    }

    public boolean clockwise() {
        return clockwise;
    }

    public void setClockwise(boolean value) {
        clockwise = value;
    }

    public int stateTicks() {
        return stateTicks;
    }

    public int launcherGraceTicks() {
        return launcherGraceTicks;
    }

    public UUID boundLauncherId() {
        return boundLauncherId;
    }

    public ResourceLocation boundLauncherCoreId() {
        return boundLauncherCoreId;
    }

    /**
     * A null core is stored as INVALID, matching how isBoundTo treats a null core.
     */
    public void bindLauncher(UUID launcherId, ResourceLocation coreId) {
        boundLauncherId = launcherId;
        boundLauncherCoreId = coreId == null ? BuiltinCoreIds.INVALID : coreId;
    }

    /**
     * Matches only when a launcher is bound and both the id and core match, with null cores on
     * either side seen as INVALID.
     */
    public boolean isBoundTo(UUID launcherId, ResourceLocation coreId) {
        return boundLauncherId != null && boundLauncherId.equals(launcherId)
                && boundLauncherCoreId.equals(coreId == null ? BuiltinCoreIds.INVALID : coreId);
    }

    public void setLauncherGraceTicks(int value) {
        launcherGraceTicks = Math.max(0, value);
    }

    public int restartLockTicks() {
        return restartLockTicks;
    }

    public void setRestartLockTicks(int value) {
        restartLockTicks = Math.max(0, value);
    }

    public int activeCooldown() {
        return activeCooldown;
    }

    public void setActiveCooldown(int value) {
        activeCooldown = Math.max(0, value);
    }

    public int ultimateCooldown() {
        return ultimateCooldown;
    }

    public void setUltimateCooldown(int value) {
        ultimateCooldown = Math.max(0, value);
    }

    public int jumpCooldown() {
        return jumpCooldown;
    }

    public void setJumpCooldown(int value) {
        jumpCooldown = Math.max(0, value);
    }

    public int wallCooldown() {
        return wallCooldown;
    }

    public void setWallCooldown(int value) {
        wallCooldown = Math.max(0, value);
    }

    public int jumpChargeTicks() {
        return jumpChargeTicks;
    }

    public void setJumpChargeTicks(int value) {
        jumpChargeTicks = Math.max(0, value);
    }

    public int landingCooldown() {
        return landingCooldown;
    }

    public void setLandingCooldown(int value) {
        landingCooldown = Math.max(0, value);
    }

    public int controlLockTicks() {
        return controlLockTicks;
    }

    public void setControlLockTicks(int value) {
        controlLockTicks = Math.max(0, value);
    }

    public int diveCooldown() {
        return diveCooldown;
    }

    public void setDiveCooldown(int value) {
        diveCooldown = Math.max(0, value);
    }

    public boolean wasOnGround() {
        return wasOnGround;
    }

    public void setWasOnGround(boolean value) {
        wasOnGround = value;
    }

    public double lastFallSpeed() {
        return lastFallSpeed;
    }

    public void setLastFallSpeed(double value) {
        lastFallSpeed = value;
    }

    public int syncTicker() {
        return syncTicker;
    }

    public void setSyncTicker(int value) {
        syncTicker = value;
    }

    public int lastInputSequence() {
        return lastInputSequence;
    }

    public void setLastInputSequence(int value) {
        lastInputSequence = value;
    }

    public int lastAbilitySequence() {
        return lastAbilitySequence;
    }

    /**
     * Accepts and records the sequence only if it moves forward under isSequenceAdvance; repeats
     * and older numbers are rejected.
     */
    public boolean acceptInputSequence(int sequence) {
        if (!isSequenceAdvance(lastInputSequence, sequence)) return false;
        lastInputSequence = sequence;
        return true;
    }

    /**
     * A second packet in the tick already accepted may repeat the last sequence or move it on; a
     * packet from a new tick must move forward and then becomes the tick on record.
     */
    public boolean acceptControlPacket(int serverTick, int sequence) {
        if (lastControlPacketTick == serverTick) {
            if (sequence == lastInputSequence || isSequenceAdvance(lastInputSequence, sequence)) {
                lastInputSequence = sequence;
                return true;
            }
            return false;
        }
        if (!acceptInputSequence(sequence)) return false;
        lastControlPacketTick = serverTick;
        return true;
    }

    public boolean acceptAbilitySequence(int sequence) {
        if (!isSequenceAdvance(lastAbilitySequence, sequence)) return false;
        lastAbilitySequence = sequence;
        return true;
    }

    /**
     * Forward means larger, or a wrap near the int limit: last = MAX_VALUE - 5 and next = 3 counts
     * as forward, but last = 100 and next = 50 does not.
     */
    private static boolean isSequenceAdvance(int last, int next) {
        if (next == last) return false;
        if (next > last) return true;
        return last > Integer.MAX_VALUE - 1024 && next < 1024;
    }

    public int abilityTicks() {
        return abilityTicks;
    }

    public float abilityPower() {
        return abilityPower;
    }

    /**
     * Null becomes NONE, negative ticks become 0 and a non-finite power becomes 0.
     */
    public void setAbility(ResourceLocation abilityId, int ticks, float power) {
        ResourceLocation next = abilityId == null ? BuiltinAbilityIds.NONE : abilityId;
        // Runtime state of the old ability is reset only when the id changes, so refreshing the
        // same ability keeps its runtime values.
        if (!next.equals(activeAbilityId)) runtimeState.reset(com.alrevio.spinmysuperman.core.runtime.RuntimeResetPolicy.ON_ABILITY_END);
        this.activeAbilityId = next;
        this.abilityTicks = Math.max(0, ticks);
        this.abilityPower = Float.isFinite(power) ? power : 0;
        // Setting 0 ticks also resets the ability runtime state, but the id stays active and
        // tickTimers will not end it.
        if (abilityTicks == 0) runtimeState.reset(com.alrevio.spinmysuperman.core.runtime.RuntimeResetPolicy.ON_ABILITY_END);
    }

    /**
     * Only a real ability is recorded for consumeEndedAbilityId; ending while already at NONE
     * leaves any pending ended id as it was.
     */
    public void endAbility() {
        if (!BuiltinAbilityIds.NONE.equals(activeAbilityId)) endedAbilityId = activeAbilityId;
        activeAbilityId = BuiltinAbilityIds.NONE;
        abilityTicks = 0;
        abilityPower = 0;
        runtimeState.reset(com.alrevio.spinmysuperman.core.runtime.RuntimeResetPolicy.ON_ABILITY_END);
    }

    public int combo() {
        return combo;
    }

    public void setCombo(int value) {
        combo = Math.max(0, value);
    }

    public com.alrevio.spinmysuperman.core.runtime.RuntimeStateContainer runtimeState() {
        return runtimeState;
    }

    /**
     * Sends the synced runtime state only when its hash changed since the last send, or when
     * forced; otherwise returns null. Two different payloads with equal hashes would also be
     * skipped.
     */
    public CompoundTag runtimeSyncPayload(boolean force) {
        CompoundTag tag = runtimeState.saveSynced();
        int hash = tag.hashCode();
        if (!force && hash == lastRuntimeSyncHash) return null;
        lastRuntimeSyncHash = hash;
        return tag;
    }

    public int dataVersion() {
        return dataVersion;
    }

    /**
     * Returns a new vector built from the three stored doubles, so changing it does not affect
     * this object.
     */
    public net.minecraft.world.phys.Vec3 lastPosition() {
        return new net.minecraft.world.phys.Vec3(lastX, lastY, lastZ);
    }

    public void setLastPosition(net.minecraft.world.phys.Vec3 value) {
        lastX = value.f_82479_;
        lastY = value.f_82480_;
        lastZ = value.f_82481_;
    }

    public float lastBodyYaw() {
        return lastBodyYaw;
    }

    public void setLastBodyYaw(float value) {
        lastBodyYaw = value;
    }

    public void markMovementDiscontinuity() {
        movementDiscontinuity = true;
    }

    /**
     * Read-once flag: returns true a single time after markMovementDiscontinuity, while
     * hasMovementDiscontinuity peeks without clearing.
     */
    public boolean consumeMovementDiscontinuity() {
        if (!movementDiscontinuity) {
            return false;
        }
        movementDiscontinuity = false;
        return true;
    }

    public boolean hasMovementDiscontinuity() {
        return movementDiscontinuity;
    }

    public boolean externalMotionAuthority() {
        return externalMotionAuthority;
    }

    public void setExternalMotionAuthority(boolean value) {
        externalMotionAuthority = value;
    }

    public net.minecraft.world.phys.Vec3 requestedVelocity() {
        return requestedVelocity;
    }

    /**
     * Null is replaced by the default zero vector, so requestedVelocity() never returns null.
     */
    public void setRequestedVelocity(net.minecraft.world.phys.Vec3 value) {
        requestedVelocity = value == null ? net.minecraft.world.phys.Vec3.f_82478_ : value;
    }

    public SpinCombatMode combatMode() {
        return combatMode;
    }

    public void setCombatMode(SpinCombatMode value) {
        combatMode = value == null ? SpinCombatMode.STANDARD : value;
    }

    public SpinBodyPose poseOverride() {
        return poseOverride;
    }

    public void setPoseOverride(SpinBodyPose value) {
        poseOverride = value == null ? SpinBodyPose.CORE_DEFAULT : value;
    }

    public SpinContactSurface contactOverride() {
        return contactOverride;
    }

    public void setContactOverride(SpinContactSurface value) {
        contactOverride = value == null ? SpinContactSurface.CORE_DEFAULT : value;
    }

    public float shoulderWidth() {
        return shoulderWidth;
    }

    public void setShoulderWidth(float value) {
        shoulderWidth = clampBuild(value);
    }

    public float waistWidth() {
        return waistWidth;
    }

    public void setWaistWidth(float value) {
        waistWidth = clampBuild(value);
    }

    public float hipWidth() {
        return hipWidth;
    }

    public void setHipWidth(float value) {
        hipWidth = clampBuild(value);
    }

    public float centerOfMass() {
        return centerOfMass;
    }

    public void setCenterOfMass(float value) {
        // Non-finite becomes 0.5, then clamped to 0.2 to 0.8.
        centerOfMass = Mth.m_14036_(finiteOrDefault(value, 0.5f), 0.2f, 0.8f);
    }

    public float launchBias() {
        return launchBias;
    }

    public void setLaunchBias(float value) {
        // Non-finite becomes 0, then clamped to -0.3 to 0.3.
        launchBias = Mth.m_14036_(finiteOrDefault(value, 0f), -0.3f, 0.3f);
    }

    /**
     * Turns an id into the string used as a key by every per-core map; null shares the INVALID
     * id's entry.
     */
    private static String coreKey(ResourceLocation id) {
        return (id == null ? BuiltinCoreIds.INVALID : id).toString();
    }

    public int mastery(ResourceLocation id) {
        return masteryByCore.getOrDefault(coreKey(id), 0);
    }

    /**
     * Adds mastery, floored at 0, and raises the selected cosmetic tier to the newly unlocked
     * tier; it never lowers a selection.
     */
    public int addMastery(ResourceLocation id, int amount) {
        String key = coreKey(id);
        int value = Math.max(0, masteryByCore.getOrDefault(key, 0) + amount);
        masteryByCore.put(key, value);
        // Thresholds 30, 100 and 240 give tiers 1, 2 and 3: going from 25 to 35 unlocks tier 1, so
        // a stored selection of 0 becomes 1.
        int unlocked = value >= 240 ? 3 : value >= 100 ? 2 : value >= 30 ? 1 : 0;
        byte selected = cosmeticTierByCore.getOrDefault(key, (byte) 0);
        if (selected < unlocked) cosmeticTierByCore.put(key, (byte) unlocked);
        return value;
    }

    public int unlockedCosmeticTier(ResourceLocation id) {
        int xp = mastery(id);
        return xp >= 240 ? 3 : xp >= 100 ? 2 : xp >= 30 ? 1 : 0;
    }

    /**
     * The stored choice is capped by the current unlock level, so a stored 3 with 50 mastery reads
     * as 1.
     */
    public int selectedCosmeticTier(ResourceLocation id) {
        return Math.min(unlockedCosmeticTier(id), cosmeticTierByCore.getOrDefault(coreKey(id), (byte) 0));
    }

    public void setSelectedCosmeticTier(ResourceLocation id, int tier) {
        // Clamped to 0 through the unlocked tier before being stored, so asking for tier 3 at 120
        // mastery stores 2.
        cosmeticTierByCore.put(coreKey(id), (byte) Mth.m_14045_(tier, 0, unlockedCosmeticTier(id)));
    }

    /**
     * A missing entry means ordinal 0, and stored bytes outside the enum range, negative ones
     * included, are clamped to the first or last branch.
     */
    public SpinModuleBranch moduleBranch(ResourceLocation id) {
        int ordinal = moduleByCore.getOrDefault(coreKey(id), (byte) 0);
        SpinModuleBranch[] values = SpinModuleBranch.values();
        return values[Math.max(0, Math.min(values.length - 1, ordinal))];
    }

    public void setModuleBranch(ResourceLocation id, SpinModuleBranch branch) {
        moduleByCore.put(coreKey(id), (byte) (branch == null ? 0 : branch.ordinal()));
    }

    public boolean hasDiscoveredCore(ResourceLocation id) {
        return discoveredCores.contains(coreKey(id));
    }

    public boolean discoverCore(ResourceLocation id) {
        // Returns true only the first time a core is added.
        return discoveredCores.add(coreKey(id));
    }

    public Set<String> discoveredCores() {
        // Returns an unmodifiable copy, so callers cannot change the discovered set through it.
        return Set.copyOf(discoveredCores);
    }

    public java.util.UUID collisionRhythmTarget() {
        return collisionRhythmTarget;
    }

    public int collisionRhythmTicks() {
        return collisionRhythmTicks;
    }

    public float collisionRhythmHardness() {
        return collisionRhythmHardness;
    }

    /**
     * While a rhythm is active, ticks and hardness only grow and the target is replaced: 5 ticks
     * at 0.8 followed by a call with 3 and 0.5 keeps 5 and 0.8 for the new target.
     */
    public void startCollisionRhythm(java.util.UUID target, int ticks, float hardness, int partOrdinal) {
        collisionRhythmTarget = target;
        collisionRhythmTicks = Math.max(collisionRhythmTicks, ticks);
        collisionRhythmHardness = Math.max(collisionRhythmHardness, hardness);
        collisionRhythmPartOrdinal = Math.max(0, partOrdinal);
    }

    public int collisionRhythmPartOrdinal() {
        return collisionRhythmPartOrdinal;
    }

    public void clearCollisionRhythm() {
        collisionRhythmTarget = null;
        collisionRhythmTicks = 0;
        collisionRhythmHardness = 0;
        collisionRhythmPartOrdinal = 0;
    }

    public int collisionChain() {
        return collisionChain;
    }

    public void setCollisionChain(int value) {
        // Chain length is clamped to 0 through 12.
        collisionChain = Mth.m_14045_(value, 0, 12);
    }

    public int shardDropCooldown() {
        return shardDropCooldown;
    }

    public void setShardDropCooldown(int value) {
        shardDropCooldown = Math.max(0, value);
    }

    public int airborneTicks() {
        return airborneTicks;
    }

    public void setAirborneTicks(int value) {
        airborneTicks = Math.max(0, value);
    }

    public int highSpeedTicks() {
        return highSpeedTicks;
    }

    public void setHighSpeedTicks(int value) {
        highSpeedTicks = Math.max(0, value);
    }

    public int iceDriftTicks() {
        return iceDriftTicks;
    }

    public void setIceDriftTicks(int value) {
        iceDriftTicks = Math.max(0, value);
    }

    public int recentWallReboundTicks() {
        return recentWallReboundTicks;
    }

    public void setRecentWallReboundTicks(int value) {
        recentWallReboundTicks = Math.max(0, value);
    }

    public int snapTurnTicks() {
        return snapTurnTicks;
    }

    public void setSnapTurnTicks(int value) {
        snapTurnTicks = Math.max(0, value);
    }

    public int gripBurstTicks() {
        return gripBurstTicks;
    }

    public void setGripBurstTicks(int value) {
        gripBurstTicks = Math.max(0, value);
    }

    public int maneuverCooldown() {
        return maneuverCooldown;
    }

    public void setManeuverCooldown(int value) {
        maneuverCooldown = Math.max(0, value);
    }

    public int stuckTicks() {
        return stuckTicks;
    }

    public void setStuckTicks(int value) {
        stuckTicks = Math.max(0, value);
    }

    public int unstuckCooldown() {
        return unstuckCooldown;
    }

    public void setUnstuckCooldown(int value) {
        unstuckCooldown = Math.max(0, value);
    }

    public int masteryWindowTicks() {
        return masteryWindowTicks;
    }

    public int highSpeedAwardsInWindow() {
        return highSpeedAwardsInWindow;
    }

    /**
     * Starts a 1200-tick window if none is running, then returns the number of awards already
     * given in it and counts this one; the first call in a window returns 0.
     */
    public int registerHighSpeedAward() {
        if (masteryWindowTicks <= 0) {
            masteryWindowTicks = 1200;
            highSpeedAwardsInWindow = 0;
        }
        return highSpeedAwardsInWindow++;
    }

    /**
     * Takes one award back from the window count, never going below 0.
     */
    public void refreshHighSpeedDiminishing() {
        highSpeedAwardsInWindow = Math.max(0, highSpeedAwardsInWindow - 1);
    }

    public int techniqueMask(ResourceLocation id) {
        return techniqueUnlocksByCore.getOrDefault(coreKey(id), 0);
    }

    /**
     * Returns false and changes nothing if any bit of the given mask is already set; otherwise
     * adds the bits and returns true.
     */
    public boolean unlockTechnique(ResourceLocation id, int bit) {
        String key = coreKey(id);
        int mask = techniqueUnlocksByCore.getOrDefault(key, 0);
        if ((mask & bit) != 0) return false;
        techniqueUnlocksByCore.put(key, mask | bit);
        return true;
    }

    public int clueCount(ResourceLocation id) {
        return clueCountByCore.getOrDefault(coreKey(id), 0);
    }

    public int addClue(ResourceLocation id, int amount) {
        String key = coreKey(id);
        // The count is floored at 0, so a negative amount larger than the count stores 0 and does
        // not remove the entry.
        int value = Math.max(0, clueCountByCore.getOrDefault(key, 0) + amount);
        clueCountByCore.put(key, value);
        return value;
    }

    public void clearClues(ResourceLocation id) {
        clueCountByCore.remove(coreKey(id));
    }

    public int techniqueSequenceStage() {
        return techniqueSequenceStage;
    }

    public int techniqueSequenceTicks() {
        return techniqueSequenceTicks;
    }

    public void setTechniqueSequence(int stage, int ticks) {
        techniqueSequenceStage = Math.max(0, stage);
        techniqueSequenceTicks = Math.max(0, ticks);
    }

    public void clearTechniqueSequence() {
        techniqueSequenceStage = 0;
        techniqueSequenceTicks = 0;
    }

    /**
     * Never returns null: an empty or null slot comes back as the shared empty stack.
     */
    public net.minecraft.world.item.ItemStack loadout(SpinEquipmentSlot slot) {
        net.minecraft.world.item.ItemStack s = loadoutOrNull(slot);
        return s == null ? net.minecraft.world.item.ItemStack.f_41583_ : s;
    }

    /**
     * Returns null for a null slot or an empty one, so a null check alone tells callers whether
     * the slot holds an item.
     */
    public net.minecraft.world.item.ItemStack loadoutOrNull(SpinEquipmentSlot slot) {
        if (slot == null) return null;
        net.minecraft.world.item.ItemStack s = loadout[slot.ordinal()];
        return s == null || s.m_41619_() ? null : s;
    }

    /**
     * Null or empty input clears the slot; anything else is stored as the m_255036_(1) result, and
     * every call raises loadoutRevision.
     */
    public void setLoadout(SpinEquipmentSlot slot, net.minecraft.world.item.ItemStack stack) {
        if (slot == null) return;
        loadout[slot.ordinal()] = stack == null || stack.m_41619_() ? null : stack.m_255036_(1);
        loadoutRevision++;
        // For a non-empty stack whose m_41773_ value is below its m_41776_ value, the slot's
        // disabled bit is cleared.
        if (stack != null && !stack.m_41619_() && stack.m_41773_() < stack.m_41776_()) {
            markSlotDisabled(slot, false);
        }
    }

    /**
     * Builds a full-length array with the empty stack where a slot is empty and an m_41777_ result
     * for the rest.
     */
    public net.minecraft.world.item.ItemStack[] loadoutSnapshot() {
        net.minecraft.world.item.ItemStack[] copy = new net.minecraft.world.item.ItemStack[loadout.length];
        for (int i = 0; i < loadout.length; i++) {
            net.minecraft.world.item.ItemStack s = loadout[i];
            copy[i] = s == null || s.m_41619_() ? net.minecraft.world.item.ItemStack.f_41583_ : s.m_41777_();
        }
        return copy;
    }

    /**
     * Replaces every slot, nulling those past the end of a shorter or null array; it does not
     * change loadoutRevision or the disabled mask.
     */
    public void copyLoadoutFrom(net.minecraft.world.item.ItemStack[] stacks) {
        for (int i = 0; i < loadout.length; i++) {
            net.minecraft.world.item.ItemStack s = stacks != null && i < stacks.length ? stacks[i] : null;
            loadout[i] = s == null || s.m_41619_() ? null : s.m_255036_(1);
        }
    }

    public boolean hasAnyLoadoutItem() {
        for (net.minecraft.world.item.ItemStack s : loadout) if (s != null && !s.m_41619_()) return true;
        return false;
    }

    public boolean loadoutInitialized() { return loadoutInitialized; }
    public void setLoadoutInitialized(boolean value) { loadoutInitialized = value; }
    public void markSlotDisabled(SpinEquipmentSlot slot, boolean disabled) {
        if (slot == null) return;
        // Each slot owns the bit at its ordinal, so ordinal 2 maps to bit value 4.
        int bit = 1 << slot.ordinal();
        if (disabled) disabledLoadoutMask |= bit;
        else disabledLoadoutMask &= ~bit;
    }
    public boolean isSlotDisabled(SpinEquipmentSlot slot) { return slot != null && (disabledLoadoutMask & (1 << slot.ordinal())) != 0; }
    public int disabledLoadoutMask() { return disabledLoadoutMask; }
    public void setDisabledLoadoutMask(int mask) { disabledLoadoutMask = mask; }
    public SpinFeelPreset feelPreset() { return feelPreset; }
    public void setFeelPreset(SpinFeelPreset value) { feelPreset = value; }
    public boolean seenNewbieTip() { return seenNewbieTip; }
    public void setSeenNewbieTip(boolean value) { seenNewbieTip = value; }
    public boolean wasJumpHeld() { return wasJumpHeld; }
    public void setWasJumpHeld(boolean value) { wasJumpHeld = value; }
    public int diveTicks() { return diveTicks; }
    public void setDiveTicks(int value) { diveTicks = Math.max(0, value); }
    public int sideCutTicks() { return sideCutTicks; }
    public void setSideCutTicks(int value) { sideCutTicks = Math.max(0, value); }
    public int launchControlPenaltyTicks() { return launchControlPenaltyTicks; }
    public void setLaunchControlPenaltyTicks(int value) { launchControlPenaltyTicks = Math.max(0, value); }
    public int overloadBrakeLockTicks() { return overloadBrakeLockTicks; }
    public void setOverloadBrakeLockTicks(int value) { overloadBrakeLockTicks = Math.max(0, value); }
    public int rushReadyTicks() { return rushReadyTicks; }
    public void setRushReadyTicks(int value) { rushReadyTicks = Math.max(0, value); }
    public int overloadFlightTicks() { return overloadFlightTicks; }
    public void setOverloadFlightTicks(int value) { overloadFlightTicks = Math.max(0, value); }
    public int overloadProneTicks() { return overloadProneTicks; }
    public void setOverloadProneTicks(int value) { overloadProneTicks = Math.max(0, value); }
    public int loadoutRevision() { return loadoutRevision; }

    public int tutorialStep() { return tutorialStep; }
    public void setTutorialStep(int value) { tutorialStep = Math.max(0, value); }
    /**
     * Only ever moves the step forward: a call with a smaller step than the current one is
     * ignored.
     */
    public void advanceTutorialStep(int minStep) { if (tutorialStep < minStep) tutorialStep = minStep; }
    public int getUpProtectionTicks() { return getUpProtectionTicks; }
    public void setGetUpProtectionTicks(int value) { getUpProtectionTicks = Math.max(0, value); }
    public float loadoutStabilityBonus() { return loadoutStabilityBonus; }
    /**
     * Bonus is clamped to 0 through 0.45, and the lateral bias below to -0.35 through 0.35.
     */
    public void setLoadoutStabilityBonus(float value) { loadoutStabilityBonus = Mth.m_14036_(value, 0f, 0.45f); }
    public float loadoutLateralBias() { return loadoutLateralBias; }
    public void setLoadoutLateralBias(float value) { loadoutLateralBias = Mth.m_14036_(value, -0.35f, 0.35f); }

    public java.util.List<String> activeEquipmentAbilities() { return activeEquipmentAbilities; }
    public void setActiveEquipmentAbilities(java.util.List<String> value) { activeEquipmentAbilities = value == null ? java.util.List.of() : java.util.List.copyOf(value); }
    public boolean hasEquipmentAbility(String id) { return id != null && activeEquipmentAbilities.contains(id); }
    /**
     * Out-of-range indices are ignored; otherwise the name and the current slots are written into
     * that preset row, replacing what it held.
     */
    public void saveLoadoutPreset(int index, String name) {
        if (index < 0 || index >= loadoutPresets.length) return;
        loadoutPresetNames[index] = name;
        for (int i = 0; i < loadout.length; i++) {
            net.minecraft.world.item.ItemStack s = loadout[i];
            loadoutPresets[index][i] = s == null || s.m_41619_() ? null : s.m_255036_(1);
        }
    }
    public boolean loadLoadoutPreset(int index) { return false; }
    /**
     * Returns null for an index outside 0 to 4 or a preset with no items; otherwise a full-length
     * array with the empty stack in unused slots.
     */
    public net.minecraft.world.item.ItemStack[] presetSnapshot(int index) {
        if (index < 0 || index >= loadoutPresets.length) return null;
        net.minecraft.world.item.ItemStack[] s = loadoutPresets[index];
        if (s == null) return null;
        boolean any = false;
        net.minecraft.world.item.ItemStack[] copy = new net.minecraft.world.item.ItemStack[loadout.length];
        for (int i = 0; i < loadout.length; i++) {
            net.minecraft.world.item.ItemStack v = s[i];
            if (v != null && !v.m_41619_()) { copy[i] = v.m_255036_(1); any = true; }
            else copy[i] = net.minecraft.world.item.ItemStack.f_41583_;
        }
        return any ? copy : null;
    }
    /**
     * Returns an empty name instead of null for an out-of-range index or a preset never saved.
     */
    public String loadoutPresetName(int index) { return index < 0 || index >= loadoutPresetNames.length || loadoutPresetNames[index] == null ? "" : loadoutPresetNames[index]; }
    public double peakFallSpeed() { return peakFallSpeed; }
    /**
     * Negative input is stored as 0.
     */
    public void setPeakFallSpeed(double value) { peakFallSpeed = Math.max(0, value); }
}
