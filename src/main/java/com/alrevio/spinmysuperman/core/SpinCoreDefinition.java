/*
 * Turns one core's JSON object into an immutable set of stats, skill costs, visuals, acquisition
 * rules, stat modifiers and per-branch modules, or supplies a placeholder for a core that can't be
 * loaded. fromJson reads each section with defaults, parses nested lists and modules through the
 * private helpers, builds the object through the single private constructor and then runs
 * validateOrThrow, so any definition it returns has passed the range checks. invalid() builds
 * through the same constructor but skips validation and carries valid=false. The constructor also
 * replaces a null attachment profile or trail profile, orders the tilt range and makes
 * unmodifiable copies of the modifier list and module map.
 */
package com.alrevio.spinmysuperman.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alrevio.spinmysuperman.core.runtime.BuiltinAbilityIds;
import com.alrevio.spinmysuperman.core.runtime.BuiltinBehaviorIds;
import com.alrevio.spinmysuperman.core.runtime.BuiltinCoreIds;
import com.alrevio.spinmysuperman.core.runtime.SpinStatModifier;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

public final class SpinCoreDefinition {
    /**
     * Version written into placeholders from invalid(); fromJson instead takes schema_version from
     * the data and uses 1 when it is absent.
     */
    public static final int CURRENT_SCHEMA_VERSION = 2;

    private final int schemaVersion;
    private final ResourceLocation id;
    private final ResourceLocation behaviorId;
    private final ResourceLocation activeAbilityId;
    private final ResourceLocation ultimateAbilityId;
    private final String translationKey;
    private final String archetype;
    private final SpinCoreDisplay display;
    private final SpinCoreAcquisition acquisition;
    private final SpinAttachmentProfile attachments;
    private final int primaryColor;
    private final int secondaryColor;
    private final float maxEnergy;
    private final float cruiseDrain;
    private final float boostDrain;
    private final float mass;
    private final float grip;
    private final float turnRate;
    private final float damage;
    private final float restitution;
    private final float activeCost;
    private final float ultimateCost;
    private final int activeCooldown;
    private final int ultimateCooldown;
    private final SpinTrailType trailType;
    private final SpinBodyPose bodyPose;
    private final SpinTrailProfile trailProfile;
    private final SpinContactSurface contactSurface;
    private final float tiltMin;
    private final float tiltMax;
    private final List<SpinStatModifier> modifiers;
    private final Map<SpinModuleBranch, SpinCoreModuleDefinition> modules;
    /**
     * True for definitions from fromJson and false for invalid() placeholders, whose other fields
     * hold neutral values rather than data.
     */
    private final boolean valid;

    private SpinCoreDefinition(
            int schemaVersion,
            ResourceLocation id,
            ResourceLocation behaviorId,
            ResourceLocation activeAbilityId,
            ResourceLocation ultimateAbilityId,
            String translationKey,
            String archetype,
            SpinCoreDisplay display,
            SpinCoreAcquisition acquisition,
            SpinAttachmentProfile attachments,
            int primaryColor,
            int secondaryColor,
            float maxEnergy,
            float cruiseDrain,
            float boostDrain,
            float mass,
            float grip,
            float turnRate,
            float damage,
            float restitution,
            float activeCost,
            float ultimateCost,
            int activeCooldown,
            int ultimateCooldown,
            SpinTrailType trailType,
            SpinBodyPose bodyPose,
            SpinContactSurface contactSurface,
            float tiltMin,
            float tiltMax,
            SpinTrailProfile trailProfile,
            List<SpinStatModifier> modifiers,
            Map<SpinModuleBranch, SpinCoreModuleDefinition> modules,
            boolean valid
    ) {
        this.schemaVersion = schemaVersion;
        this.id = id;
        this.behaviorId = behaviorId;
        this.activeAbilityId = activeAbilityId;
        this.ultimateAbilityId = ultimateAbilityId;
        this.translationKey = translationKey;
        this.archetype = archetype;
        this.display = display;
        this.acquisition = acquisition;
        // A null attachment profile becomes the empty profile, so attachments() never returns
        // null.
        this.attachments = attachments == null ? SpinAttachmentProfile.empty() : attachments;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.maxEnergy = maxEnergy;
        this.cruiseDrain = cruiseDrain;
        this.boostDrain = boostDrain;
        this.mass = mass;
        this.grip = grip;
        this.turnRate = turnRate;
        this.damage = damage;
        this.restitution = restitution;
        this.activeCost = activeCost;
        this.ultimateCost = ultimateCost;
        this.activeCooldown = activeCooldown;
        this.ultimateCooldown = ultimateCooldown;
        this.trailType = trailType;
        this.bodyPose = bodyPose;
        this.contactSurface = contactSurface;
        this.tiltMin = tiltMin;
        // Keeps tiltMax at least tiltMin: tilt_min 40 with tilt_max 30 stores 40 for both, giving
        // an empty range instead of an inverted one.
        this.tiltMax = Math.max(tiltMin, tiltMax);
        // A null profile falls back to the default for this trail type, so in that case the
        // profile always matches trailType.
        this.trailProfile = trailProfile == null ? SpinTrailProfile.defaultFor(trailType) : trailProfile;
        // List.copyOf and Map.copyOf make unmodifiable copies, so callers of modifiers() and
        // modules() can't change the definition; both reject null entries, and the copied map's
        // iteration order is not tied to branch order.
        this.modifiers = List.copyOf(modifiers);
        this.modules = Map.copyOf(modules);
        this.valid = valid;
    }

    /**
     * Builds a validated definition for id from its data-file object. Missing visual, display,
     * acquisition, attachments, modifiers and modules sections become empty objects or arrays, so
     * every field under them gets its default. Throws IllegalArgumentException when
     * validateOrThrow rejects a value.
     */
    public static SpinCoreDefinition fromJson(ResourceLocation id, JsonObject json) {
        int schemaVersion = GsonHelper.m_13824_(json, "schema_version", 1);
        // An absent behavior means DATA_ONLY, while a string that doesn't parse as an id maps to
        // INVALID, so behaviorId is never null here.
        ResourceLocation behaviorId = parseId(GsonHelper.m_13851_(json, "behavior", BuiltinBehaviorIds.DATA_ONLY.toString()), BuiltinBehaviorIds.INVALID);

        // Unlike visual and display, stats and skills are read with no empty-object default passed
        // in.
        JsonObject stats = GsonHelper.m_13930_(json, "stats");
        JsonObject skills = GsonHelper.m_13930_(json, "skills");
        JsonObject visual = GsonHelper.m_13841_(json, "visual", new JsonObject());
        JsonObject displayJson = GsonHelper.m_13841_(json, "display", new JsonObject());
        // Colours are hex strings, optionally prefixed with '#', turned into RGB ints by
        // parseColor further down.
        String primaryRaw = GsonHelper.m_13851_(visual, "primary_color", "55DDEE");
        String secondaryRaw = GsonHelper.m_13851_(visual, "secondary_color", "E8FFFF");
        float tiltMin = GsonHelper.m_13820_(visual, "tilt_min", 24.0F);
        float tiltMax = GsonHelper.m_13820_(visual, "tilt_max", 48.0F);
        SpinTrailType trailType = SpinTrailType.fromString(GsonHelper.m_13851_(visual, "trail", "layered_ring"));
        // The trail type is resolved first because both the profile parser and its defaults take
        // it as input.
        SpinTrailProfile trailProfile = SpinTrailProfile.fromJson(visual, trailType);
        // Missing and unparsable ability ids both fall back to NONE.
        ResourceLocation activeAbility = parseId(GsonHelper.m_13851_(skills, "active_ability", BuiltinAbilityIds.NONE.toString()), BuiltinAbilityIds.NONE);
        ResourceLocation ultimateAbility = parseId(GsonHelper.m_13851_(skills, "ultimate_ability", BuiltinAbilityIds.NONE.toString()), BuiltinAbilityIds.NONE);
        // The default short-name key joins core, the id's two parts and short with dots, so an id
        // with parts a and b gives core.a.b.short; the representative item defaults to the
        // barrier.
        SpinCoreDisplay display = new SpinCoreDisplay(
                GsonHelper.m_13824_(displayJson, "order", 1000),
                GsonHelper.m_13851_(displayJson, "short_name_key", "core." + id.m_135827_() + "." + id.m_135815_() + ".short"),
                parseId(GsonHelper.m_13851_(displayJson, "representative_item", "minecraft:barrier"), new ResourceLocation("minecraft", "barrier"))
        );
        SpinCoreAcquisition acquisition = parseAcquisition(GsonHelper.m_13841_(json, "acquisition", new JsonObject()));
        SpinAttachmentProfile attachments = SpinAttachmentProfile.fromJson(GsonHelper.m_13841_(json, "attachments", new JsonObject()));
        // The core's own id is passed as the modifier source, while module modifiers get a derived
        // source (see parseModules).
        List<SpinStatModifier> modifiers = parseModifiers(id, GsonHelper.m_13832_(json, "modifiers", new JsonArray()));
        Map<SpinModuleBranch, SpinCoreModuleDefinition> modules = parseModules(id, GsonHelper.m_13841_(json, "modules", new JsonObject()));

        // The translation key defaults to item. followed by the id's two parts joined by a dot,
        // and the archetype defaults to balance.
        SpinCoreDefinition definition = new SpinCoreDefinition(
                schemaVersion,
                id,
                behaviorId,
                activeAbility,
                ultimateAbility,
                GsonHelper.m_13851_(json, "translation_key", "item." + id.m_135827_() + "." + id.m_135815_()),
                GsonHelper.m_13851_(json, "archetype", "balance"),
                display,
                acquisition,
                attachments,
                parseColor(primaryRaw),
                parseColor(secondaryRaw),
                GsonHelper.m_13820_(stats, "max_energy", 800.0F),
                GsonHelper.m_13820_(stats, "cruise_drain", 1.55F),
                GsonHelper.m_13820_(stats, "boost_drain", 6.5F),
                GsonHelper.m_13820_(stats, "mass", 1.0F),
                GsonHelper.m_13820_(stats, "grip", 1.0F),
                GsonHelper.m_13820_(stats, "turn_rate", 1.0F),
                GsonHelper.m_13820_(stats, "damage", 1.0F),
                GsonHelper.m_13820_(stats, "restitution", 0.5F),
                GsonHelper.m_13820_(skills, "active_cost", 90.0F),
                GsonHelper.m_13820_(skills, "ultimate_cost", 280.0F),
                GsonHelper.m_13824_(skills, "active_cooldown", 140),
                GsonHelper.m_13824_(skills, "ultimate_cooldown", 500),
                trailType,
                SpinBodyPose.fromString(GsonHelper.m_13851_(visual, "body_pose", "single_leg_45deg")),
                SpinContactSurface.fromString(GsonHelper.m_13851_(visual, "contact_surface", "foot")),
                tiltMin,
                tiltMax,
                trailProfile,
                modifiers,
                modules,
                true
        );
        // Validation runs on the built object so its messages can include this.id; if it throws,
        // no definition is returned.
        definition.validateOrThrow();
        return definition;
    }

    /**
     * Checks the numeric ranges and the three ids. max_energy, mass, grip and turn_rate must be
     * above zero; drains, damage, restitution and skill costs may be zero but not negative; NaN
     * and infinities fail every check. Cooldowns are ints and need only be non-negative.
     */
    private void validateOrThrow() {
        requireFinitePositive("max_energy", this.maxEnergy, true);
        requireFinitePositive("cruise_drain", this.cruiseDrain, false);
        requireFinitePositive("boost_drain", this.boostDrain, false);
        requireFinitePositive("mass", this.mass, true);
        requireFinitePositive("grip", this.grip, true);
        requireFinitePositive("turn_rate", this.turnRate, true);
        requireFinitePositive("damage", this.damage, false);
        requireFinitePositive("restitution", this.restitution, false);
        requireFinitePositive("active_cost", this.activeCost, false);
        requireFinitePositive("ultimate_cost", this.ultimateCost, false);
        if (this.activeCooldown < 0 || this.ultimateCooldown < 0) {
            throw new IllegalArgumentException("Cooldowns cannot be negative for " + this.id);
        }
        if (this.behaviorId == null || this.activeAbilityId == null || this.ultimateAbilityId == null) {
            throw new IllegalArgumentException("Behavior/ability IDs cannot be null for " + this.id);
        }
    }

    private void requireFinitePositive(String field, float value, boolean strictlyPositive) {
        // strictlyPositive picks the bound: 0.0 passes for cruise_drain (false) but fails for mass
        // (true). Float.isFinite rejects NaN, which would otherwise pass both comparisons because
        // any comparison with NaN is false.
        if (!Float.isFinite(value) || (strictlyPositive ? value <= 0.0F : value < 0.0F)) {
            throw new IllegalArgumentException("Invalid " + field + "=" + value + " for " + this.id);
        }
    }

    /**
     * Builds a placeholder for a core id that could not be loaded, and a null id is replaced by
     * BuiltinCoreIds.INVALID. It does not go through validateOrThrow, which would reject the zero
     * turn rate used here. It sets valid to false and has no modifiers or modules.
     */
    public static SpinCoreDefinition invalid(ResourceLocation requestedId) {
        ResourceLocation id = requestedId == null ? BuiltinCoreIds.INVALID : requestedId;
        return new SpinCoreDefinition(
                CURRENT_SCHEMA_VERSION,
                id,
                BuiltinBehaviorIds.INVALID,
                BuiltinAbilityIds.NONE,
                BuiltinAbilityIds.NONE,
                "item.spinmysuperman.invalid_core",
                "invalid",
                SpinCoreDisplay.invalid(),
                SpinCoreAcquisition.none(),
                SpinAttachmentProfile.empty(),
                0xFF3355,
                0x1A1A1A,
                1.0F, 0.0F, 0.0F,
                1.0F, 1.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 0, 0,
                SpinTrailType.GLITCH_BAND,
                SpinBodyPose.DOUBLE_LEG_STAND,
                SpinContactSurface.BOTH_FEET,
                0.0F, 0.0F,
                SpinTrailProfile.defaultFor(SpinTrailType.GLITCH_BAND),
                List.of(),
                Map.of(),
                false
        );
    }

    /**
     * Reads the acquisition rules: shard cost defaults to 12, the starter and fishing flags to
     * false, and both mob-source lists to empty.
     */
    private static SpinCoreAcquisition parseAcquisition(JsonObject json) {
        return new SpinCoreAcquisition(
                GsonHelper.m_13824_(json, "alternative_shard_cost", 12),
                GsonHelper.m_13855_(json, "starter", false),
                GsonHelper.m_13855_(json, "fishing", false),
                parseIdList(GsonHelper.m_13832_(json, "direct_mob_sources", new JsonArray())),
                parseIdList(GsonHelper.m_13832_(json, "clue_mob_sources", new JsonArray()))
        );
    }

    /**
     * Converts each element with getAsString and keeps only those that parse as ids; unparsable
     * entries are dropped without error, and duplicates are kept in order. Under Gson, a
     * non-string element such as an object makes getAsString throw.
     */
    private static List<ResourceLocation> parseIdList(JsonArray array) {
        List<ResourceLocation> result = new ArrayList<>();
        for (JsonElement element : array) {
            ResourceLocation parsed = ResourceLocation.m_135820_(element.getAsString());
            if (parsed != null) {
                result.add(parsed);
            }
        }
        return result;
    }

    /**
     * Skips elements that aren't JSON objects, so stray strings or numbers in a modifiers array
     * are ignored; each object is parsed with source passed along.
     */
    private static List<SpinStatModifier> parseModifiers(ResourceLocation source, JsonArray array) {
        List<SpinStatModifier> result = new ArrayList<>();
        for (JsonElement element : array) {
            if (element.isJsonObject()) {
                result.add(SpinStatModifier.fromJson(source, element.getAsJsonObject()));
            }
        }
        return result;
    }

    /**
     * Looks up only the ALPHA and BETA branches, each under its serialized name. Other keys in the
     * object are ignored, and an absent branch is left out of the map, which module() later covers
     * with an empty module.
     */
    private static Map<SpinModuleBranch, SpinCoreModuleDefinition> parseModules(ResourceLocation source, JsonObject json) {
        Map<SpinModuleBranch, SpinCoreModuleDefinition> result = new EnumMap<>(SpinModuleBranch.class);
        for (SpinModuleBranch branch : List.of(SpinModuleBranch.ALPHA, SpinModuleBranch.BETA)) {
            String key = branch.serializedName();
            if (!json.has(key)) {
                continue;
            }
            // Gson's getAsJsonObject throws if the branch value is present but isn't an object.
            JsonObject module = json.getAsJsonObject(key);
            // Module modifiers get their own source id, which keeps the core id's first part and
            // extends its path: a path storm becomes storm/module/ followed by the branch key.
            ResourceLocation moduleSource = new ResourceLocation(source.m_135827_(), source.m_135815_() + "/module/" + key);
            result.put(branch, new SpinCoreModuleDefinition(
                    GsonHelper.m_13851_(module, "translation_key", "module." + source.m_135827_() + "." + source.m_135815_() + "." + key),
                    GsonHelper.m_13851_(module, "description_key", "module." + source.m_135827_() + "." + source.m_135815_() + "." + key + ".description"),
                    parseModifiers(moduleSource, GsonHelper.m_13832_(module, "modifiers", new JsonArray()))
            ));
        }
        return result;
    }

    /**
     * Returns fallback when the raw string doesn't parse as an id, so the result is non-null
     * whenever fallback is non-null.
     */
    private static ResourceLocation parseId(String raw, ResourceLocation fallback) {
        ResourceLocation parsed = ResourceLocation.m_135820_(raw);
        return parsed == null ? fallback : parsed;
    }

    /**
     * Strips one leading '#', parses hex and keeps the low 24 bits, so '#55DDEE' gives 0x55DDEE
     * and '7F55DDEE' also gives 0x55DDEE. Text that isn't hex, or an 8-digit value above 7FFFFFFF
     * that doesn't fit an int, gives white 0xFFFFFF.
     */
    private static int parseColor(String value) {
        String s = value.startsWith("#") ? value.substring(1) : value;
        try {
            return Integer.parseInt(s, 16) & 0xFFFFFF;
        } catch (NumberFormatException ignored) {
            return 0xFFFFFF;
        }
    }

    public int schemaVersion() { return schemaVersion; }
    public ResourceLocation id() { return id; }
    public ResourceLocation behaviorId() { return behaviorId; }
    public ResourceLocation activeAbilityId() { return activeAbilityId; }
    public ResourceLocation ultimateAbilityId() { return ultimateAbilityId; }
    public String translationKey() { return translationKey; }
    public String archetype() { return archetype; }
    public SpinCoreDisplay display() { return display; }
    public SpinCoreAcquisition acquisition() { return acquisition; }
    public SpinAttachmentProfile attachments() { return attachments; }
    public int primaryColor() { return primaryColor; }
    public int secondaryColor() { return secondaryColor; }
    public float maxEnergy() { return maxEnergy; }
    public float cruiseDrain() { return cruiseDrain; }
    public float boostDrain() { return boostDrain; }
    public float mass() { return mass; }
    public float grip() { return grip; }
    public float turnRate() { return turnRate; }
    public float damage() { return damage; }
    public float restitution() { return restitution; }
    public float activeCost() { return activeCost; }
    public float ultimateCost() { return ultimateCost; }
    public int activeCooldown() { return activeCooldown; }
    public int ultimateCooldown() { return ultimateCooldown; }
    public SpinTrailType trailType() { return trailType; }
    public SpinBodyPose bodyPose() { return bodyPose; }
    public SpinTrailProfile trailProfile() { return trailProfile; }
    public SpinContactSurface contactSurface() { return contactSurface; }
    public float tiltMin() { return tiltMin; }
    public float tiltMax() { return tiltMax; }
    public List<SpinStatModifier> modifiers() { return modifiers; }
    /**
     * A branch that is missing yields a new empty module with the none translation key rather than
     * null, whereas modules() lists only the branches present in the data.
     */
    public SpinCoreModuleDefinition module(SpinModuleBranch branch) { return modules.getOrDefault(branch, SpinCoreModuleDefinition.empty("module.spinmysuperman.none")); }
    public Map<SpinModuleBranch, SpinCoreModuleDefinition> modules() { return modules; }
    public boolean valid() { return valid; }
}
