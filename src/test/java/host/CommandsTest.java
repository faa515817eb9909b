/*
 * Drives the mod's chat commands end to end by sending text lines to one booted ExampleHost and
 * asserting on the tagged lines it answers with, such as "[chat]", "[error]", "[screen]",
 * "[console]" or "[client]". Before every test, setUp puts the single shared player back into a
 * known idle state: no spin, no screen, empty hands and inventory, on the floor at the spawn point
 * and facing +Z. The helpers build on one another: run joins the output of several lines, status
 * takes the first line of the status command, and centerOfMass cuts one field out of it. State
 * that outlives a test, such as a gamerule, the feel preset, the tutorial flag or the tuning, is
 * put back at the end of the test that changed it.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.config.SpinClientConfig;
import com.alrevio.spinmysuperman.item.SpinCoreItem;
import com.alrevio.spinmysuperman.registry.ModItems;
import com.alrevio.spinmysuperman.system.SpinTutorialDummy;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest {
    /**
     * The trailing space lets callers append a subcommand directly, so CMD + "stop" becomes
     * "/spinmysuperman stop".
     */
    private static final String CMD = "/spinmysuperman ";
    private ExampleHost host;
    private ServerPlayer player;

    /** No spin, empty inventory, no screen, standing on the floor at the spawn point, looking along +Z. */
    @BeforeEach
    void setUp() {
        host = ExampleHost.boot(ExampleHostTest.CONFIG);
        // Takes the first player that the server lists; every test acts on this one player.
        player = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_().get(0);
        // Stops any spin, closes any screen and empties both hands before the player is moved, so
        // no running spin acts on the reset position.
        run(CMD + "stop", "close", "hold empty", "hold empty offhand");
        player.m_150109_().m_6211_();
        // A stopped spin leaves the player sliding: the server stops it there.
        player.m_6021_(0.5, 64.0, 0.5);
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        // "look 0 0" gives the +Z facing that the later tests rely on, for example the dummy ahead
        // at z 6.0 and zombies spawned at larger z.
        run("", "look 0 0", "tick 45");
    }

    /**
     * Outputs are appended in line order, so a caller's get(0) is the first line of output from
     * the first command that printed anything.
     */
    private List<String> run(String... lines) {
        List<String> seen = new java.util.ArrayList<>();
        for (String line : lines) {
            seen.addAll(host.run(line));
        }
        return seen;
    }

    private String status() {
        // Only the first line is kept; tests then look for fields such as " energy=123/" or the
        // tail " mode=... build=[...]".
        return run(CMD + "status").get(0);
    }

    private String centerOfMass() {
        // The greedy pattern keeps the digits after the last ",C" that has a comma after it. For
        // example, "...build=[S1.00,W1.00,H1.00,C0.50,L0.00]" gives "0.50". If nothing matches,
        // the whole status line comes back unchanged.
        return status().replaceAll(".*,C([0-9.]+),.*", "$1");
    }

    private boolean holds(java.util.function.Predicate<ItemStack> test) {
        // True if any stack in this list passes the test; used to find given items by their kind
        // and their NBT tag.
        return player.m_150109_().f_35974_.stream().anyMatch(test);
    }

    @Test
    void startRefusesWithoutLauncherThenLaunchesStopsAndSetsEnergy() {
        // Without the launcher in hand, both start and core give the same refusal, so a core can
        // only be installed on a held launcher.
        assertEquals(List.of("[chat] 需要手持超人旋轉發射器。"), run(CMD + "start"));
        assertEquals(List.of("[chat] 需要手持超人旋轉發射器。"), run(CMD + "core azure_gale_dragon"));
        run("hold spinmysuperman:spin_launcher");
        assertEquals(List.of("[chat] 已安裝旋核：spinmysuperman:azure_gale_dragon"), run(CMD + "core azure_gale_dragon"));
        // An unknown id is reported and leaves the installed core as it is.
        assertEquals(List.of("[chat] 未知旋核：no_such_core"), run(CMD + "core no_such_core"));
        run(CMD + "start");
        assertFalse(status().contains("state=IDLE"), status());
        assertTrue(status().contains(" core=spinmysuperman:azure_gale_dragon "), status());
        run(CMD + "energy 123");
        // The energy value is followed by "/" and the maximum, so only the set part is matched.
        assertTrue(status().contains(" energy=123/"), status());
        // The short "/spin" root reaches the same stop, which brings the state back to IDLE.
        run("/spin stop");
        assertTrue(status().startsWith("[chat] state=IDLE "), status());
    }

    @Test
    void corePlaceholderIsRefusedAndTheLauncherKeepsItsCore() {
        run("hold spinmysuperman:spin_launcher", CMD + "core azure_gale_dragon");
        // A well-formed id in the mod's own namespace is still refused. The start that follows
        // shows the earlier core stays installed.
        assertEquals(List.of("[chat] 未知旋核：spinmysuperman:invalid_core"), run(CMD + "core spinmysuperman:invalid_core"));
        run(CMD + "start");
        assertTrue(status().contains(" core=spinmysuperman:azure_gale_dragon "), status());
    }

    @Test
    void coreCatalogListsValidatesInspectsAndGives() throws Exception {
        List<String> list = run(CMD + "core list");
        // The header ends in "vN (K cores)"; K is the count that every later check is measured
        // against.
        int count = Integer.parseInt(list.get(0).replaceFirst(".*v\\d+ \\((\\d+) cores\\)$", "$1"));
        // The lines after the header, joined with ", " and split again, must name exactly K ids.
        assertEquals(count, String.join(", ", list.subList(1, list.size())).split(", ").length, list.toString());
        // Ids are listed six per line, so the line count is the rounded-up K/6 plus the header.
        // For example, K = 13 gives (13 + 5) / 6 = 3 lines of ids and 4 lines in all.
        assertEquals((count + 5) / 6 + 1, list.size(), list.toString());
        assertTrue(run(CMD + "core validate").get(0).startsWith("[chat] Core catalog validation passed: " + count), list.toString());
        assertTrue(run(CMD + "core inspect spinmysuperman:azure_gale_dragon").get(0)
                .startsWith("[chat] [Core] spinmysuperman:azure_gale_dragon / "));
        assertEquals(List.of("[chat] Unknown or rejected spin core: no_such_core"), run(CMD + "core inspect no_such_core"));

        ResourceLocation lion = new ResourceLocation("spinmysuperman", "crimson_prison_lion");
        // "Dev" is the host player's name, as the "Gave ... to Dev" reply for @s shows. The clue's
        // TargetCore tag holds the full namespaced id even though the command was given the short
        // one.
        run("/spin core clue Dev crimson_prison_lion");
        assertTrue(holds(s -> s.m_150930_(ModItems.SPIN_CORE_CLUE.get())
                && lion.toString().equals(s.m_41784_().m_128461_("TargetCore"))));
        assertEquals(List.of("[chat] Gave spinmysuperman:crimson_prison_lion to Dev"), run(CMD + "core give @s crimson_prison_lion"));
        assertTrue(holds(s -> s.m_150930_(ModItems.CORES.get(lion).get())));
        // A core from another namespace has no item of its own: the generic spin_core carries its id.
        Path pack = Files.createTempDirectory("pack");
        Path core = Files.createDirectories(pack.resolve("data/othermod/spin_cores")).resolve("extra.json");
        // Schema version 2 and a behaviour the mod registers are what let this core pass
        // validation; DataApiTest shows version 1 and unregistered behaviours being reported.
        Files.writeString(core, "{\"schema_version\": 2, \"behavior\": \"spinmysuperman:behavior/azure_gale_dragon\", "
                + "\"stats\": {}, \"skills\": {}, \"display\": {}, \"acquisition\": {}}");
        // The give runs while the pack is loaded, and the pack is removed and reloaded again
        // straight after. The item stays in the inventory, and it is checked only after the
        // catalog has lost the core.
        run("datapack add " + pack, "/spinmob reload", CMD + "core give Dev othermod:extra", "datapack remove " + pack, "/spinmob reload");
        assertTrue(holds(s -> s.m_150930_(ModItems.SPIN_CORE.get())
                && "othermod:extra".equals(s.m_41784_().m_128461_(SpinCoreItem.TAG_CORE_ID))));
    }

    @Test
    void balanceReportPrintsTheStandardScenarioStats() {
        List<String> report = run(CMD + "balance report azure_gale_dragon");
        assertEquals("[chat] [Balance] spinmysuperman:azure_gale_dragon scenario=spinmysuperman:scenario/standard_stone", report.get(0));
        // For the standard scenario, max_energy is 800 before and after, with no modifiers
        // applied.
        assertTrue(report.contains("[chat]  max_energy: 800.0000 -> 800.0000 (0 modifiers)"), report.toString());
        // Every line after the header has the form "name: before -> after (n modifiers)", with
        // possibly negative numbers.
        assertTrue(report.stream().skip(1).allMatch(l -> l.matches("\\[chat]  [a-z_]+: -?[\\d.]+ -> -?[\\d.]+ \\(\\d+ modifiers\\)")), report.toString());
    }

    @Test
    void tuneSetsModePoseContactAndBuildThenResets() {
        // Suggestions for the prefix "h" list only the poses that start with it.
        assertEquals(List.of("[suggestions] head_spin handstand"), run("suggest /spin tune pose h"));
        run(CMD + "tune mode body_strike", CMD + "tune pose head_spin", CMD + "tune contact shoulder",
                CMD + "tune build 1.2 0.8 1.0 0.3 -0.1");
        assertTrue(status().endsWith(" mode=body_strike pose=head_spin contact=shoulder build=[S1.20,W0.80,H1.00,C0.30,L-0.10]"), status());
        assertEquals(List.of("[chat] 已重設身法調校。"), run(CMD + "tune reset"));
        // The reset gives the defaults S1, W1, H1, C0.50, L0.00 and the core_default pose and
        // contact.
        assertTrue(status().endsWith(" mode=standard pose=core_default contact=core_default build=[S1.00,W1.00,H1.00,C0.50,L0.00]"), status());
    }

    @Test
    void debugCommandsReportAndSetState() {
        assertEquals(List.of("[chat] [Spin Debug] rps=12.5"), run(CMD + "debug rps 12.5"));
        List<String> report = run(CMD + "debug report");
        assertEquals(3, report.size(), report.toString());
        // The report shows rps with two decimals, so the 12.5 set above reads 12.50.
        assertTrue(report.get(0).contains(" rps=12.50 "), report.toString());
        assertTrue(run(CMD + "debug collision").get(0).startsWith("[chat] [Spin Debug] surface=STONE contacts="));
        assertEquals(List.of("[chat] [Spin Debug] direction=counterclockwise"), run(CMD + "debug counterclockwise"));
        assertFalse(SpinDataAccess.get(player).orElseThrow().clockwise());
        run(CMD + "debug clockwise");
        assertTrue(SpinDataAccess.get(player).orElseThrow().clockwise());
        // Mastery can only be raised.
        int mastery = Integer.parseInt(run(CMD + "debug mastery 0").get(0).replaceFirst(".*mastery=", ""));
        assertEquals(List.of("[chat] [Spin Debug] mastery=" + (mastery + 50)), run(CMD + "debug mastery " + (mastery + 50)));
        // Asking for the old value after the raise keeps the raised value.
        assertEquals(List.of("[chat] [Spin Debug] mastery=" + (mastery + 50)), run(CMD + "debug mastery " + mastery));
        assertTrue(run(CMD + "debug progression").get(0).startsWith("[chat] [Spin Debug] mastery=" + (mastery + 50) + " module="));
        run(CMD + "debug unlock lunar_eclipse_butterfly");
        assertTrue(SpinDataAccess.get(player).orElseThrow().discoveredCores()
                .contains("spinmysuperman:lunar_eclipse_butterfly"));
        // The burst's particles reach the client.
        assertEquals(List.of(), run(CMD + "debug effect spark"));
        assertTrue(run("state").stream().anyMatch(l -> l.matches("\\[client] .*particles=\\{.*SpinEffectParticle=.*")));
        // Puts rps back to zero for the tests that follow on the shared player.
        run(CMD + "debug rps 0");
    }

    @Test
    void loadoutEquipsUnequipsBanksAndSetsPreset() {
        // The helmet is unequipped first and the tuning is reset, so the baseline centre is
        // measured with an empty head slot and the default build.
        run("hold minecraft:iron_helmet", CMD + "loadout unequip head", CMD + "tune reset", "tick 1");
        String bare = centerOfMass();
        run("hold minecraft:iron_helmet", CMD + "loadout equip head", "tick 1");
        assertTrue(run(CMD + "loadout list").contains("[chat] HEAD: item.minecraft.iron_helmet"));
        assertTrue(player.m_21205_().m_41619_());
        // The helmet raises the centre of mass that the loadout set, and taking it off sets it back.
        assertTrue(centerOfMass().compareTo(bare) > 0, status());
        // Bank slot 0 is saved under the name "Iron top" while the helmet is worn; the unequip
        // that follows must not change the bank.
        run(CMD + "loadout bank save 0 Iron top", CMD + "loadout unequip head", "tick 1");
        assertTrue(run(CMD + "loadout list").contains("[chat] HEAD: (empty)"));
        assertEquals(bare, centerOfMass());
        // Loading bank 0 puts the helmet back into HEAD, even though it had been unequipped.
        List<String> load = run(CMD + "loadout bank load 0", CMD + "loadout list");
        assertTrue(load.contains("[chat] HEAD: item.minecraft.iron_helmet"), load.toString());
        assertEquals(List.of("[chat] Feel preset=HEAVY"), run(CMD + "loadout preset heavy"));
        assertTrue(run(CMD + "loadout list").contains("[chat] preset=HEAVY"));
        run(CMD + "loadout open");
        // The open command shows the loadout screen, whose first line starts with its title key.
        assertTrue(run("screen").get(0).startsWith("[screen] screen.spinmysuperman.loadout "));
        run("close", CMD + "loadout unequip head");
        // The feel preset stays on the player's data, so it is cleared here for later tests.
        SpinDataAccess.get(player).orElseThrow().setFeelPreset(null);
    }

    @Test
    void tutorialHudToggleDummyAndReset() {
        assertEquals(List.of("[chat] message.spinmysuperman.tutorial_reset"), run(CMD + "tutorial reset"));
        run(CMD + "tutorial hud on");
        assertTrue(SpinClientConfig.SHOW_TUTORIAL_HUD.get());
        // With the HUD on, the next tick already shows the launch step of the tutorial.
        assertTrue(run("tick").contains("[hud] hud.spinmysuperman.tutorial.launch"));
        // Turning the HUD off answers both in chat and on the action bar.
        assertEquals(List.of("[chat] message.spinmysuperman.tutorial_hud_off", "[action bar] message.spinmysuperman.tutorial_hud_off"),
                run(CMD + "tutorial hud off"));
        assertFalse(SpinClientConfig.SHOW_TUTORIAL_HUD.get());
        // A first launch from here in another test may have left its dummy: only this command's counts.
        AABB spot = new AABB(0, 63, 5.5, 1, 66, 6.5);
        java.util.function.Predicate<Entity> dummy = e -> e instanceof ArmorStand
                && e.getPersistentData().m_128471_(SpinTutorialDummy.TAG_TUTORIAL);
        player.m_9236_().m_6249_(null, spot, dummy).forEach(Entity::m_146870_);
        assertEquals(List.of("[chat] message.spinmysuperman.tutorial_dummy_spawned"), run(CMD + "tutorial dummy"));
        List<Entity> dummies = player.m_9236_().m_6249_(null, spot, dummy);
        assertEquals(1, dummies.size());
        // The checked coordinate is 6.0, the middle of the box's z range.
        assertEquals(6.0, dummies.get(0).m_20189_(), 1.0E-6);
        dummies.get(0).m_146870_();
        // As before the reset: another test's next launch is no first launch with its own dummy.
        SpinDataAccess.get(player).orElseThrow().setSeenNewbieTip(true);
    }

    @Test
    void spinMobSetStatusListAndReload() {
        // The spawn reply ends with the entity's UUID, so everything up to the last space is
        // dropped.
        String uuid = run("spawn minecraft:zombie 4 64 4").get(0).replaceFirst(".* ", "");
        String loaded = run("/spinmob list").get(0);
        assertTrue(loaded.matches("\\[chat] 已載入 [1-9]\\d* 個旋轉生物配置。"), loaded);
        assertEquals(List.of("[chat] 已更新 1 個生物的陀螺狀態。"), run("/spinmob set " + uuid + " spin"));
        // Switching to spin makes the zombie eligible and puts it in WINDUP; normal makes it
        // ineligible again in state NORMAL.
        assertTrue(run("/spinmob status " + uuid).get(0).matches("\\[chat] entity=entity.minecraft.zombie eligible=true state=WINDUP .*"));
        run("/spinmob set " + uuid + " normal");
        assertTrue(run("/spinmob status " + uuid).get(0).contains(" eligible=false state=NORMAL "));
        assertEquals(List.of("[console] 旋轉生物 JSON 已重新載入。"), run("console spinmob reload"));
        // The console list prints the same text as the chat list, with only its tag changed.
        assertEquals(loaded.replace("[chat]", "[console]"), run("console spinmob list").get(0));
        player.m_284548_().m_8791_(java.util.UUID.fromString(uuid)).m_146870_();
    }

    @Test
    void gameruleReadsAndSwitchesLandingDamage() {
        // Charging for 30 ticks and releasing starts a spin that the falls below take part in.
        run("hold spinmysuperman:spin_launcher", CMD + "core azure_gale_dragon", "use", "tick 30", "release", "tick 3");
        String uuid = run("spawn minecraft:zombie 0.5 64 3.5").get(0).replaceFirst(".* ", "");
        LivingEntity zombie = (LivingEntity) player.m_284548_().m_8791_(java.util.UUID.fromString(uuid));
        try {
            // A landing from six blocks next to the zombie hurts it only while the rule is on.
            for (boolean on : new boolean[] {false, true}) {
                assertEquals(List.of("[chat] Gamerule spinMySupermanLandingDamage is now set to: " + on),
                        run("/gamerule spinMySupermanLandingDamage " + on));
                // The player is moved six blocks above the floor at y 64 and gets 15 ticks to fall
                // and land beside the zombie at z 3.5.
                run("tp 0.5 70 0.5", "tick 15");
                assertEquals(on, zombie.m_21223_() < 20.0F);
            }
            assertEquals(List.of("[chat] Gamerule spinMySupermanLandingDamage is currently set to: true"),
                    run("/gamerule spinMySupermanLandingDamage"));
        } finally {
            zombie.m_146870_();
            // The rule is put back to true even if an assertion failed, because gamerules outlive
            // the test.
            run("/gamerule spinMySupermanLandingDamage true");
        }
    }

    @Test
    void refusalsOfParserAndHandlers() {
        // The argument parser refuses these before any handler runs. The first build value is
        // capped at 1.4, bank slots run to 4 and energy can't be negative.
        assertTrue(run(CMD + "tune build 1.5 1 1 0.5 0").get(0).startsWith("[error] Float must not be more than 1.4"));
        assertTrue(run(CMD + "loadout bank save 5 x").get(0).startsWith("[error] Integer must not be more than 4"));
        assertTrue(run(CMD + "energy -1").get(0).startsWith("[error] Float must not be less than 0.0"));
        assertEquals(List.of("[chat] 模式必須是 spin 或 normal。"), run("/spinmob set @e dance"));
        // A player target is refused by status, and set counts it as zero mobs updated rather than
        // failing.
        assertEquals(List.of("[chat] 目標不是可用的非玩家生物。"), run("/spinmob status @s"));
        assertEquals(List.of("[chat] 已更新 0 個生物的陀螺狀態。"), run("/spinmob set @s spin"));
    }

    @Test
    void consoleRunsCatalogButNotPlayerCommandsAndLevelTwoIsRequired() throws Exception {
        // A console source can list the catalog, but any command that acts on a player needs a
        // player as its source.
        assertEquals(List.of("[error] A player is required to run this command here"), run("console spinmysuperman status"));
        assertTrue(run("console spinmysuperman core list").get(0).startsWith("[console] Spin core catalog "));
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // A fresh dispatcher is filled by posting the same registration event, so the permission
        // checks can be tried with a source of its own.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        // The source has permission level 1 and discards its output. Each root tried then counts
        // as unknown, which shows that level 2 is needed.
        CommandSourceStack low = new CommandSourceStack(c -> { }, player.m_20182_(), player.m_284548_(), 1,
                ServerLifecycleHooks.getCurrentServer(), player);
        for (String command : List.of("spin status", "spinmysuperman status", "spinmob list")) {
            assertTrue(assertThrows(CommandSyntaxException.class, () -> dispatcher.execute(command, low))
                    .getMessage().startsWith("Unknown command"), command);
        }
    }

    @Test
    void tuneCommandsReachTheTuningScreenAndApplyKeepsThem() {
        run(CMD + "tune pose head_spin", CMD + "tune build 1 1 1 0.6 0", "hold spinmysuperman:spin_tuning_table",
                "useon 5 63 5 up", "hold empty", "useon 5 64 5");
        // The centre slider shows the 0.60 set by command, so the screen starts from the command's
        // tuning.
        assertTrue(run("screen").contains("[screen]   screen.spinmysuperman.tuning.slider.center [0.60]"));
        run("click 2");
        // The pose, and the C value that was set, survive the apply, and the contact stays at its
        // default.
        assertTrue(status().endsWith(" pose=head_spin contact=core_default build=[S1.00,W1.00,H1.00,C0.60,L0.00]"), status());
        run(CMD + "tune reset");
    }
}
