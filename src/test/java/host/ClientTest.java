package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.system.SpinTutorialDummy;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;

/** The client: HUD, tutorial, camera key, the packets the server sends it, the render hooks. */
class ClientTest {
    private static final ExampleHost HOST = ExampleHost.boot(ExampleHostTest.CONFIG);

    private static String run(String... lines) {
        StringBuilder seen = new StringBuilder();
        for (String line : lines) {
            HOST.run(line).forEach(text -> seen.append(text).append('\n'));
        }
        return seen.toString();
    }

    /** Charges and launches the player from a standing start at x, z (facing +z), then runs the given ticks. */
    private static String launch(double x, double z, int ticks) {
        // A forced eject or emergency brake in another test locks charging for up to 36 ticks.
        run("/spinmysuperman stop", "release", "key forward up", "key left up", "key spin_leap up", "key sneak up",
                "key sprint up", "close", "hold empty offhand", "tick 36");
        // A stopped spin leaves the player sliding: the server stops it, so the launch starts at rest.
        ServerPlayer player = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_().get(0);
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        return run("tp " + x + " 64 " + z, "look 0 0", "hold spinmysuperman:spin_launcher",
                "/spinmysuperman core azure_gale_dragon", "use", "tick 30", "release", "tick " + ticks);
    }

    /** One field of the state line's client part, e.g. "trails" or "yaw". */
    private static String client(String field) {
        Matcher m = Pattern.compile("\\[client] .*?\\b" + field + "=(\\S+)").matcher(run("state"));
        assertTrue(m.find(), field);
        return m.group(1);
    }

    private static void has(String seen, String text) {
        assertTrue(seen.contains(text), seen);
    }

    /** Spawns a mob; returns {entity id, UUID}. */
    private static String[] spawn(String type, double x, double y, double z) {
        Matcher m = Pattern.compile("#(\\d+) (\\S+)").matcher(run("spawn " + type + " " + x + " " + y + " " + z));
        assertTrue(m.find());
        return new String[] {m.group(1), m.group(2)};
    }

    /** The mobs stop spinning and die (gone some ticks later), out of the other tests' way. */
    private static void kill(String[]... mobs) {
        for (String[] mob : mobs) {
            run("/spinmob set " + mob[1] + " normal", "attack " + mob[0] + " 100000");
        }
        run("tick 21");
    }

    @Test
    void spinHudShowsChargeDetailAndHidesWhenOff() {
        try {
            // Charging shows its hint (launch's "tick 30" line), then the launch; away from blocks other
            // tests placed, which would leave no room to charge.
            has(launch(20.5, 8.5, 5), "[hud] hud.spinmysuperman.release_to_launch\n");
            run("config visuals.showDetailedSpinHud true");
            assertTrue(run("tick").matches("(?s).*\\[hud] \\d+\\.\\d r/s  Azure Gale Dragon\n.*"));
            run("config visuals.showSpinHud false");
            assertFalse(run("tick").contains("[hud]"));
        } finally {
            run("config visuals.showSpinHud true", "config visuals.showDetailedSpinHud false", "/spinmysuperman stop");
        }
    }

    @Test
    void refusedManeuverShowsItsFailForItsTime() throws InterruptedException {
        launch(-12.5, 8.5, 40);
        // A second side cut inside the first one's cooldown is refused (if the first was not).
        run("key left down", "tick", "key attack tap", "tick", "key attack tap");
        has(run("tick"), "[hud] hud.spinmysuperman.fail.");
        run("key left up");
        Thread.sleep(1500);
        assertFalse(run("tick").contains("fail."));
        run("/spinmysuperman stop");
    }

    @Test
    void tutorialHintsFollowThePlayerAndReset() {
        String[] zombie = spawn("zombie", 12.5, 64, -7.5);
        try {
            run("/spinmysuperman tutorial reset", "/spinmysuperman tutorial hud on");
            has(run("tick"), "[hud] hud.spinmysuperman.tutorial.launch\n");
            has(launch(12.5, -16.5, 1), "[hud] hud.spinmysuperman.tutorial.move [W]\n");
            run("key forward down", "tick 2");
            has(run("tick"), "tutorial.collision\n");
            // A relog before any saved step leaves the client's tutorial where it was.
            run("logout", "login");
            has(launch(12.5, -16.5, 1), "tutorial.collision\n");
            run("key forward down", "tick 3");
            // Running into the zombie is the collision; a leap then moves on to keeping the spin.
            has(run("tick 30", "key forward up", "tick"), "tutorial.jump [W, key.keyboard.space]\n");
            run("key spin_leap down", "tick", "key spin_leap up");
            has(run("tick"), "tutorial.keep_spinning\n");
            run("/spinmysuperman tutorial reset");
            has(run("tick"), "tutorial.launch\n");
        } finally {
            run("/spinmysuperman tutorial hud off", "/spinmysuperman stop");
            // As before the reset: another test's next launch is no first launch with its own dummy.
            // The dummy this test's first launch spawned goes too, out of the other tests' way.
            ServerPlayer player = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_().get(0);
            SpinDataAccess.get(player).orElseThrow().setSeenNewbieTip(true);
            player.m_284548_().m_6249_(null, new AABB(-64, 0, -64, 64, 128, 64),
                    e -> e.getPersistentData().m_128471_(SpinTutorialDummy.TAG_TUTORIAL)).forEach(Entity::m_146870_);
            kill(zombie);
        }
        assertFalse(run("tick").contains("tutorial."));
    }

    @Test
    void cameraKeyTogglesWildAndStableCamera() {
        try {
            run("config visuals.safeVisuals false");
            launch(12.5, 8.5, 1);
            // The FOV punches out while the client sees the leap of the launch.
            float fov = 70.0F;
            for (int i = 0; i < 6 && fov == 70.0F; i++) {
                run("tick");
                fov = Float.parseFloat(client("fov"));
            }
            assertTrue(fov > 70.0F);
            run("tick 30");
            String wild = run("key camera_mode tap", "tick");
            if (!wild.contains("camera_wild")) {
                wild = run("key camera_mode tap", "tick");
            }
            assertTrue(wild.contains("[action bar] message.spinmysuperman.camera_wild\n"), wild);
            assertEquals(18.0F, Math.abs(Float.parseFloat(client("yaw"))), 0.01F);
            assertTrue(run("key camera_mode tap", "tick").contains("[action bar] message.spinmysuperman.camera_stable\n"));
            assertTrue(Math.abs(Float.parseFloat(client("yaw"))) < 1.0F);
        } finally {
            run("config visuals.safeVisuals true", "/spinmysuperman stop");
        }
    }

    @Test
    void serverPacketsReachTheClient() {
        String[] zombie = spawn("zombie", -5.5, 64, 14.5);
        launch(-5.5, 10.5, 0);
        // The spin event of hitting the zombie leaves an impact mark in the client's trail manager.
        int impacts = 0;
        for (int i = 0; i < 15 && impacts == 0; i++) {
            run("tick");
            impacts = Integer.parseInt(client("impacts"));
        }
        assertTrue(impacts > 0);
        // A snapshot every 4 ticks brings the client the server's state and energy (in quarters, shown to 0.1).
        boolean synced = false;
        for (int i = 0; i < 4 && !synced; i++) {
            String state = run("tick", "state");
            Matcher server = Pattern.compile("\\[state] (\\w+) .* energy=([\\d.]+)/").matcher(state);
            assertTrue(server.find(), state);
            synced = state.contains("[client] " + server.group(1) + " ")
                    && Math.abs(Float.parseFloat(server.group(2)) - Float.parseFloat(client("energy"))) <= 0.225F;
        }
        assertTrue(synced);
        assertTrue(client("catalog").matches("v\\d+"));
        // The launch's particles were made by the mod's providers from what the server sent.
        assertTrue(client("particles").contains("SpinEffectParticle"));
        run("/spinmysuperman stop");
        assertTrue(run("tick", "state").contains("[client] IDLE "));
        kill(zombie);
    }

    @Test
    void renderHooksRunEveryFrame() {
        String[] zombie = spawn("zombie", -9.5, 64, -12.5);
        String[] dragon = spawn("ender_dragon", -9.5, 80, -14.5);
        try {
            run("config visuals.safeVisuals false", "/spinmob set " + zombie[1] + " spin", "/spinmob set " + dragon[1] + " spin");
            // Charging draws the hand, the launcher's own renderer and the launch preview.
            String frames = launch(-12.5, -16.5, 20) + run("tick 10");
            assertFalse(frames.contains("[host]"), frames);
            // Trails for the player and the mobs, built from the client's spin state. A frame slower
            // than 80 ms of wall time (a loaded machine) pauses their sampling for 8 ticks.
            int trails = Integer.parseInt(client("trails"));
            for (int i = 0; i < 40 && trails < 2; i++) {
                run("tick");
                trails = Integer.parseInt(client("trails"));
            }
            assertTrue(trails >= 2, client("trails"));
        } finally {
            run("config visuals.safeVisuals true", "/spinmysuperman stop");
            kill(zombie, dragon);
        }
    }

    @Test
    void loggingOutClearsTheClientCaches() {
        launch(5.5, 20.5, 40);
        has(run("key left down", "tick", "key attack tap", "tick", "key attack tap", "tick", "key left up"), "fail.");
        assertTrue(client("catalog").matches("v\\d+"));
        run("logout");
        assertEquals("none", client("catalog"));
        assertEquals("0", client("impacts"));
        assertFalse(run("tick").contains("fail."));
        run("login");
        assertTrue(client("catalog").matches("v\\d+"));
    }

    @Test
    void tutorialStepComesBackAtLogin() {
        try {
            run("/spinmysuperman tutorial reset", "/spinmysuperman tutorial hud on");
            // No first-launch dummy in the way.
            SpinDataAccess.get(ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_().get(0)).orElseThrow().setSeenNewbieTip(true);
            launch(-20.5, -24.5, 40);
            // A side cut (at speed) is the server's step 4, the client's side-cut hint.
            run("key forward down", "key left down", "tick 10", "key attack tap", "tick", "key left up", "key forward up",
                    "logout", "login");
            has(launch(-20.5, -24.5, 1), "[hud] hud.spinmysuperman.tutorial.side_cut [");
        } finally {
            run("/spinmysuperman tutorial hud off", "/spinmysuperman stop");
        }
    }
}
