/*
 * Registers the spin mod's command tree under the root "spinmysuperman", with "spin" as a
 * redirecting alias, and implements each command as a static handler that returns its command
 * result. Player commands start or stop a spin and edit the executing player's tuning, debug
 * values, loadout and tutorial state. Catalog commands list, validate and inspect cores, give
 * cores or clues to a target, and run balance reports. Core ids come from a greedy string argument
 * and pass through parseCoreId, and for catalog commands also through requireCore. Player state is
 * read and written through SpinDataAccess. Tuning and direction edits are then pushed with
 * SpinNetwork.sync, while the energy, rps and mastery debug edits are not.
 */
package com.alrevio.spinmysuperman.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.capability.SpinStopReason;
import com.alrevio.spinmysuperman.core.SpinBodyPose;
import com.alrevio.spinmysuperman.core.SpinCombatMode;
import com.alrevio.spinmysuperman.core.SpinContactSurface;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinCoreManager;
import com.alrevio.spinmysuperman.core.runtime.SpinStat;
import com.alrevio.spinmysuperman.core.runtime.SpinStatModifier;
import com.alrevio.spinmysuperman.core.runtime.balance.SpinBalanceScenario;
import com.alrevio.spinmysuperman.core.runtime.balance.SpinScenarioEvaluator;
import com.alrevio.spinmysuperman.item.SpinCoreClueItem;
import com.alrevio.spinmysuperman.item.SpinCoreItem;
import com.alrevio.spinmysuperman.item.SpinLauncherItem;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;
import com.alrevio.spinmysuperman.loadout.SpinFeelPreset;
import com.alrevio.spinmysuperman.loadout.SpinLoadoutService;
import com.alrevio.spinmysuperman.network.SpinNetwork;
import com.alrevio.spinmysuperman.registry.ModItems;
import com.alrevio.spinmysuperman.system.SpinBodyPart;
import com.alrevio.spinmysuperman.system.SpinController;
import com.alrevio.spinmysuperman.system.SpinCoreLogic;
import com.alrevio.spinmysuperman.system.SpinEffectEmitter;
import com.alrevio.spinmysuperman.system.SpinImpactMaterial;
import com.alrevio.spinmysuperman.system.SpinProgressionSystem;
import com.alrevio.spinmysuperman.system.SpinSurfacePhysics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class SpinCommands {
    /**
     * Every branch is attached to root before the single dispatcher registration, so the alias
     * registered afterwards redirects to a node that already has all its children. Both names
     * therefore reach the same subcommands. The alias carries its own copy of the requirement
     * predicate with argument 2, because the redirect alone would not apply the root's requirement
     * to it.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("spinmysuperman").requires(source -> source.m_6761_(2));
        root.then(Commands.m_82127_("start").executes(ctx -> start(ctx.getSource().m_81375_())));
        root.then(Commands.m_82127_("stop").executes(ctx -> stop(ctx.getSource().m_81375_())));
        root.then(Commands.m_82127_("status").executes(ctx -> status(ctx.getSource().m_81375_())));
        // Only a lower bound of 0 is enforced for energy. The handler writes the value as given
        // and does not compare it with max energy.
        root.then(Commands.m_82127_("energy").then(Commands.m_82129_("value", FloatArgumentType.floatArg(0)).executes(ctx -> energy(ctx.getSource().m_81375_(), FloatArgumentType.getFloat(ctx, "value")))));
        LiteralArgumentBuilder<CommandSourceStack> coreTools = Commands.m_82127_("core");
        coreTools.then(Commands.m_82127_("list").executes(ctx -> coreList(ctx.getSource())));
        coreTools.then(Commands.m_82127_("validate").executes(ctx -> coreValidate(ctx.getSource())));
        // Inspect, give and clue all end with the greedy core id argument, which consumes the rest
        // of the input. That is why the player argument of give and clue must come before the id.
        coreTools.then(Commands.m_82127_("inspect").then(coreIdArgument().executes(ctx -> coreInspect(ctx.getSource(), StringArgumentType.getString(ctx, "id")))));
        coreTools.then(Commands.m_82127_("give").then(Commands.m_82129_("player", EntityArgument.m_91466_()).then(coreIdArgument().executes(ctx -> coreGive(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"), StringArgumentType.getString(ctx, "id"))))));
        coreTools.then(Commands.m_82127_("clue").then(Commands.m_82129_("player", EntityArgument.m_91466_()).then(coreIdArgument().executes(ctx -> coreClue(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"), StringArgumentType.getString(ctx, "id"))))));
        // An id typed directly after "core", with no literal, runs the install handler core().
        // When the word matches a sibling literal such as list or validate, Brigadier takes the
        // literal instead of this argument.
        coreTools.then(coreIdArgument().executes(ctx -> core(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "id"))));
        root.then(coreTools);

        root.then(Commands.m_82127_("balance").then(Commands.m_82127_("report").then(coreIdArgument().executes(ctx -> balanceReport(ctx.getSource(), StringArgumentType.getString(ctx, "id"))))));

        LiteralArgumentBuilder<CommandSourceStack> tune = Commands.m_82127_("tune");
        tune.then(Commands.m_82127_("reset").executes(ctx -> tuneReset(ctx.getSource().m_81375_())));
        // Mode, pose and contact suggest lowercase enum names, but any single word is accepted.
        // Each enum's fromString decides how the word maps, including words that match no
        // suggestion.
        tune.then(Commands.m_82127_("mode").then(Commands.m_82129_("mode", StringArgumentType.word()).suggests((ctx, builder) -> SharedSuggestionProvider.m_82981_(enumNames(SpinCombatMode.values()), builder)).executes(ctx -> tuneMode(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "mode")))));
        tune.then(Commands.m_82127_("pose").then(Commands.m_82129_("pose", StringArgumentType.word()).suggests((ctx, builder) -> SharedSuggestionProvider.m_82981_(enumNames(SpinBodyPose.values()), builder)).executes(ctx -> tunePose(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "pose")))));
        tune.then(Commands.m_82127_("contact").then(Commands.m_82129_("surface", StringArgumentType.word()).suggests((ctx, builder) -> SharedSuggestionProvider.m_82981_(enumNames(SpinContactSurface.values()), builder)).executes(ctx -> tuneContact(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "surface")))));
        // Brigadier rejects values outside these bounds before tuneBuild runs, so tuneBuild
        // applies no clamping itself. The bounds are 0.7 to 1.4 for shoulder, waist and hip, 0.2
        // to 0.8 for center, and -0.3 to 0.3 for launchBias.
        tune.then(Commands.m_82127_("build")
            .then(Commands.m_82129_("shoulder", FloatArgumentType.floatArg(0.7F, 1.4F)).then(Commands.m_82129_("waist", FloatArgumentType.floatArg(0.7F, 1.4F)).then(Commands.m_82129_("hip", FloatArgumentType.floatArg(0.7F, 1.4F)).then(Commands.m_82129_("center", FloatArgumentType.floatArg(0.2F, 0.8F)).then(Commands.m_82129_("launchBias", FloatArgumentType.floatArg(-0.3F, 0.3F)).executes(ctx -> tuneBuild(ctx.getSource().m_81375_(), FloatArgumentType.getFloat(ctx, "shoulder"), FloatArgumentType.getFloat(ctx, "waist"), FloatArgumentType.getFloat(ctx, "hip"), FloatArgumentType.getFloat(ctx, "center"), FloatArgumentType.getFloat(ctx, "launchBias")))))))));
        root.then(tune);

        LiteralArgumentBuilder<CommandSourceStack> debug = Commands.m_82127_("debug");
        debug.then(Commands.m_82127_("report").executes(ctx -> debugReport(ctx.getSource().m_81375_())));
        debug.then(Commands.m_82127_("rps").then(Commands.m_82129_("value", FloatArgumentType.floatArg(0.0F, 48.0F)).executes(ctx -> debugRps(ctx.getSource().m_81375_(), FloatArgumentType.getFloat(ctx, "value")))));
        // Suggestions come from PARTICLE_STYLES, but the word argument accepts anything.
        // debugEffect maps any unlisted word to style 0.
        debug.then(Commands.m_82127_("effect").then(Commands.m_82129_("style", StringArgumentType.word()).suggests((ctx, builder) -> SharedSuggestionProvider.m_82981_(java.util.Arrays.stream(PARTICLE_STYLES), builder)).executes(ctx -> debugEffect(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "style")))));
        debug.then(Commands.m_82127_("collision").executes(ctx -> debugCollision(ctx.getSource().m_81375_())));
        debug.then(Commands.m_82127_("progression").executes(ctx -> debugProgression(ctx.getSource().m_81375_())));
        // The float is rounded to the nearest int before debugMastery runs, so 12.5 becomes 13 and
        // 12.4 becomes 12.
        debug.then(Commands.m_82127_("mastery").then(Commands.m_82129_("value", FloatArgumentType.floatArg(0, 10000.0F)).executes(ctx -> debugMastery(ctx.getSource().m_81375_(), Math.round(FloatArgumentType.getFloat(ctx, "value"))))));
        // Unlike the core id argument, unlock is checked by debugUnlock only for presence in
        // all(), not for validity.
        debug.then(Commands.m_82127_("unlock").then(Commands.m_82129_("id", StringArgumentType.greedyString()).suggests((ctx, builder) -> SharedSuggestionProvider.m_82926_(SpinCoreManager.INSTANCE.all().keySet(), builder)).executes(ctx -> debugUnlock(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "id")))));
        debug.then(Commands.m_82127_("clockwise").executes(ctx -> debugDirection(ctx.getSource().m_81375_(), true)));
        debug.then(Commands.m_82127_("counterclockwise").executes(ctx -> debugDirection(ctx.getSource().m_81375_(), false)));
        root.then(debug);

        LiteralArgumentBuilder<CommandSourceStack> loadout = Commands.m_82127_("loadout");
        // Always reports success, whatever openMenu does.
        loadout.then(Commands.m_82127_("open").executes(ctx -> { SpinLoadoutService.openMenu(ctx.getSource().m_81375_()); return 1; }));
        loadout.then(Commands.m_82127_("list").executes(ctx -> listLoadout(ctx.getSource().m_81375_())));
        // Equip and unequip suggest the enum names unchanged, in upper case, unlike the lowercase
        // tune suggestions. SpinEquipmentSlot.byName decides whether other spellings match.
        loadout.then(Commands.m_82127_("unequip").then(Commands.m_82129_("slot", StringArgumentType.word()).suggests((c,b) -> SharedSuggestionProvider.m_82981_(java.util.Arrays.stream(SpinEquipmentSlot.values()).map(SpinEquipmentSlot::name), b)).executes(ctx -> unequipSlot(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "slot")))));
        loadout.then(Commands.m_82127_("equip").then(Commands.m_82129_("slot", StringArgumentType.word()).suggests((c,b) -> SharedSuggestionProvider.m_82981_(java.util.Arrays.stream(SpinEquipmentSlot.values()).map(SpinEquipmentSlot::name), b)).executes(ctx -> equipHeld(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "slot")))));
        loadout.then(Commands.m_82127_("preset").then(Commands.m_82129_("name", StringArgumentType.word()).suggests((c,b) -> SharedSuggestionProvider.m_82981_(java.util.Arrays.stream(SpinFeelPreset.values()).map(SpinFeelPreset::name), b)).executes(ctx -> setPreset(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "name")))));
        // Bank indices are limited to 0 through 4. Save and load return 1 only when
        // SpinLoadoutBank reports true, and return 0 when the player has no spin data.
        loadout.then(Commands.m_82127_("bank").then(Commands.m_82127_("save").then(Commands.m_82129_("index", IntegerArgumentType.integer(0,4)).then(Commands.m_82129_("name", StringArgumentType.greedyString()).executes(ctx -> { var p = ctx.getSource().m_81375_(); return SpinDataAccess.get(p).map(d -> com.alrevio.spinmysuperman.loadout.SpinLoadoutBank.saveCurrent(p, d, IntegerArgumentType.getInteger(ctx, "index"), StringArgumentType.getString(ctx, "name")) ? 1 : 0).orElse(0); })))).then(Commands.m_82127_("load").then(Commands.m_82129_("index", IntegerArgumentType.integer(0,4)).executes(ctx -> { var p = ctx.getSource().m_81375_(); return SpinDataAccess.get(p).map(d -> com.alrevio.spinmysuperman.loadout.SpinLoadoutBank.loadPreset(p, d, IntegerArgumentType.getInteger(ctx, "index")) ? 1 : 0).orElse(0); }))));
        root.then(loadout);
        LiteralArgumentBuilder<CommandSourceStack> tutorial = Commands.m_82127_("tutorial");
        // Both toggles send the HUD flag to the player's client and then confirm with a translated
        // message. The client packet, not server data, carries the state.
        tutorial.then(Commands.m_82127_("hud").then(Commands.m_82127_("on").executes(ctx -> { var p = ctx.getSource().m_81375_(); SpinNetwork.sendTutorialHudToggle(p, true); ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237115_("message.spinmysuperman.tutorial_hud_on"), true); return 1; })).then(Commands.m_82127_("off").executes(ctx -> { var p = ctx.getSource().m_81375_(); SpinNetwork.sendTutorialHudToggle(p, false); ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237115_("message.spinmysuperman.tutorial_hud_off"), true); return 1; })));
        // A null result from SpinTutorialDummy.spawn is reported as an error to the source and
        // returns 0, so the success message appears only when a dummy was returned.
        tutorial.then(Commands.m_82127_("dummy").executes(ctx -> { var p = ctx.getSource().m_81375_(); var s = com.alrevio.spinmysuperman.system.SpinTutorialDummy.spawn(p); if (s == null) { ctx.getSource().m_81352_(net.minecraft.network.chat.Component.m_237113_("Failed to spawn tutorial dummy")); return 0; } ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237115_("message.spinmysuperman.tutorial_dummy_spawned"), true); return 1; }));
        // Reset clears the newbie-tip flag and sets the tutorial step to 0 on the server data. It
        // then sends a server step 0 packet so the client's tutorial view restarts in step with
        // the data.
        tutorial.then(Commands.m_82127_("reset").executes(ctx -> { var p = ctx.getSource().m_81375_(); return SpinDataAccess.get(p).map(d -> { d.setSeenNewbieTip(false); d.setTutorialStep(0); com.alrevio.spinmysuperman.network.SpinNetwork.sendTutorial(p, com.alrevio.spinmysuperman.network.packet.S2CTutorialEventPacket.serverStep(0)); ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237115_("message.spinmysuperman.tutorial_reset"), true); return 1; }).orElse(0); }));
        root.then(tutorial);

        // The node returned here is the redirect target for the alias below, so the alias must be
        // registered after this call.
        var main = dispatcher.register(root);
        dispatcher.register(Commands.m_82127_("spin").requires(source -> source.m_6761_(2)).redirect(main));
    }

    /**
     * Only the effect suggestions read this array. debugEffect keeps its own name-to-index switch
     * from wind=0 to glitch=9, so adding a style means editing both places.
     */
    private static final String[] PARTICLE_STYLES = {"wind","ring","dust","spark","shard","frost","water","shadow","blade","glitch"};
    /**
     * Builds a fresh argument node on each call, because every parent (inspect, give, clue, the
     * bare core branch, balance report) needs its own child node. Suggestions list every key in
     * the catalog's all() map, including ids that requireCore may later reject.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> coreIdArgument() {
        return Commands.m_82129_("id", StringArgumentType.greedyString())
                .suggests((ctx, builder) -> SharedSuggestionProvider.m_82926_(
                        SpinCoreManager.INSTANCE.all().keySet(), builder));
    }

    /**
     * Input containing a colon is parsed as a full namespaced id. A bare name is placed under the
     * mod's own namespace through SpinMySupermanMod.id, so "ring" and "<modnamespace>:ring" name
     * the same core. Callers treat a null result as an unknown core.
     */
    private static ResourceLocation parseCoreId(String raw) {
        return raw.indexOf(':') >= 0
                ? ResourceLocation.m_135820_(raw)
                : SpinMySupermanMod.id(raw);
    }

    /**
     * Returns the definition only when the id parses, is present in the manager and is marked
     * valid. In every other case it has already sent the error to the source and returns null, and
     * callers turn that into result 0.
     */
    private static SpinCoreDefinition requireCore(CommandSourceStack source, String raw) {
        var id = parseCoreId(raw);
        SpinCoreDefinition definition = id == null
                ? null
                : SpinCoreManager.INSTANCE.get(id);
        if (definition == null || !definition.valid()) {
            source.m_81352_(Component.m_237113_("Unknown or rejected spin core: " + raw));
            return null;
        }
        return definition;
    }

    /**
     * Sends a header with the catalog hash, version and core count, then the ids in chunks of six
     * per line. For example, 14 cores give lines of 6, 6 and 2 ids. The result is the core count,
     * so an empty catalog returns 0 after sending only the header.
     */
    private static int coreList(CommandSourceStack source) {
        var cores = SpinCoreManager.INSTANCE.orderedDefinitions();
        source.m_288197_(() -> Component.m_237113_("Spin core catalog "
                + SpinCoreManager.INSTANCE.catalogHash() + " v"
                + SpinCoreManager.INSTANCE.catalogVersion() + " ("
                + cores.size() + " cores)"), false);
        int perLine = 6;
        for (int i = 0; i < cores.size(); i += perLine) {
            String line = cores.subList(i, Math.min(cores.size(), i + perLine)).stream()
                    .map(def -> def.id().toString())
                    .collect(Collectors.joining(", "));
            // A new local is captured for each chunk, so each deferred message supplier keeps its
            // own line text.
            source.m_288197_(() -> Component.m_237113_(line), false);
        }
        return cores.size();
    }

    /**
     * Prints four feedback lines: identity and translation key, behavior and ability ids, numeric
     * stats with fixed decimals in Locale.ROOT, and display, module and acquisition data.
     */
    private static int coreInspect(CommandSourceStack source, String raw) {
        SpinCoreDefinition def = requireCore(source, raw);
        if (def == null) return 0;
        source.m_288197_(() -> Component.m_237113_("[Core] " + def.id()
                + " / " + def.translationKey()), false);
        source.m_288197_(() -> Component.m_237113_(" behavior="
                + def.behaviorId()
                + " active=" + def.activeAbilityId()
                + " ultimate=" + def.ultimateAbilityId()), false);
        source.m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
                " stats energy=%.2f drain=%.3f/%.3f mass=%.3f grip=%.3f turn=%.3f damage=%.3f restitution=%.3f",
                def.maxEnergy(), def.cruiseDrain(), def.boostDrain(),
                def.mass(), def.grip(), def.turnRate(),
                def.damage(), def.restitution())), false);
        source.m_288197_(() -> Component.m_237113_(" representative_item="
                + def.display().representativeItem()
                + " modules=" + def.modules().keySet()
                + " starter=" + def.acquisition().starter()), false);
        return 1;
    }

    private static ItemStack createCoreStack(ResourceLocation id) {
        // Prefer legacy item for built-in cores; generic item for all others
        var legacy = ModItems.CORES.get(id);
        // Both conditions must hold. An entry in ModItems.CORES whose id has another namespace
        // still falls through to the generic spin core item stamped with the id.
        if (legacy != null && "spinmysuperman".equals(id.m_135827_())) {
            return new ItemStack(legacy.get());
        }
        return SpinCoreItem.createGeneric(ModItems.SPIN_CORE.get(), id);
    }

    /**
     * Gives only cores that requireCore accepts. Feedback is sent with the broadcast flag set, and
     * the result is 1 whichever path delivers the stack.
     */
    private static int coreGive(CommandSourceStack source, ServerPlayer target, String raw) {
        SpinCoreDefinition def = requireCore(source, raw);
        if (def == null) return 0;
        ItemStack stack = createCoreStack(def.id());
        // When the inventory insert call returns false, the stack is handed to the player's
        // fallback call instead, so the command does not stop at a full inventory.
        if (!target.m_150109_().m_36054_(stack)) target.m_36176_(stack, false);
        source.m_288197_(() -> Component.m_237113_("Gave " + def.id()
                + " to " + target.m_36316_().getName()), true);
        return 1;
    }

    private static int coreClue(CommandSourceStack source, ServerPlayer target, String raw) {
        SpinCoreDefinition def = requireCore(source, raw);
        if (def == null) return 0;
        // Clues reuse the give flow but build their stack with SpinCoreClueItem.create, so a clue
        // can be given for any accepted core.
        ItemStack stack = SpinCoreClueItem.create(def.id());
        if (!target.m_150109_().m_36054_(stack)) target.m_36176_(stack, false);
        source.m_288197_(() -> Component.m_237113_("Gave clue for " + def.id()
                + " to " + target.m_36316_().getName()), true);
        return 1;
    }

    /**
     * Starts from the manager's own validation issues and appends cross-checks for each accepted
     * definition. These cover Forge item and entity registries, blank translation keys, and
     * modifier bounds at core level and for each module branch. With no issues it broadcasts a
     * pass with count and hash and returns 1. Otherwise it sends each issue as a separate error
     * line and returns 0.
     */
    private static int coreValidate(CommandSourceStack source) {
        List<String> issues = new ArrayList<>(SpinCoreManager.INSTANCE.validationIssues());
        for (SpinCoreDefinition def : SpinCoreManager.INSTANCE.orderedDefinitions()) {
            if (!ForgeRegistries.ITEMS.containsKey(def.display().representativeItem())) {
                issues.add(def.id() + ": representative item does not exist: "
                        + def.display().representativeItem());
            }
            // Direct and clue mob sources are checked separately, so one missing entity type can
            // produce two issues that name different source lists.
            for (var mob : def.acquisition().directMobSources()) {
                if (!ForgeRegistries.ENTITY_TYPES.containsKey(mob)) {
                    issues.add(def.id() + ": direct mob source does not exist: " + mob);
                }
            }
            for (var mob : def.acquisition().clueMobSources()) {
                if (!ForgeRegistries.ENTITY_TYPES.containsKey(mob)) {
                    issues.add(def.id() + ": clue mob source does not exist: " + mob);
                }
            }
            if (def.translationKey().isBlank()) {
                issues.add(def.id() + ": translation key is blank");
            }
            if (def.display().shortNameKey().isBlank()) {
                issues.add(def.id() + ": short-name translation key is blank");
            }
            for (SpinStatModifier modifier : def.modifiers()) {
                validateModifier(def.id(), "core", modifier, issues);
            }
            // Module issues use the branch's serialized name as their scope, so a modifier problem
            // inside a module reads differently from one on the core itself.
            def.modules().forEach((branch, module) -> {
                if (module.translationKey().isBlank()) {
                    issues.add(def.id() + ": " + branch.serializedName()
                            + " module translation key is blank");
                }
                if (module.descriptionKey().isBlank()) {
                    issues.add(def.id() + ": " + branch.serializedName()
                            + " module description key is blank");
                }
                for (SpinStatModifier modifier : module.modifiers()) {
                    validateModifier(def.id(), branch.serializedName(), modifier, issues);
                }
            });
        }
        if (issues.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("Core catalog validation passed: "
                    + SpinCoreManager.INSTANCE.orderedDefinitions().size()
                    + " accepted cores, hash "
                    + SpinCoreManager.INSTANCE.catalogHash()), true);
            return 1;
        }
        source.m_81352_(Component.m_237113_("Core catalog validation found "
                + issues.size() + " issue(s):"));
        for (String issue : issues) source.m_81352_(Component.m_237113_(" - " + issue));
        return 0;
    }

    /**
     * The bound depends on the operation: ±8 for multiply operations, ±10000 for add operations,
     * and ±100000 for minimum, maximum and final clamp. For example, MULTIPLY_BASE with 9.5 is
     * reported while ADD_TOTAL with 9.5 passes. NaN or infinite amounts are reported for every
     * operation. Priority and label key are checked independently, so one modifier can add up to
     * three issues.
     */
    private static void validateModifier(ResourceLocation coreId, String scope,
                                         SpinStatModifier modifier, List<String> issues) {
        float amount = modifier.amount();
        // This enum switch expression has no default, so a new operation constant will not compile
        // until it is given a limit here.
        float limit = switch (modifier.operation()) {
            case MULTIPLY_BASE, MULTIPLY_TOTAL -> 8.0F;
            case ADD_BASE, ADD_TOTAL -> 10_000.0F;
            case MINIMUM, MAXIMUM, FINAL_CLAMP -> 100_000.0F;
        };
        if (!Float.isFinite(amount) || Math.abs(amount) > limit) {
            issues.add(coreId + ": " + scope + " modifier " + modifier.source()
                    + " amount " + amount + " exceeds safe "
                    + modifier.operation().name().toLowerCase(Locale.ROOT)
                    + " range ±" + limit);
        }
        if (Math.abs(modifier.priority()) > 100_000) {
            issues.add(coreId + ": " + scope + " modifier " + modifier.source()
                    + " priority " + modifier.priority() + " exceeds ±100000");
        }
        // Both null and blank label keys count as missing.
        if (modifier.labelKey() == null || modifier.labelKey().isBlank()) {
            issues.add(coreId + ": " + scope + " modifier " + modifier.source()
                    + " has no label_key");
        }
    }

    /**
     * Evaluates the core on a new SpinData that is not attached to any player, so the report does
     * not depend on the caller's state. The only inputs are the core id, the standard stone
     * scenario and the derived max energy. Stats the result does not resolve are skipped, and each
     * other stat prints base value, final value and the number of contributing modifiers.
     */
    private static int balanceReport(CommandSourceStack source, String raw) {
        SpinCoreDefinition def = requireCore(source, raw);
        if (def == null) return 0;
        var data = new com.alrevio.spinmysuperman.capability.SpinData();
        data.setCoreId(def.id());
        var scenario = SpinBalanceScenario.standardStone();
        // Max energy is written before evaluate so the evaluator reads the core's capacity on the
        // scenario surface, not whatever the new SpinData starts with.
        data.setMaxEnergy(SpinCoreLogic.maxEnergy(def, data, scenario.surface()));
        var result = SpinScenarioEvaluator.evaluate(def, data, scenario);
        source.m_288197_(() -> Component.m_237113_("[Balance] " + def.id()
                + " scenario=" + result.scenario().id()), false);
        for (SpinStat stat : SpinStat.values()) {
            var resolved = result.stat(stat);
            if (resolved == null) continue;
            source.m_288197_(() -> Component.m_237113_(String.format(
                    Locale.ROOT,
                    " %s: %.4f -> %.4f (%d modifiers)",
                    stat.name().toLowerCase(Locale.ROOT),
                    resolved.baseValue(),
                    resolved.finalValue(),
                    resolved.contributions().size())), false);
        }
        return 1;
    }

    /**
     * Locale.ROOT keeps lowercasing independent of the server locale, so the suggested names match
     * what the fromString parsers receive.
     */
    private static Stream<String> enumNames(Enum<?>[] values) {
        return java.util.Arrays.stream(values).map(v -> v.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Accepts a launcher in either hand. Charging and release happen in one call with the fixed
     * value 30, and beginCharging must run first because releaseLaunch acts on the charge it sets
     * up.
     */
    private static int start(ServerPlayer player) {
        ItemStack launcher = findLauncher(player);
        if (launcher.m_41619_()) {
            player.m_213846_(Component.m_237113_("需要手持超人旋轉發射器。"));
            return 0;
        }
        SpinController.beginCharging(player, launcher);
        SpinController.releaseLaunch(player, launcher, 30);
        return 1;
    }

    /**
     * Returns 1 even when no spin was active. The stop is tagged with the COMMAND reason and
     * passes false as the flag.
     */
    private static int stop(ServerPlayer player) {
        SpinController.forceStop(player, SpinStopReason.COMMAND, false);
        return 1;
    }

    /**
     * Sends nothing when the player has no spin data, but still returns 1.
     */
    private static int status(ServerPlayer player) {
        SpinDataAccess.get(player).ifPresent(data -> player.m_213846_(Component.m_237113_(statusLine(data))));
        return 1;
    }

    /**
     * Shared by status and debugReport. Energy values are rounded to whole numbers and balance is
     * shown as a percentage, so balance 0.734 prints "73%". rps and the five build values use two
     * decimals and appear as S, W, H, C and L inside brackets.
     */
    private static String statusLine(com.alrevio.spinmysuperman.capability.SpinData data) {
        return "state=" + data.state()
            + " core=" + data.coreId()
            + " rps=" + String.format(Locale.ROOT, "%.2f", data.angularVelocity())
            + " energy=" + Math.round(data.energy()) + "/" + Math.round(data.maxEnergy())
            + " balance=" + Math.round(data.balance() * 100.0F) + "%"
            + " mode=" + data.combatMode().serializedName()
            + " pose=" + data.poseOverride().serializedName()
            + " contact=" + data.contactOverride().serializedName()
            + " build=[S" + String.format(Locale.ROOT, "%.2f", data.shoulderWidth())
            + ",W" + String.format(Locale.ROOT, "%.2f", data.waistWidth())
            + ",H" + String.format(Locale.ROOT, "%.2f", data.hipWidth())
            + ",C" + String.format(Locale.ROOT, "%.2f", data.centerOfMass())
            + ",L" + String.format(Locale.ROOT, "%.2f", data.launchBias()) + "]";
    }

    private static int energy(ServerPlayer player, float value) {
        SpinDataAccess.get(player).ifPresent(data -> data.setEnergy(value));
        return 1;
    }

    /**
     * Only a core present and valid in all() is installed. The core is written onto the launcher
     * stack, not onto the player's spin data.
     */
    private static int core(ServerPlayer player, String raw) {
        // Validity is checked with isValid rather than requireCore, so errors go to the player as
        // chat, not to the command source.
        ResourceLocation id = parseCoreId(raw);
        if (id == null || !SpinCoreManager.INSTANCE.isValid(id)) {
            player.m_213846_(Component.m_237113_("未知旋核：" + raw));
            return 0;
        }
        ItemStack launcher = findLauncher(player);
        if (launcher.m_41619_()) {
            player.m_213846_(Component.m_237113_("需要手持超人旋轉發射器。"));
            return 0;
        }
        // Validation comes before the launcher lookup, so an unknown id is reported even when no
        // launcher is held.
        SpinLauncherItem.setCore(launcher, id);
        player.m_213846_(Component.m_237113_("已安裝旋核：" + id));
        return 1;
    }

    /**
     * The confirmation is sent even when the player has no spin data to reset.
     */
    private static int tuneReset(ServerPlayer player) {
        SpinDataAccess.get(player).ifPresent(data -> { data.resetTuningProfile(); SpinNetwork.sync(player, data); });
        player.m_213846_(Component.m_237113_("已重設身法調校。"));
        return 1;
    }

    /**
     * The echoed serialized name shows the mode that fromString actually produced, which may
     * differ from the word typed.
     */
    private static int tuneMode(ServerPlayer player, String raw) {
        SpinCombatMode mode = SpinCombatMode.fromString(raw);
        SpinDataAccess.get(player).ifPresent(data -> { data.setCombatMode(mode); SpinNetwork.sync(player, data); });
        player.m_213846_(Component.m_237113_("已設定戰鬥模式：" + mode.serializedName()));
        return 1;
    }

    private static int tunePose(ServerPlayer player, String raw) {
        SpinBodyPose pose = SpinBodyPose.fromString(raw);
        SpinDataAccess.get(player).ifPresent(data -> { data.setPoseOverride(pose); SpinNetwork.sync(player, data); });
        player.m_213846_(Component.m_237113_("已設定身法姿態：" + pose.serializedName()));
        return 1;
    }

    private static int tuneContact(ServerPlayer player, String raw) {
        SpinContactSurface surface = SpinContactSurface.fromString(raw);
        SpinDataAccess.get(player).ifPresent(data -> { data.setContactOverride(surface); SpinNetwork.sync(player, data); });
        player.m_213846_(Component.m_237113_("已設定主接觸面：" + surface.serializedName()));
        return 1;
    }

    /**
     * All five body values are written first and then sent in one sync, so the client never
     * receives a partly updated build.
     */
    private static int tuneBuild(ServerPlayer player, float shoulder, float waist,
                                 float hip, float center, float launchBias) {
        SpinDataAccess.get(player).ifPresent(data -> {
            data.setShoulderWidth(shoulder);
            data.setWaistWidth(waist);
            data.setHipWidth(hip);
            data.setCenterOfMass(center);
            data.setLaunchBias(launchBias);
            SpinNetwork.sync(player, data);
        });
        player.m_213846_(Component.m_237113_("已更新身體旋轉參數。"));
        return 1;
    }

    /**
     * Prints the status line, then the player's motion, on-ground and collision flags, then the
     * active ability, its tick count and the requested velocity. Nothing is printed without spin
     * data.
     */
    private static int debugReport(ServerPlayer player) {
        SpinDataAccess.get(player).ifPresent(data -> {
            player.m_213846_(Component.m_237113_("[Spin Debug] " + statusLine(data)));
            player.m_213846_(Component.m_237113_("[Spin Debug] delta=" + player.m_20184_()
                + " ground=" + player.m_20096_() + " collision=" + player.f_19862_));
            player.m_213846_(Component.m_237113_("[Spin Debug] active=" + data.activeAbilityId()
                + " ticks=" + data.abilityTicks()
                + " requestedVelocity=" + data.requestedVelocity()));
        });
        return 1;
    }

    /**
     * The clamp repeats the argument's 0 to 48 range. The echo shows the value as typed, not a
     * value read back from data.
     */
    private static int debugRps(ServerPlayer player, float value) {
        SpinDataAccess.get(player).ifPresent(data -> data.setAngularVelocity(Mth.m_14036_(value, 0.0F, 48.0F)));
        player.m_213846_(Component.m_237113_("[Spin Debug] rps=" + value));
        return 1;
    }

    /**
     * Maps the style name to an index from 0 to 9, case-insensitively, and fires a burst in the
     * current core's primary colour. Unknown names fall back to 0, the same as wind.
     */
    private static int debugEffect(ServerPlayer player, String raw) {
        int style = switch (raw.toLowerCase(Locale.ROOT)) {
            case "wind" -> 0;
            case "ring" -> 1;
            case "dust" -> 2;
            case "spark" -> 3;
            case "shard" -> 4;
            case "frost" -> 5;
            case "water" -> 6;
            case "shadow" -> 7;
            case "blade" -> 8;
            case "glitch" -> 9;
            default -> 0;
        };
        SpinDataAccess.get(player).ifPresent(data -> {
            // The colour comes from the definition for the player's current core id, looked up
            // again on each call.
            int color = SpinCoreManager.INSTANCE.get(data.coreId()).primaryColor();
            SpinEffectEmitter.debugBurst(player, style, color);
        });
        return 1;
    }

    /**
     * Samples the surface under the player, then reports the attacker material for five body
     * parts. The feet entry is taken from LEFT_LEG.
     */
    private static int debugCollision(ServerPlayer player) {
        var surface = SpinSurfacePhysics.sample(player);
        player.m_213846_(Component.m_237113_("[Spin Debug] surface=" + surface.kind()
            + " contacts=" + surface.contactCount()
            + " grip=" + String.format(Locale.ROOT, "%.2f", surface.grip())
            + " restitution=" + String.format(Locale.ROOT, "%.2f", surface.restitution())
            + " slope=(" + String.format(Locale.ROOT, "%.3f", surface.slopeX())
            + "," + String.format(Locale.ROOT, "%.3f", surface.slopeZ()) + ")"));
        player.m_213846_(Component.m_237113_("[Spin Debug] armor head="
            + SpinImpactMaterial.attackerMaterial(player, SpinBodyPart.HEAD)
            + " chest=" + SpinImpactMaterial.attackerMaterial(player, SpinBodyPart.TORSO)
            + " legs=" + SpinImpactMaterial.attackerMaterial(player, SpinBodyPart.HIPS)
            + " feet=" + SpinImpactMaterial.attackerMaterial(player, SpinBodyPart.LEFT_LEG)
            + " held=" + SpinImpactMaterial.attackerMaterial(player, SpinBodyPart.HELD_ITEM)));
        return 1;
    }

    /**
     * Every per-core value is read for the player's current core id. Clues are shown against a
     * fixed 3, and the technique mask is printed in hex, so a mask of 10 shows as 0xa.
     */
    private static int debugProgression(ServerPlayer player) {
        SpinDataAccess.get(player).ifPresent(data -> {
            player.m_213846_(Component.m_237113_("[Spin Debug] mastery="
                + data.mastery(data.coreId())
                + " module=" + data.moduleBranch(data.coreId()).serializedName()
                + " cosmetic=" + data.selectedCosmeticTier(data.coreId())
                + "/" + data.unlockedCosmeticTier(data.coreId())
                + " shards=" + SpinProgressionSystem.countShards(player)
                + " clues=" + data.clueCount(data.coreId()) + "/3"
                + " techniqueMask=0x" + Integer.toHexString(data.techniqueMask(data.coreId()))
                + " highSpeedWindow=" + data.highSpeedAwardsInWindow()
                + "@" + data.masteryWindowTicks()
                + " sequence=" + data.techniqueSequenceStage()
                + "@" + data.techniqueSequenceTicks()
                + " discovered=" + data.discoveredCores().size()));
        });
        return 1;
    }

    /**
     * Mastery can only be raised. With current 200, a value of 500 adds 300, while a value of 100
     * leaves mastery unchanged. The message reports mastery as read back after the change.
     */
    private static int debugMastery(ServerPlayer player, int value) {
        SpinDataAccess.get(player).ifPresent(data -> {
            int current = data.mastery(data.coreId());
            if (value > current) {
                data.addMastery(data.coreId(), value - current);
            }
            player.m_213846_(Component.m_237113_("[Spin Debug] mastery="
                + data.mastery(data.coreId())));
        });
        return 1;
    }

    /**
     * Checks presence in all() only, not validity, and fails silently with 0. The last argument of
     * discoverCoreItem is a fixed reason text for the discovery.
     */
    private static int debugUnlock(ServerPlayer player, String raw) {
        ResourceLocation id = parseCoreId(raw);
        if (id == null || !SpinCoreManager.INSTANCE.all().containsKey(id)) return 0;
        SpinProgressionSystem.discoverCoreItem(player, id, "除錯指令");
        return 1;
    }

    /**
     * Writes the direction flag and syncs so the client uses the same spin direction as the
     * server.
     */
    private static int debugDirection(ServerPlayer player, boolean clockwise) {
        SpinDataAccess.get(player).ifPresent(data -> { data.setClockwise(clockwise); SpinNetwork.sync(player, data); });
        player.m_213846_(Component.m_237113_("[Spin Debug] direction="
            + (clockwise ? "clockwise" : "counterclockwise")));
        return 1;
    }

    /**
     * Prints one line per slot in enum order, showing "(empty)" or the stack's name component. A
     * preset line is added only when a preset is set.
     */
    private static int listLoadout(ServerPlayer player) {
        SpinDataAccess.get(player).ifPresent(data -> {
            for (SpinEquipmentSlot slot : SpinEquipmentSlot.values()) {
                var st = data.loadout(slot);
                player.m_213846_(Component.m_237113_(slot.name() + ": " + (st.m_41619_() ? "(empty)" : st.m_41786_().getString())));
            }
            if (data.feelPreset() != null) player.m_213846_(Component.m_237113_("preset=" + data.feelPreset().name()));
        });
        return 1;
    }

    /**
     * An unrecognised slot name returns 0 without any message. Otherwise the result mirrors
     * SpinLoadoutService.unequip.
     */
    private static int unequipSlot(ServerPlayer player, String raw) {
        var slot = SpinEquipmentSlot.byName(raw);
        if (slot == null) return 0;
        return com.alrevio.spinmysuperman.loadout.SpinLoadoutService.unequip(player, slot) ? 1 : 0;
    }

    /**
     * Passes the player's inventory field f_35977_ to equipFromInventory as the inventory index.
     * The result mirrors that call.
     */
    private static int equipHeld(ServerPlayer player, String raw) {
        var slot = SpinEquipmentSlot.byName(raw);
        if (slot == null) return 0;
        int inv = player.m_150109_().f_35977_;
        return com.alrevio.spinmysuperman.loadout.SpinLoadoutService.equipFromInventory(player, slot, inv) ? 1 : 0;
    }

    /**
     * The name is upper-cased before valueOf, so "soft" and "SOFT" resolve the same. Any
     * exception, whether from an unknown name or thrown inside the data update, returns 0. The
     * preset is stored before loadoutProfile recomputes from it, and the loadout sync follows that
     * recomputation.
     */
    private static int setPreset(ServerPlayer player, String raw) {
        try {
            var preset = com.alrevio.spinmysuperman.loadout.SpinFeelPreset.valueOf(raw.toUpperCase(Locale.ROOT));
            SpinDataAccess.get(player).ifPresent(data -> {
                data.setFeelPreset(preset);
                com.alrevio.spinmysuperman.system.SpinCoreLogic.loadoutProfile(player, data);
                SpinNetwork.syncLoadout(player, data);
                player.m_213846_(Component.m_237113_("Feel preset=" + preset.name()));
            });
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The main hand is checked before the off hand, so it wins when both hold a launcher.
     * Otherwise the constant f_41583_ is returned, and callers reject it with their m_41619_
     * check.
     */
    private static ItemStack findLauncher(ServerPlayer player) {
        if (player.m_21205_().m_41720_() instanceof SpinLauncherItem) return player.m_21205_();
        if (player.m_21206_().m_41720_() instanceof SpinLauncherItem) return player.m_21206_();
        return ItemStack.f_41583_;
    }

    /**
     * Only static handlers exist, so construction is blocked.
     */
    private SpinCommands() {
    }
}
