package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
    private static final ExampleHost HOST = ExampleHost.boot(ExampleHostTest.CONFIG);
    // Loadout panel origin is (120, 9); a slot at (sx, sy) is clicked at its centre.
    private static final String HEAD = "click 136 35", CHEST = "click 136 53", LEFT = "click 280 35", RIGHT = "click 280 53";

    private static String run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(HOST.run(line));
        }
        return String.join("\n", out);
    }

    /** No screen, not spinning, and the held item's hotbar slot as a click on the loadout screen. */
    private static String idleHotbar() {
        run("close", "tick", "/spinmysuperman stop", "tick 40");
        return "click " + (136 + 18 * SimpleChannel.clientPlayer.m_150109_().f_35977_) + " 215";
    }

    private static void openTuningTable() {
        run("hold spinmysuperman:spin_tuning_table", "useon 5 63 5 up", "hold empty", "useon 5 64 5");
    }

    private static String spin() {
        return run("hold spinmysuperman:spin_launcher", "/spinmysuperman core azure_gale_dragon", "/spinmysuperman start");
    }

    @Test
    void tuningControlsApplyToTheServerButNotWhileSpinning() {
        idleHotbar();
        openTuningTable();
        // Pose row 5 (head spin), contact 4 (shoulder), the combat-mode box, centre slider at 75%.
        run("click 220 113", "click 357 73", "click 300 110", "click 261.5 189");
        assertTrue(run("click 2").contains("message.spinmysuperman.tuning.applied"));
        String status = run("/spinmysuperman status");
        assertTrue(status.contains("mode=body_strike pose=head_spin contact=shoulder") && status.contains("C0.65"), status);

        // Reset and Apply while spinning: the server keeps what it has.
        run("click 1");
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
        run("click 253 45");
        List<SpinCoreDefinition> cores = SpinClientCoreCatalog.orderedDefinitions();
        var local = SpinDataAccess.get(Minecraft.m_91087_().f_91074_).orElseThrow();
        int index = cores.size() - 1;
        while (local.hasDiscoveredCore(cores.get(index).id())) {
            index--;
        }
        run("click " + (199 + 43 * (index % 4) + 10) + " " + (68 + 24 * (index / 4) + 5));
        assertTrue(run("screen").contains("unlock_shards [11, 12]"));
        assertTrue(run("click 4").contains("需要 ×12"));
        run("give spinmysuperman:spin_energy_shard 1");
        assertTrue(run("click 4").contains("旋能碎片替代解鎖"));
        assertTrue(run("screen").contains("core_discovered [0, 12]\" at 51,158 140x16 (inactive)"));
    }

    @Test
    void loadoutEquipsByClickAndSyncs() {
        run("/spinmysuperman loadout unequip CHEST");
        String hotbar = idleHotbar();
        run("hold minecraft:iron_leggings", "/spinmysuperman loadout open", hotbar, CHEST, "close", "tick");
        assertTrue(run("/spinmysuperman loadout list").contains("CHEST: item.minecraft.iron_leggings"));
        var local = SpinDataAccess.get(Minecraft.m_91087_().f_91074_).orElseThrow();
        assertEquals(Items.f_42470_, local.loadout(SpinEquipmentSlot.CHEST).m_41720_());
        run("/spinmysuperman loadout unequip CHEST");
    }

    @Test
    void loadoutOpensByKeyAndInventoryButton() {
        idleHotbar();
        assertTrue(run("key open_loadout tap", "tick", "screen").contains("(SpinLoadoutScreen)"));
        idleHotbar();
        assertTrue(run("inventory", "click 0", "screen").contains("(SpinLoadoutScreen)"));
        idleHotbar();
    }

    @Test
    void loadoutRulesRefuseWrongSlotsLockedHandsAndBusyPlayers(@TempDir Path pack) throws Exception {
        Path data = pack.resolve("data/test");
        Files.createDirectories(data.resolve("spin_equipment"));
        Files.createDirectories(data.resolve("spin_set_bonuses"));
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
            run("hold minecraft:iron_helmet", "/spinmysuperman loadout open", hotbar, CHEST, HEAD,
                    "hold minecraft:trident", hotbar, RIGHT, "hold minecraft:shield", hotbar, LEFT, hotbar);
            String list = run("/spinmysuperman loadout list");
            assertTrue(list.contains("HEAD: item.minecraft.iron_helmet") && list.contains("CHEST: (empty)")
                    && list.contains("LEFT_HAND: (empty)") && list.contains("RIGHT_HAND: item.minecraft.trident"), list);
            assertTrue(run("screen").contains("set.test.iron"));

            spin();
            assertTrue(run(HEAD).contains("message.spinmysuperman.loadout_blocked"));
            assertTrue(run("/spinmysuperman loadout list").contains("HEAD: item.minecraft.iron_helmet"));
            run("close", "tick");
            assertTrue(run("/spinmysuperman loadout open").contains("message.spinmysuperman.loadout_blocked"));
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
