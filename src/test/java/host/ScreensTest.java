/*
 * Drives the mod's tuning table and loadout screens through one shared ExampleHost by sending text
 * commands and pixel clicks, then checks the host's printed output, server status commands and the
 * client-side spin data. The booted host is shared, so each test first returns the player to an
 * idle state with idleHotbar. Each test then undoes the tuning, loadout slots, datapacks or
 * presets it changed, often in a finally block. Core grid cells are clicked at positions computed
 * from a core's index in the client catalog.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.core.SpinClientCoreCatalog;
import com.alrevio.spinmysuperman.core.SpinCoreDefinition;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tuning and loadout screens, clicked at their pixel positions in the host's 427x240 window. */
class ScreensTest {
    /**
     * Booted once for the class; player, inventory and tuning state carry over between tests in
     * whatever order they run, which is why tests clean up after themselves.
     */
    private static final ExampleHost HOST = ExampleHost.boot(ExampleHostTest.CONFIG);
    // Loadout panel origin is (120, 9); a slot at (sx, sy) is clicked at its centre.
    private static final String HEAD = "click 136 35", CHEST = "click 136 53", LEFT = "click 280 35", RIGHT = "click 280 53";

    /**
     * Concatenates every line's host output, joined by newlines, so an assertion can search the
     * output of a whole sequence; no lines gives an empty string.
     */
    private static String run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(HOST.run(line));
        }
        return String.join("\n", out);
    }

    /** No screen, not spinning, and the held item's hotbar slot as a click on the loadout screen. */
    private static String idleHotbar() {
        // The screen is closed and ticked before the stop, and the 40 ticks afterwards let the
        // stop settle before the next test step.
        run("close", "tick", "/spinmysuperman stop", "tick 40");
        // Hotbar cells are 18 pixels wide from x 136 on the row at y 215; held slot 3, for
        // example, gives "click 190 215".
        return "click " + (136 + 18 * SimpleChannel.clientPlayer.m_150109_().f_35977_) + " 215";
    }

    private static void openTuningTable() {
        // Places the table on top of the block at 5 63 5, then uses it with an empty hand at 5 64
        // 5 to open its screen.
        run("hold spinmysuperman:spin_tuning_table", "useon 5 63 5 up", "hold empty", "useon 5 64 5");
    }

    private static String spin() {
        // Always starts from the same core, so cleanup that calls this also puts azure_gale_dragon
        // back as the active core.
        return run("hold spinmysuperman:spin_launcher", "/spinmysuperman core azure_gale_dragon", "/spinmysuperman start");
    }

    @Test
    void tuningControlsApplyToTheServerButNotWhileSpinning() {
        idleHotbar();
        openTuningTable();
        // Pose row 5 (head spin), contact 4 (shoulder), the combat-mode box, centre slider at 75%.
        run("click 220 113", "click 357 73", "click 300 110", "click 261.5 189");
        // A click with one number presses a widget by index; 2 is Apply, and the server's reply
        // message is what is checked.
        assertTrue(run("click 2").contains("message.spinmysuperman.tuning.applied"));
        String status = run("/spinmysuperman status");
        assertTrue(status.contains("mode=body_strike pose=head_spin contact=shoulder") && status.contains("C0.65"), status);

        // Reset and Apply while spinning: the server keeps what it has.
        run("click 1");
        // Reset (click 1) has just changed the client's values, so the status after this Apply
        // shows whether the server took them.
        spin();
        run("click 2");
        assertTrue(run("/spinmysuperman status").contains("pose=head_spin contact=shoulder"));
        idleHotbar();
        // Other tests' spins run with the default tuning.
        run("/spinmysuperman tune reset");
    }

    @Test
    void coreUnlocksWithEnoughShardsOnly() {
        idleHotbar();
        // No shards, and room for them: what other tests held piles up in the inventory.
        SimpleChannel.clientPlayer.m_150109_().m_6211_();
        run("give spinmysuperman:spin_energy_shard 11");
        openTuningTable();
        // Opens the core tab, whose grid the click below targets.
        run("click 253 45");
        List<SpinCoreDefinition> cores = SpinClientCoreCatalog.orderedDefinitions();
        var local = SpinDataAccess.get(Minecraft.m_91087_().f_91074_).orElseThrow();
        // Searches from the last core backwards for one the client has not discovered, so at least
        // one undiscovered core must exist.
        int index = cores.size() - 1;
        while (local.hasDiscoveredCore(cores.get(index).id())) {
            index--;
        }
        // Grid cells are 43 pixels apart in four columns from x 199 and 24 pixels apart in rows
        // from y 68, clicked 10 and 5 pixels inside; index 5 gives "click 252 97".
        run("click " + (199 + 43 * (index % 4) + 10) + " " + (68 + 24 * (index / 4) + 5));
        // 11 shards are held and 12 are asked, so the unlock below must refuse first.
        assertTrue(run("screen").contains("unlock_shards [11, 12]"));
        assertTrue(run("click 4").contains("需要 ×12"));
        run("give spinmysuperman:spin_energy_shard 1");
        assertTrue(run("click 4").contains("旋能碎片替代解鎖"));
        // After the unlock, the core's button is shown inactive.
        assertTrue(run("screen").contains("core_discovered [0, 12]\" at 51,158 140x16 (inactive)"));
    }

    @Test
    void coreTabShowsAndInstallsTheModuleBranch(@TempDir Path pack) throws Exception {
        // A 13th core gives the core grid a second page and its arrows.
        Path core = Files.createDirectories(pack.resolve("data/test/spin_cores")).resolve("extra.json");
        // Only the schema, a reused behavior and empty sections are given, which is enough for the
        // reload to list it as a core.
        Files.writeString(core, "{\"schema_version\": 2, \"behavior\": \"spinmysuperman:behavior/azure_gale_dragon\", "
                + "\"stats\": {}, \"skills\": {}, \"display\": {}, \"acquisition\": {}}");
        run("datapack add " + pack, "/spinmob reload");
        try {
            idleHotbar();
            // Only the 3 shards given next are then held, exactly what the module install costs.
            SimpleChannel.clientPlayer.m_150109_().m_6211_();
            // A core no other test spins with, so its mastery starts at 0.
            run("give spinmysuperman:spin_energy_shard 3", "hold spinmysuperman:spin_launcher",
                    "/spinmysuperman debug unlock whitefrost_unicorn", "/spinmysuperman core whitefrost_unicorn", "/spinmysuperman start");
            idleHotbar();
            openTuningTable();
            // Opening the core tab shows the active core's two modules, no branch installed, and
            // mastery 0 of 30.
            String screen = run("click 253 45", "screen");
            assertTrue(screen.contains("Alpha\n[screen]   Beta\n[screen]   screen.spinmysuperman.tuning.module.none\n"
                    + "[screen]   screen.spinmysuperman.tuning.module_mastery [0, 30]"), screen);
            // "<" on page 1 does nothing, ">" pages; neither touches the branch.
            screen = run("click 205 150", "click 363 150", "screen");
            assertTrue(screen.contains("2/2") && screen.contains("module.none"), screen);
            // Selecting the Alpha module only previews it; click 0 below tries to install it.
            assertTrue(run("click 239 165", "screen").contains("module.alpha"));
            assertTrue(run("click 0").contains("需先將此旋核熟練度提升至 30"));
            run("/spinmysuperman debug mastery 100");
            assertTrue(run("click 330 165", "screen").contains("module.beta"));
            // The install spends the 3 shards held.
            assertTrue(run("click 0").contains("已安裝側向模組，消耗旋能碎片 ×3"));
            assertTrue(run("/spinmysuperman debug progression").contains("module=beta"));
        } finally {
            // The spin and stop afterwards put the default core back as the active one for later
            // tests.
            run("datapack remove " + pack, "/spinmob reload");
            spin();
            idleHotbar();
        }
    }

    @Test
    void collisionLabShowsTheModulesValuesAndScrolls(@TempDir Path pack) throws Exception {
        // A core first in the catalog whose ALPHA module adds three contact damage rows: five in all.
        String add = "{\"stat\": \"contact_damage\", \"operation\": \"add_base\", \"amount\": 0.1}";
        Files.writeString(Files.createDirectories(pack.resolve("data/test/spin_cores")).resolve("lab.json"),
                "{\"schema_version\": 2, \"behavior\": \"spinmysuperman:behavior/azure_gale_dragon\", \"stats\": {}, \"skills\": {}, "
                + "\"display\": {\"order\": 0}, \"acquisition\": {}, \"modules\": {\"alpha\": {\"modifiers\": [" + add + ", " + add + ", " + add + "]}}}");
        run("datapack add " + pack, "/spinmob reload");
        try {
            idleHotbar();
            openTuningTable();
            // That core, the COLLISION tab (stone, contact damage), contact foot then shoulder.
            String foot = run("click 253 45", "click 209 73", "click 299 45", "screen");
            // With foot contact, base 1.00 plus 3 × 0.1 gives the final 1.30.
            assertTrue(foot.contains("lab.base [1.00]") && foot.contains("lab.final [1.30]"), foot);
            String shoulder = run("click 265 73", "screen");
            // The range shows rows 1 to 4 of 5, and one scroll step down in the next check moves
            // it to rows 2 to 5.
            assertTrue(shoulder.contains("lab.range [1, 4, 5]") && shoulder.contains("lab.final [1.59]"), shoulder);
            assertTrue(run("scroll 100 170 -1", "screen").contains("lab.range [2, 5, 5]"));
            // The stat back to energy drain, then the scenario to ice.
            String drain = run("click 330 117 1", "screen");
            // lab drops the range line, so these inequalities come from changed values and not
            // from the scroll position.
            assertNotEquals(lab(shoulder), lab(drain));
            assertNotEquals(lab(drain), lab(run("click 241 117", "screen")));
        } finally {
            run("datapack remove " + pack, "/spinmob reload");
        }
    }

    /** The collision lab's lines of a screen. */
    private static List<String> lab(String screen) {
        // Keeps lines from the collision lab's keys except the range line, so two screens compare
        // on their values alone.
        return screen.lines().filter(line -> line.contains(".lab.") && !line.contains("lab.range")).toList();
    }

    @Test
    void baseSliderDerivesTheWaist() {
        idleHotbar();
        openTuningTable();
        // Base slider at 20%: hip 0.84, waist lerp(0.84, 0.65, 1) = 0.94.
        run("click 218.6 207", "click 2");
        String status = run("/spinmysuperman status");
        assertTrue(status.contains("W0.94,H0.84"), status);
        run("/spinmysuperman tune reset");
    }

    @Test
    void savingWithAnUndiscoveredCoreKeepsTheActiveCoresTier() {
        spin();
        idleHotbar();
        run("/spinmysuperman debug mastery 100");
        openTuningTable();
        // VISUAL tab, cosmetic tier 2, Save.
        run("click 345 45", "click 305 129", "click 0");
        // Everything from " shards=" on is cut, so the comparison after the save ignores the shard
        // count and anything that follows it.
        String before = run("/spinmysuperman debug progression").replaceFirst(" shards=.*", "");
        assertTrue(before.contains("cosmetic=2/"), before);
        List<SpinCoreDefinition> cores = SpinClientCoreCatalog.orderedDefinitions();
        var local = SpinDataAccess.get(Minecraft.m_91087_().f_91074_).orElseThrow();
        int index = cores.size() - 1;
        while (local.hasDiscoveredCore(cores.get(index).id())) {
            index--;
        }
        // Selects an undiscovered core and presses Save; the progression must come out the same as
        // before.
        run("click 253 45", "click " + (199 + 43 * (index % 4) + 10) + " " + (68 + 24 * (index / 4) + 5), "click 0");
        assertEquals(before, run("/spinmysuperman debug progression").replaceFirst(" shards=.*", ""));
        run("/spinmysuperman tune reset");
    }

    @Test
    void loadoutEquipsByClickAndSyncs() {
        // Empties CHEST first, so the click below fills an empty slot.
        run("/spinmysuperman loadout unequip CHEST");
        String hotbar = idleHotbar();
        // The hotbar click takes the held leggings and the CHEST click places them; closing and
        // ticking lets the change reach the server.
        run("hold minecraft:iron_leggings", "/spinmysuperman loadout open", hotbar, CHEST, "close", "tick");
        assertTrue(run("/spinmysuperman loadout list").contains("CHEST: item.minecraft.iron_leggings"));
        var local = SpinDataAccess.get(Minecraft.m_91087_().f_91074_).orElseThrow();
        // The client's own spin data must hold the same item, which shows the change was synced
        // back.
        assertEquals(Items.f_42470_, local.loadout(SpinEquipmentSlot.CHEST).m_41720_());
        run("/spinmysuperman loadout unequip CHEST");
    }

    @Test
    void loadoutOpensByKeyAndInventoryButton() {
        idleHotbar();
        // The key tap needs a tick before the screen opens.
        assertTrue(run("key open_loadout tap", "tick", "screen").contains("(SpinLoadoutScreen)"));
        idleHotbar();
        // Click 0 on the inventory screen is its loadout button.
        assertTrue(run("inventory", "click 0", "screen").contains("(SpinLoadoutScreen)"));
        idleHotbar();
    }

    @Test
    void loadoutRulesRefuseWrongSlotsLockedHandsAndBusyPlayers(@TempDir Path pack) throws Exception {
        Path data = pack.resolve("data/test");
        Files.createDirectories(data.resolve("spin_equipment"));
        Files.createDirectories(data.resolve("spin_set_bonuses"));
        // The helmet is allowed only in HEAD; the trident may go in either hand but is two-handed;
        // the set bonus matches both items.
        Files.writeString(data.resolve("spin_equipment/helmet.json"), "{\"item\":\"minecraft:iron_helmet\",\"slot\":\"HEAD\"}");
        Files.writeString(data.resolve("spin_equipment/trident.json"),
                "{\"item\":\"minecraft:trident\",\"allowed_slots\":[\"LEFT_HAND\",\"RIGHT_HAND\"],\"two_handed\":true}");
        Files.writeString(data.resolve("spin_set_bonuses/iron.json"),
                "{\"name_key\":\"set.test.iron\",\"match_items\":[\"minecraft:iron_helmet\",\"minecraft:trident\"]}");
        run("datapack add " + pack, "/spinmob reload");
        try {
            run("/spinmysuperman loadout unequip HEAD", "/spinmysuperman loadout unequip CHEST",
                    "/spinmysuperman loadout unequip LEFT_HAND", "/spinmysuperman loadout unequip RIGHT_HAND");
            String hotbar = idleHotbar();
            // The helmet is tried in CHEST before HEAD, then the trident goes in RIGHT, then the
            // shield is tried in LEFT, which the two-handed trident holds.
            run("hold minecraft:iron_helmet", "/spinmysuperman loadout open", hotbar, CHEST, HEAD,
                    "hold minecraft:trident", hotbar, RIGHT, "hold minecraft:shield", hotbar, LEFT, hotbar);
            String list = run("/spinmysuperman loadout list");
            assertTrue(list.contains("HEAD: item.minecraft.iron_helmet") && list.contains("CHEST: (empty)")
                    && list.contains("LEFT_HAND: (empty)") && list.contains("RIGHT_HAND: item.minecraft.trident"), list);
            // Both set items are now equipped, so the screen names the set bonus.
            assertTrue(run("screen").contains("set.test.iron"));

            spin();
            // A slot click during a spin is refused, and the list below shows the helmet still in
            // place.
            assertTrue(run(HEAD).contains("message.spinmysuperman.loadout_blocked"));
            assertTrue(run("/spinmysuperman loadout list").contains("HEAD: item.minecraft.iron_helmet"));
            run("close", "tick");
            assertTrue(run("/spinmysuperman loadout open").contains("message.spinmysuperman.loadout_blocked"));
            // The refused open command leaves no screen on the client.
            assertEquals(null, Minecraft.m_91087_().f_91080_);
        } finally {
            idleHotbar();
            run("/spinmysuperman loadout unequip HEAD", "/spinmysuperman loadout unequip RIGHT_HAND",
                    "datapack remove " + pack, "/spinmob reload");
        }
    }

    @Test
    void loadoutScreenShowsTheFeelPresetSetByCommand() {
        idleHotbar();
        try {
            run("/spinmysuperman loadout open");
            assertFalse(run("screen").contains("axis.weight:feel.spinmysuperman.tier.extreme+"));
            run("/spinmysuperman loadout preset heavy");
            assertTrue(run("screen").contains("axis.weight:feel.spinmysuperman.tier.extreme+"));
        } finally {
            // No command clears a preset; other tests spin without one.
            SpinDataAccess.get(SimpleChannel.clientPlayer).orElseThrow().setFeelPreset(null);
            SpinDataAccess.get(Minecraft.m_91087_().f_91074_).orElseThrow().setFeelPreset(null);
            idleHotbar();
        }
    }
}
