/*
 * Drives the mod's item features through the text host: installing a core in the launcher,
 * discovering cores and clues, the tutorial book, the creative tab, the tuning table block and its
 * menu, and the loot modifier. setUp boots the host at ExampleHostTest's config folder and puts
 * the player back at a fixed start. Each test then feeds command lines through run and checks the
 * joined output. tearDown lets go of the use and sneak keys and empties the offhand, so a test
 * depends only on that reset state and not on which test ran before it.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ItemsTest {
    /**
     * Set anew in setUp before every test.
     */
    private ExampleHost host;

    /** No spin, no sneaking, an empty inventory, no screen, at the spawn point looking along +Z. */
    @BeforeEach
    void setUp() {
        // Shares ExampleHostTest's config folder, so both classes boot against the same settings.
        host = ExampleHost.boot(ExampleHostTest.CONFIG);
        // A forced eject or emergency brake in another test locks charging for up to 36 ticks.
        run("/spinmysuperman stop", "close", "release", "key sneak up", "tick 36");
        // Reaches past the host to the running server and takes the first player of its list, so
        // the player can be reset directly.
        ServerPlayer player = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_().get(0);
        player.m_150109_().m_6211_();
        // The spawn point: the centre of block column (0, 0) at height 64.
        player.m_6021_(0.5, 64.0, 0.5);
        // A blank line sends the move to the client before the next tick reports it back.
        run("", "look 0 0", "tick");
    }

    /** The use and sneak keys back up and the offhand empty, for the tests that come after the last of these. */
    @AfterEach
    void tearDown() {
        run("release", "key sneak up", "hold empty offhand");
    }

    /**
     * Sends each line to the host in order and joins every output line with newlines, with no
     * trailing newline. No lines give an empty string. The equals and startsWith checks below
     * depend on that order and on that join.
     */
    private String run(String... lines) {
        List<String> seen = new ArrayList<>();
        for (String line : lines) {
            seen.addAll(host.run(line));
        }
        return String.join("\n", seen);
    }

    @Test
    void sneakUseInstallsTheCoreHeldInTheOtherHand() {
        // The tick lets the held sneak key take effect before the sneak-use that installs the
        // offhand core.
        run("hold spinmysuperman:spin_launcher", "hold spinmysuperman:thunderwing_pegasus offhand", "key sneak down", "tick");
        String core = run("tooltip offhand");
        assertTrue(core.startsWith("[tooltip] Thunderwing Pegasus\n[tooltip]   tooltip.spinmysuperman.core.archetype"), core);
        assertTrue(run("use").contains("[action bar] message.spinmysuperman.core_installed [Thunderwing Pegasus]"));
        assertTrue(run("tooltip").contains("tooltip.spinmysuperman.launcher.core [Thunderwing Pegasus]"));
    }

    @Test
    void handInstallNeedsAPairAndAValidCore() {
        run("hold spinmysuperman:spin_launcher", "key sneak down", "tick");
        // equals proves the need-pair message is the only output. The release keeps the use key
        // from staying held into the next step.
        assertEquals("[action bar] message.spinmysuperman.core_install_need_pair", run("use", "release"));
        // A generic core without a CoreId tag is the invalid core.
        run("hold spinmysuperman:spin_core offhand");
        assertTrue(run("tooltip offhand").startsWith("[tooltip] Invalid Core\n[tooltip]   spinmysuperman:invalid_core"));
        assertTrue(run("use").contains("[action bar] message.spinmysuperman.invalid_core"));
        // The invalid core is still installed: after the use, the launcher's tooltip names it.
        assertTrue(run("tooltip").contains("launcher.core [Invalid Core]"));
    }

    @Test
    void pickingUpACoreDiscoversIt() {
        // Looking straight down drops the core at the player's feet, and 45 ticks outlast the
        // pickup delay of a thrown item.
        run("look 0 90", "hold spinmysuperman:vajra_shock_bull");
        String seen = run("drop", "tick 45", "items");
        assertTrue(seen.contains("[chat] §b發現完整旋核：§fVajra Shock Bull §7（探索取得）"), seen);
        // The picked-up core is back in slot 0 as a single item.
        assertTrue(seen.contains("[items] 0: 1 spinmysuperman:vajra_shock_bull"), seen);
    }

    @Test
    void theThirdClueUnlocksItsCore() {
        String clue = "/spinmysuperman core clue Dev earthvein_xuanwu";
        assertTrue(run(clue, "tooltip").contains("core_clue.target [Earthvein Xuanwu]"));
        // The first clue counts 1 of 3 and also grants 2 shards. The third clue, below, unlocks
        // the core itself.
        assertTrue(run("use", "release").contains("§7(1/3)；並取得 2 枚旋能碎片。"));
        assertTrue(run(clue, "use", "release").contains("§7(2/3)"));
        // The items listing confirms that the unlocked core landed in the inventory.
        String third = run(clue, "use", "release", "items");
        assertTrue(third.contains("[chat] §b發現完整旋核：§fEarthvein Xuanwu §7（集齊三份核心線索）"), third);
        assertTrue(third.contains(" 1 spinmysuperman:earthvein_xuanwu"), third);
        // Once discovered, a clue for the core turns into shards.
        assertTrue(run(clue, "use", "release").contains("[chat] §7重複線索已轉化為 §b3 枚旋能碎片§7。"));
    }

    @Test
    void aClueWithoutAValidTargetIsStillConsumed() {
        run("hold spinmysuperman:spin_core_clue");
        assertTrue(run("tooltip").contains("core_clue.target [Invalid Core]"));
        assertEquals("[action bar] message.spinmysuperman.invalid_core", run("use", "release"));
        // The used clue is gone: no line reports slot 0.
        assertFalse(run("items").contains("[items] 0:"));
    }

    @Test
    void tutorialBookOpensItsSevenPages() {
        String screen = run("hold spinmysuperman:spin_tutorial_book", "use", "release", "screen");
        // The book opens on page 1 of 7.
        assertTrue(screen.contains("(BookViewScreen)\n[screen]   book.pageIndicator [1, 7]\n"
                + "[screen]   book.spinmysuperman.tutorial.page1"), screen);
        // The host's click 1 turns the book forward to page 2.
        screen = run("click 1", "screen");
        assertTrue(screen.contains("book.pageIndicator [2, 7]\n[screen]   book.spinmysuperman.tutorial.page2"), screen);
    }

    @Test
    void creativeTabListsTheFixedItemsThenTheCores() {
        // The tab is a header line plus one line per item. Nineteen lines means 18 items: the six
        // fixed items, then 12 cores, from azure_gale_dragon to neon_city_night_king.
        List<String> tab = List.of(run("tab spinmysuperman:main").split("\n"));
        assertEquals(List.of("[tab] itemGroup.spinmysuperman, icon spinmysuperman:spin_launcher",
                "[tab]   spinmysuperman:spin_launcher", "[tab]   spinmysuperman:spin_tuning_table",
                "[tab]   spinmysuperman:spin_core", "[tab]   spinmysuperman:spin_energy_shard",
                "[tab]   spinmysuperman:spin_core_clue", "[tab]   spinmysuperman:spin_tutorial_book",
                "[tab]   spinmysuperman:azure_gale_dragon"), tab.subList(0, 8));
        assertEquals("[tab]   spinmysuperman:neon_city_night_king", tab.get(tab.size() - 1));
        assertEquals(19, tab.size());
    }

    @Test
    void tuningTableFacesThePlayerAndItsMenuClosesFarAway() {
        // Away from the spawn point, where other tests spin.
        ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_().get(0).m_6021_(-20.5, 64.0, -20.5);
        // Using the item on the block at y 63 places the table at y 64. The player stands at z
        // -20.5 and the table at z -18, so the player is to its north, on the -Z side.
        run("", "hold spinmysuperman:spin_tuning_table", "useon -21 63 -18");
        // Facing NORTH means the table faces the player who placed it.
        assertTrue(run("block -21 64 -18").endsWith("{facing=NORTH}}"));
        // Using the table's north face opens its menu.
        String screen = run("useon -21 64 -18 north", "tick", "screen");
        assertTrue(screen.startsWith("[screen] container.spinmysuperman.spin_tuning (SpinTuningScreen)"), screen);
        // Holding the back key for 70 ticks walks the player away from the table, and the menu
        // closes.
        run("key back down", "tick 70", "key back up");
        assertEquals("[screen] none open", run("screen"));
    }

    @Test
    void lootModifierDecodesAndAddsItsItem() {
        // The JSON prefix of the modifier. Each case completes it with an item id and, optionally,
        // a count.
        String modifier = "loot {\"type\":\"spinmysuperman:spin_item\",\"conditions\":[],\"item\":\"spinmysuperman:";
        assertEquals("[loot] [3 spinmysuperman:spin_energy_shard]", run(modifier + "spin_energy_shard\",\"count\":3}"));
        // A count below one adds one.
        assertEquals("[loot] [1 spinmysuperman:spin_core_clue]", run(modifier + "spin_core_clue\",\"count\":0}"));
        // An unknown item id makes decoding fail, and the host reports the exception on a [host]
        // line.
        assertTrue(run(modifier + "nope\"}").startsWith("[host] java.lang.IllegalArgumentException: Unknown registry key"));
    }
}
