/*
 * Checks the mod's data-driven parts and public API from outside: datapack cores and equipment,
 * config files, game rules, advancements, and an addon's registrations and events. The nested
 * Addon is built by the host during boot, as a mod would be. It registers a restriction provider,
 * an equipment ability, a behaviour and an ability before the first data load freezes
 * registration. It then listens on the game bus, recording events in seen while tests flip its
 * flags to refuse or cancel. One static HOST serves every test; idle() brings back a known state
 * at the start and in finally blocks. The launch() and charge() helpers script a full launch and a
 * too-short charge.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrevio.spinmysuperman.SpinMySupermanMod;
import com.alrevio.spinmysuperman.advancement.SpinAdvancementSystem;
import com.alrevio.spinmysuperman.api.SpinApi;
import com.alrevio.spinmysuperman.api.SpinCoreRuntimeApi;
import com.alrevio.spinmysuperman.api.SpinEquipmentApi;
import com.alrevio.spinmysuperman.api.SpinRestrictionProvider;
import com.alrevio.spinmysuperman.api.SpinRestrictionRegistry;
import com.alrevio.spinmysuperman.api.SpinRuntimeGuard;
import com.alrevio.spinmysuperman.api.event.CanEnterSpinEvent;
import com.alrevio.spinmysuperman.api.event.SpinAbilityEvent;
import com.alrevio.spinmysuperman.api.event.SpinContactEvent;
import com.alrevio.spinmysuperman.api.event.SpinModeChangeEvent;
import com.alrevio.spinmysuperman.api.event.SpinRuntimeRegistrationFrozenEvent;
import com.alrevio.spinmysuperman.capability.SpinData;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.config.SpinCommonConfig;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.core.SpinCoreManager;
import com.alrevio.spinmysuperman.core.runtime.ability.SpinAbilityRuntimeHandler;
import com.alrevio.spinmysuperman.core.runtime.ability.SpinAbilitySpec;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreBehavior;
import com.alrevio.spinmysuperman.core.runtime.behavior.SpinCoreContext;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;
import com.alrevio.spinmysuperman.spinmob.SpinMobPrototype;
import com.alrevio.spinmysuperman.system.SpinDurabilitySystem;
import com.alrevio.spinmysuperman.system.SpinEffectKind;
import com.alrevio.spinmysuperman.system.SpinGameRules;
import com.alrevio.spinmysuperman.system.SpinLandingImpactSystem;
import com.alrevio.spinmysuperman.system.SpinLaunchMath;
import com.alrevio.spinmysuperman.system.SpinTargetPolicy;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataApiTest {
    /**
     * One host is shared by every test in the class, so each test must clean up what it changes.
     */
    private static final ExampleHost HOST = ExampleHost.boot(ExampleHostTest.CONFIG);
    /**
     * The pack adds addon cores, including two invalid ones, and equipment data; tests add it and
     * always remove it again.
     */
    private static final String PACK = "src/test/resources/dataapi_pack";
    private static final String BLOCKED = "[action bar] message.spinmysuperman.charge_blocked_state";

    /**
     * Another mod, constructed by the host as the loader would, before the first data load: it registers a
     * restriction provider, an equipment ability, a behaviour whose launch hook throws and an ability, and
     * listens on the game bus.
     */
    @Mod("dataapi")
    public static final class Addon implements SpinRestrictionProvider {
        // Its own, not the test's: the host constructs it before the test class is set up.
        static final ResourceLocation WHIRL = new ResourceLocation("dataapi", "whirl");
        static Addon instance;
        /**
         * Records "burst" from the ability, "contact" from contact events and "PREV>NEW" for every
         * mode change, in the order they arrive.
         */
        final List<String> seen = new ArrayList<>();
        int frozenApiVersion;
        /**
         * These four flags are read every time their check or event runs, so tests change them
         * live and reset them in finally.
         */
        boolean refuseEntry;
        boolean cancelEnter;
        boolean cancelAbility;
        boolean cancelContact;
        /**
         * Counts the calls of the equipment ability registered in the constructor.
         */
        int pulses;

        public Addon() {
            instance = this;
            SpinRestrictionRegistry.register(this);
            // Tests expect this to have run after iron boots were equipped with the pack loaded.
            SpinEquipmentApi.registerAbility("dataapi_pulse", (player, data) -> pulses++);
            SpinCoreRuntimeApi.registerBehavior(new SpinCoreBehavior() {
                @Override
                public ResourceLocation id() {
                    return WHIRL;
                }

                @Override
                public void onLaunch(SpinCoreContext context) {
                    // Always throws, so the mod must switch the hook off. The freeze test checks
                    // the launch hook is disabled and the spin still runs.
                    throw new IllegalStateException("addon bug");
                }
            });
            SpinCoreRuntimeApi.registerAbility(new SpinAbilitySpec(new ResourceLocation("dataapi", "burst"), 20, 1.0F, 0, true),
                    new SpinAbilityRuntimeHandler() {
                        @Override
                        public void onActivate(ServerPlayer player, SpinData data, SpinCoreDefinition definition, SpinAbilitySpec spec) {
                            seen.add("burst");
                        }
                    });
            // The object registers itself on the game bus so its @SubscribeEvent methods below
            // receive events.
            MinecraftForge.EVENT_BUS.register(this);
        }

        @Override
        public boolean canEnter(ServerPlayer player) {
            // Allows entry unless a test has set refuseEntry.
            return !refuseEntry;
        }

        @SubscribeEvent
        public void frozen(SpinRuntimeRegistrationFrozenEvent event) {
            // Keeps the API version that the freeze event reports; the freeze test expects 2.
            frozenApiVersion = event.apiVersion();
        }

        @SubscribeEvent
        public void enter(CanEnterSpinEvent event) {
            event.setCanceled(cancelEnter);
        }

        @SubscribeEvent
        public void ability(SpinAbilityEvent event) {
            event.setCanceled(cancelAbility);
        }

        @SubscribeEvent
        public void contact(SpinContactEvent event) {
            seen.add("contact");
            event.setCanceled(cancelContact);
        }

        @SubscribeEvent
        public void mode(SpinModeChangeEvent event) {
            // Writes e.g. "IDLE>CHARGING" for each mode change.
            seen.add(event.getPreviousState() + ">" + event.getNewState());
        }
    }

    private static List<String> run(String... lines) {
        List<String> seen = new ArrayList<>();
        for (String line : lines) {
            seen.addAll(HOST.run(line));
        }
        return seen;
    }

    private static MinecraftServer server() {
        return ServerLifecycleHooks.getCurrentServer();
    }

    private static ServerPlayer player() {
        return server().m_6846_().m_11314_().get(0);
    }

    private static LivingEntity zombie(double x, double z) {
        String spawned = run("spawn minecraft:zombie " + x + " 64 " + z).get(0);
        // The spawn reply carries the entity's numeric id after "#", which is used to look up the
        // entity itself.
        return (LivingEntity) player().m_284548_().m_6815_(Integer.parseInt(spawned.replaceAll(".*#(\\d+).*", "$1")));
    }

    /** No spin, no screen, an empty hand, back in the middle of the floor. */
    private static void idle() {
        // A forced eject or emergency brake in another test locks charging for up to 36 ticks.
        run("/spinmysuperman stop", "release", "hold empty", "hold empty offhand", "tick 36");
        // Run outside run(), so its output is dropped.
        HOST.run("close");
        // The server moves and stops the player; the next line tells its client.
        player().m_6021_(0.5, 64.0, 0.5);
        player().m_20256_(Vec3.f_82478_);
        player().f_19864_ = true;
        // Sending "" first lets the stop reach the client before "look 0 0" restores the +Z
        // facing.
        run("", "look 0 0", "tick 1");
    }

    private static List<String> launch(String core) {
        // The player holds use for 30 ticks and then releases, followed by 5 ticks so the launch
        // has begun before the caller checks it.
        return run("hold spinmysuperman:spin_launcher", "/spinmysuperman core " + core, "use", "tick 30", "release",
                "tick 5");
    }

    /** Two ticks of charging (what the player sees), then a too-short release. */
    private static List<String> charge() {
        List<String> seen = run("hold spinmysuperman:spin_launcher", "/spinmysuperman core azure_gale_dragon", "use",
                "tick 2");
        // The release output is dropped, so the result shows only what appeared while charging.
        run("release", "tick 1");
        return seen;
    }

    /** The loadout screen's text with its numbers shown (shift held). */
    private static List<String> loadoutScreen() {
        // The result holds the output of open, sneak and screen; the sneak release and the close
        // that follow are not returned.
        List<String> seen = run("/spinmysuperman loadout open", "key sneak down", "screen");
        run("key sneak up", "close");
        return seen;
    }

    private static double weight(List<String> screen) {
        // Reads the first line containing "Wt " and parses the rest of it, so "... Wt 12.5" gives
        // 12.5; it throws if the screen shows no such line.
        String line = screen.stream().filter(s -> s.contains("Wt ")).findFirst().orElseThrow();
        return Double.parseDouble(line.substring(line.indexOf("Wt ") + 3).trim());
    }

    @Test
    void dataPackReloadRejectsBadCoresAndChangesEquipment() {
        idle();
        try {
            // FOOT is emptied before the base weight is read, so base is the weight without boots,
            // while the boots wait in hand for a later equip.
            run("/spinmysuperman loadout unequip FOOT", "hold minecraft:iron_boots");
            double base = weight(loadoutScreen());
            // The catalog version is read before the reload, so the client check below can expect
            // exactly one step up.
            long version = SpinCoreManager.INSTANCE.catalogVersion();
            run("datapack add " + PACK, "/spinmob reload");
            List<String> issues = run("/spinmysuperman core validate");
            // Validation lists each rejected core on its own line, with the reason.
            assertTrue(issues.contains("[chat]  - dataapi:old_schema: unsupported schema_version 1 (expected 2)"),
                    issues::toString);
            assertTrue(issues.contains("[chat]  - dataapi:unknown_behavior: behavior dataapi:no_such_behavior is not registered"),
                    issues::toString);
            // The reloaded catalog reached the client.
            assertEquals(version + 1, SpinClientCoreCatalog.version());
            // The client's copy of the catalog has the server's hash, so both sides hold the same
            // data.
            assertEquals(SpinCoreManager.INSTANCE.catalogHash(), SpinClientCoreCatalog.hash());

            List<String> refused = run("/spinmysuperman loadout equip HEAD");
            // The pack's boots fit only FOOT, so HEAD is refused with a message instead.
            assertTrue(refused.contains("[action bar] message.spinmysuperman.loadout_wrong_slot"), refused::toString);
            run("/spinmysuperman loadout equip FOOT");
            List<String> screen = loadoutScreen();
            // With the pack loaded, the boots add 5.0 to the weight. The 0.11 tolerance absorbs
            // rounding in the displayed number.
            assertEquals(base + 5.0, weight(screen), 0.11, screen::toString);
            assertTrue(screen.contains("[screen]   set.dataapi.iron"), screen::toString);

            // Without the pack the boots weigh by their name and grant no set.
            run("datapack remove " + PACK, "/spinmob reload");
            screen = loadoutScreen();
            assertEquals(base + 2.0, weight(screen), 0.11, screen::toString);
            assertFalse(screen.contains("[screen]   set.dataapi.iron"), screen::toString);
        } finally {
            // Removing the pack again in finally keeps the pack's cores and equipment out of other
            // tests even after a failure.
            run("datapack remove " + PACK, "/spinmob reload", "/spinmysuperman loadout unequip FOOT");
        }
    }

    /** What Forge does when a config file changes: it is read again into its spec. */
    private static void loadConfigs(Path dir) {
        ModLoadingContext.get().getConfigs().forEach(config -> config.load(dir));
    }

    @Test
    void configFilesChangeWhatTheCodeReads(@TempDir Path dir) throws IOException {
        idle();
        String hint = "[hud] hud.spinmysuperman.release_to_launch";
        // The common file sets only the ARCADE feel preset, and the client file sets only the
        // hidden HUD.
        Files.writeString(dir.resolve("spinmysuperman-common.toml"), "[feel]\nfeelPreset = \"ARCADE\"\n");
        Files.writeString(dir.resolve("spinmysuperman-client.toml"), "[visuals]\nshowSpinHud = false\n");
        try {
            loadConfigs(dir);
            // ARCADE gives a minimum turn authority of 0.20, against the 0.12 of the default
            // STANDARD preset.
            assertEquals(0.20, SpinCommonConfig.minTurnAuthority());
            // With the spin HUD off, charging no longer shows the release hint.
            assertFalse(charge().contains(hint));
            // No file: the defaults apply (and are written out).
            loadConfigs(dir.resolve("absent"));
            assertEquals(0.12, SpinCommonConfig.minTurnAuthority());
            assertTrue(charge().contains(hint));
            assertTrue(Files.readString(dir.resolve("absent/spinmysuperman-common.toml")).contains("feelPreset = \"STANDARD\""));
        } finally {
            // The host's own config directory is read back in, so later tests see their usual
            // values.
            loadConfigs(ExampleHostTest.CONFIG);
        }
    }

    @Test
    void gameRulesSwitchTheirBranchesOff() {
        idle();
        ServerPlayer player = player();
        SpinData data = SpinDataAccess.get(player).orElseThrow();
        GameRules rules = player.m_284548_().m_46469_();
        // The second player only serves as a target for the targeting check.
        ServerPlayer other = new ServerPlayer(server(), player.m_284548_(), new GameProfile(UUID.randomUUID(), "Other"));
        LivingEntity zombie = zombie(1.5, 0.5);
        try {
            for (boolean on : new boolean[] {false, true}) {
                // What /gamerule <rule> <on> does.
                for (var key : List.of(SpinGameRules.PLAYER_COMBAT, SpinGameRules.LANDING_DAMAGE, SpinGameRules.KEEP_EQUIPMENT)) {
                    rules.m_46170_(key).m_46246_(on, server());
                }
                // Damage to another player is allowed only while the player-combat rule is on.
                assertEquals(on, SpinTargetPolicy.canAffect(player, other, SpinEffectKind.DAMAGE));
                float health = zombie.m_21223_();
                // Landing of the HIGH tier, one block from the zombie, hurts it only while the
                // landing-damage rule is on. The health is read again on each pass, so the passes
                // don't affect each other.
                SpinLandingImpactSystem.apply(player, data, SpinCoreManager.INSTANCE.get(SpinMySupermanMod.id("azure_gale_dragon")),
                        1.0, SpinLaunchMath.LandingTier.HIGH);
                assertEquals(on, zombie.m_21223_() < health);
                // Boots one point from breaking: kept in their (disabled) slot only when the rule is on.
                ItemStack boots = new ItemStack(Items.f_42471_);
                boots.m_41721_(boots.m_41776_() - 1);
                data.setLoadout(SpinEquipmentSlot.FOOT, boots);
                // Five points of wear on boots one point from breaking is always enough to break
                // them.
                SpinDurabilitySystem.hurtLoadout(player, data, SpinEquipmentSlot.FOOT, 5);
                assertEquals(on, !data.loadout(SpinEquipmentSlot.FOOT).m_41619_());
                // The slot is disabled whether the broken boots are kept or not.
                assertTrue(data.isSlotDisabled(SpinEquipmentSlot.FOOT));
                // The slot is emptied and re-enabled so the next pass starts with the same boots
                // setup.
                data.setLoadout(SpinEquipmentSlot.FOOT, ItemStack.f_41583_);
                data.markSlotDisabled(SpinEquipmentSlot.FOOT, false);
            }
        } finally {
            zombie.m_146870_();
        }
    }

    private static boolean done(String path) {
        Advancement advancement = server().m_129889_().m_136041_(SpinMySupermanMod.id(path));
        // False when the advancement isn't loaded, as well as when it isn't done.
        return advancement != null && player().m_8960_().m_135996_(advancement).m_8193_();
    }

    @Test
    void advancementAwardsReachThePlayersProgress() {
        idle();
        launch("azure_gale_dragon");
        // A launch alone awards both the root and the first-launch advancements.
        assertTrue(done("spin/root") && done("spin/first_launch"));
        // all_prototypes follows once every prototype's own advancement is done.
        for (SpinMobPrototype prototype : SpinMobPrototype.values()) {
            SpinAdvancementSystem.onSpinMobKill(player(), prototype);
        }
        assertTrue(done("spin/prototype_world_axis") && done("spin/all_prototypes"));
        // The launch's spin is stopped so the next test starts idle.
        idle();
    }

    @Test
    void addonRegistersBeforeTheFreezeAndIsRefusedAfterIt() {
        idle();
        // The addon registered while the host started; its first data load froze registrations.
        Addon addon = Addon.instance;
        try {
            run("datapack add " + PACK, "/spinmob reload");
            // The first data load froze registration and reported API version 2.
            assertEquals(2, addon.frozenApiVersion);
            // After the freeze, the try variant answers false, while the plain register call below
            // throws IllegalStateException.
            assertFalse(SpinCoreRuntimeApi.tryRegisterBehavior(() -> new ResourceLocation("dataapi", "late")));
            assertThrows(IllegalStateException.class, () -> SpinCoreRuntimeApi.registerAbility(
                    new SpinAbilitySpec(new ResourceLocation("dataapi", "late"), 1, 1.0F, 0, false), new SpinAbilityRuntimeHandler() { }));

            // The addon's core spins; its throwing launch hook is switched off, the spin goes on.
            run("hold minecraft:iron_boots", "/spinmysuperman loadout equip FOOT");
            addon.seen.clear();
            // The pack's "dataapi_whirl" core is launched, and its launch hook is the one that
            // throws.
            launch("dataapi_whirl");
            assertTrue(SpinApi.isSpinning(player()));
            assertTrue(SpinRuntimeGuard.isDisabled(Addon.WHIRL, "launch"));
            // Both mode changes of the launch reached the listener, even though the hook threw.
            assertTrue(addon.seen.containsAll(List.of("IDLE>CHARGING", "CHARGING>LAUNCH_LOCK")), addon.seen::toString);
            assertTrue(addon.pulses > 0);
            // Another test's ultimate may still be cooling down: cooldowns outlast a stop.
            SpinDataAccess.get(player()).orElseThrow().setUltimateCooldown(0);
            addon.cancelAbility = true;
            run("key ultimate tap", "tick 1");
            // A canceled ability event keeps the handler from running, so "burst" is missing.
            assertFalse(addon.seen.contains("burst"));
            addon.cancelAbility = false;
            run("key ultimate tap", "tick 1");
            // Once cancellation is lifted, the same tap reaches the handler.
            assertTrue(addon.seen.contains("burst"), addon.seen::toString);
            run("/spinmysuperman stop");
            assertFalse(SpinApi.isSpinning(player()));
        } finally {
            addon.cancelAbility = false;
            idle();
            run("datapack remove " + PACK, "/spinmob reload", "/spinmysuperman loadout unequip FOOT");
        }
    }

    @Test
    void refusingProviderAndCanceledEventsBlockWhatTheyGuard() {
        idle();
        Addon addon = Addon.instance;
        try {
            addon.refuseEntry = true;
            // Refusal by the provider and cancellation of the enter event both give the same
            // blocked message while charging.
            assertTrue(charge().contains(BLOCKED));
            addon.refuseEntry = false;
            addon.cancelEnter = true;
            assertTrue(charge().contains(BLOCKED));
            addon.cancelEnter = false;
            // With neither refusal set, charging proceeds without the message.
            assertFalse(charge().contains(BLOCKED));

            // A canceled contact leaves the zombie in the spin's path unhurt.
            addon.cancelContact = true;
            addon.seen.clear();
            // The zombie stands three blocks ahead along +Z, where the launch will carry the
            // player.
            LivingEntity zombie = zombie(0.5, 3);
            launch("azure_gale_dragon");
            run("tick 10");
            // The contact event still fires; only its effect is canceled.
            assertTrue(addon.seen.contains("contact"), addon.seen::toString);
            // Health equal to maximum health shows the contact did no damage.
            assertEquals(zombie.m_21233_(), zombie.m_21223_());
            zombie.m_146870_();
        } finally {
            addon.refuseEntry = false;
            addon.cancelEnter = false;
            addon.cancelContact = false;
            idle();
        }
    }

    @Test
    void carryingOrCarriedPlayersCannotSpin() {
        idle();
        ServerPlayer player = player();
        ServerPlayer rider = new ServerPlayer(server(), player.m_284548_(), new GameProfile(UUID.randomUUID(), "Rider"));
        try {
            launch("azure_gale_dragon");
            assertTrue(SpinApi.isSpinning(player));
            // The rider is attached while the player is spinning.
            rider.m_20329_(player);
            List<String> state = run("tick 1", "state");
            // One tick later the spin has ended, so a spinning player can't go on carrying
            // someone.
            assertTrue(state.get(0).startsWith("[state] IDLE"), state::toString);
            List<String> seen = charge();
            // Carrying has its own refusal message, separate from the generic one.
            assertTrue(seen.contains("[action bar] message.spinmysuperman.charge_blocked_carry"), seen::toString);
            rider.m_8127_();
            player.m_20329_(rider);
            // With the roles swapped, the restriction registry itself refuses entry, so charging
            // shows the generic blocked message.
            assertFalse(SpinRestrictionRegistry.canEnter(player));
            assertTrue(charge().contains(BLOCKED));
        } finally {
            // Both players are detached in finally so the player is free for later tests.
            player.m_8127_();
            rider.m_8127_();
            idle();
        }
    }

    /** Energy spent in 40 ticks of spinning on the ground. */
    private static float groundDrain() {
        launch("azure_gale_dragon");
        // The first 20 ticks pass before measuring, so the launch itself isn't counted in the
        // drain.
        run("tick 20");
        float before = SpinDataAccess.get(player()).orElseThrow().energy();
        run("tick 40");
        return before - SpinDataAccess.get(player()).orElseThrow().energy();
    }

    @Test
    void shippedIceEquipmentRegainsEnergyOnTheGroundAndNamesItsSet() {
        idle();
        try {
            run("hold minecraft:blue_ice", "/spinmysuperman loadout equip FOOT", "hold minecraft:packed_ice",
                    "/spinmysuperman loadout equip HEAD");
            // The blue ice boots and the packed ice helmet together make up the shipped ice set.
            assertTrue(loadoutScreen().contains("[screen]   set.spinmysuperman.ice"));
            float iced = groundDrain();
            // The ice is removed and the spin stopped before the second measurement, which is made
            // without equipment.
            idle();
            run("/spinmysuperman loadout unequip FOOT", "/spinmysuperman loadout unequip HEAD");
            // blue_ice_glide and the set's ice_set_synergy give back 0.15 + 0.08 a tick on the ground.
            assertEquals(groundDrain() - 40 * 0.23F, iced, 0.5F);
        } finally {
            idle();
            run("/spinmysuperman loadout unequip FOOT", "/spinmysuperman loadout unequip HEAD");
        }
    }
}
