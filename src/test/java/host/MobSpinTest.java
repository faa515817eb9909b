/*
 * Exercises mob spinning end to end through one shared host. Tests spawn mobs around the player,
 * drive ticks and host commands, and read results from /spinmob status, the host's mobs and state
 * lines, and advancement checks. HOST and SPAWNED are static, so state carries over from test to
 * test. For that reason each test calls ready() first and done() in its finally block: ready()
 * clears the area and resets keys, hands, config and the player, and done() forces every recorded
 * mob normal and kills it. The helpers pull key=value fields out of the output with regexes, and a
 * missing field fails its assertion.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrevio.spinmysuperman.spinmob.capability.SpinMobDataAccess;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;

/** Spinning mobs: modes and their spin cycle, prototypes, contact, features, bosses, kills, sync. */
class MobSpinTest {
    /**
     * Booted once, when the class loads, and shared by every test.
     */
    private static final ExampleHost HOST = ExampleHost.boot(ExampleHostTest.CONFIG);
    /**
     * A data pack with extra mob rules. Each test that adds it removes it again in its finally
     * block, followed by /spinmob reload.
     */
    private static final String PACK = "src/test/resources/spinmob_pack";
    /**
     * The config key for hostile mobs' default mode; callers append the mode name.
     */
    private static final String HOSTILE = "config spinMobs.defaultHostileMode ";
    /**
     * One {entity id, UUID} pair per spawn, in spawn order. done() kills each listed mob and then
     * clears the list.
     */
    private static final List<String[]> SPAWNED = new ArrayList<>();

    /**
     * Runs the lines in order and joins all their output with newlines.
     */
    private static String run(String... lines) {
        List<String> seen = new ArrayList<>();
        for (String line : lines) {
            seen.addAll(HOST.run(line));
        }
        return String.join("\n", seen);
    }

    /**
     * The first player in the running server's list.
     */
    private static ServerPlayer player() {
        return ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_().get(0);
    }

    /** No spin, no keys, empty hands, full health, at (12.5, 64, -9.5) looking along +Z; hostile mobs spin-only. */
    private static void ready() {
        // Nothing another test left here (a mob, a tutorial dummy) stands in the way.
        player().m_284548_().m_6249_(player(), new AABB(-4, 60, -26, 29, 90, 7), e -> true).forEach(Entity::m_146870_);
        // Starts every test with the hostile default at SPIN_ONLY. done() puts it back to COEXIST.
        run("close", "release", "/spinmysuperman stop", "key forward up", "hold empty", "hold empty offhand",
                HOSTILE + "SPIN_ONLY");
        // A stopped spin leaves the player sliding: the server stops it.
        player().m_20256_(Vec3.f_82478_);
        player().f_19864_ = true;
        // One tick lets the teleport and the new look take effect before the test reads anything.
        run("tp 12.5 64 -9.5", "look 0 0", "tick 1");
        // Health back at 20, the value the contact checks compare against.
        player().m_21153_(20.0F);
    }

    /** Each mob this class spawned is made normal and killed (gone 20 ticks later); defaults come back. */
    private static void done() {
        // Stops the player's movement and spin before the mobs are dealt with.
        run("key forward up", "/spinmysuperman stop", "tick 1");
        // Each mob is forced normal first and then takes 100000 damage, enough to kill it whatever
        // its health.
        SPAWNED.forEach(mob -> run("/spinmob set " + mob[1] + " normal", "attack " + mob[0] + " 100000"));
        SPAWNED.clear();
        // 21 ticks cover the 20 that the killed mobs take to disappear. After that, hostile mobs
        // go back to COEXIST.
        run("tick 21", HOSTILE + "COEXIST");
        // Undoes the m_20331_(true) that some tests set on the player.
        player().m_20331_(false);
        player().m_21153_(20.0F);
    }

    /** Spawns near the player; returns {entity id, UUID}. */
    private static String[] spawn(String type, double dx, double dz) {
        // Offsets are from the player's start. For example, spawn("slime", 0, 6) spawns at 12.5 64
        // -3.5.
        String line = run("spawn " + type + " " + (12.5 + dx) + " 64 " + (-9.5 + dz));
        // The host's reply holds "#<id> <uuid>". The first match gives the digits as the id and
        // the next non-space token as the UUID.
        Matcher m = Pattern.compile("#(\\d+) (\\S+)").matcher(line);
        assertTrue(m.find(), line);
        SPAWNED.add(new String[] {m.group(1), m.group(2)});
        // Returns the very array stored in SPAWNED, so SPAWNED.remove(mob) can later find it by
        // identity.
        return SPAWNED.get(SPAWNED.size() - 1);
    }

    private static String get(String text, String key) {
        // The word boundary stops the key from matching inside a longer word. For example, key
        // state in "eligible=false state=NORMAL" yields NORMAL.
        Matcher m = Pattern.compile("\\b" + key + "=(\\S+)").matcher(text);
        assertTrue(m.find(), key + " in " + text);
        return m.group(1);
    }

    private static String status(String[] mob) {
        return run("/spinmob status " + mob[1]);
    }

    private static String mob(String[] mob) {
        // The trailing space after the id keeps #12 from matching #123. If the mob no longer
        // appears in the listing, orElseThrow fails the test.
        return run("mobs").lines().filter(l -> l.startsWith("[mob] #" + mob[0] + " ")).findFirst().orElseThrow();
    }

    private static double[] pos(String[] mob) {
        // pos is x,y,z. Keeping indices 0 and 2 gives the horizontal position.
        String[] p = get(mob(mob), "pos").split(",");
        return new double[] {Double.parseDouble(p[0]), Double.parseDouble(p[2])};
    }

    private static String made(String advancement) {
        // Strips the advancement's prefix, leaving "made" or "not made".
        return run("advancement spinmysuperman:spin/" + advancement).replace("[advancement] spinmysuperman:spin/" + advancement + " ", "");
    }

    @Test
    void aSpinOnlyMobWindsUpSpinsRecoversAndCoolsDown() {
        ready();
        try {
            String[] slime = spawn("slime", 0, 6);
            List<String> states = new ArrayList<>();
            // The waits add up, so the states are read at ticks 1, 25, 145, 163 and 263: windup,
            // then active after the 24-tick windup, recovery after 120 active ticks, cooldown, and
            // finally normal.
            for (int ticks : new int[] {1, 24, 120, 18, 100}) {
                run("tick " + ticks);
                states.add(get(status(slime), "state"));
            }
            assertEquals(List.of("WINDUP", "ACTIVE", "RECOVERY", "COOLDOWN", "NORMAL"), states);
        } finally {
            done();
        }
    }

    @Test
    void aSpinningZombieDashesThenRecoversAfterItsActiveTime() {
        ready();
        try {
            // A zombie (hammer) winds up for 24 ticks and is active for 120, dashing at the player meanwhile.
            String[] zombie = spawn("zombie", 0, 8);
            List<String> states = new ArrayList<>();
            // Samples every tick and records only changes of state. 170 ticks pass the 24 + 120 =
            // 144 ticks of windup and active time, so recovery and cooldown end the list.
            for (int i = 0; i < 170; i++) {
                String state = get(run("tick 1", "/spinmob status " + zombie[1]), "state");
                if (states.isEmpty() || !states.get(states.size() - 1).equals(state)) {
                    states.add(state);
                }
            }
            assertTrue(states.contains("DASH"), states.toString());
            assertEquals(List.of("RECOVERY", "COOLDOWN"), states.subList(states.size() - 2, states.size()));
        } finally {
            done();
        }
    }

    @Test
    void modesDecideWhoMaySpinAndCoexistWaitsForATarget() {
        ready();
        try {
            // Under NORMAL_ONLY, even a zombie with a target stays normal and ineligible for 30
            // ticks.
            run(HOSTILE + "NORMAL_ONLY");
            String[] normal = spawn("zombie", -3, 3);
            run("target " + normal[0], "tick 30");
            assertTrue(status(normal).contains("eligible=false state=NORMAL"), status(normal));
            // The pack makes zombies COEXIST with chance 0.5: each rolls once as it joins.
            run("datapack add " + PACK, "/spinmob reload");
            List<String[]> eligible = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                // Lays the zombies out on a grid five wide with a 2-block spacing. For example, i
                // = 7 gives dx 0 and dz 6.
                String[] zombie = spawn("zombie", -4 + i % 5 * 2, 4 + i / 5 * 2);
                if (get(status(zombie), "eligible").equals("true")) {
                    eligible.add(zombie);
                }
            }
            // At 0.5 each, all 20 or none of 20 rolling the same way has a chance of about one in
            // half a million.
            assertTrue(eligible.size() > 0 && eligible.size() < 20, eligible.size() + " of 20 eligible");
            run("tick 5");
            // Without a target, an eligible COEXIST zombie stays normal. One tick after it gets a
            // target, it winds up.
            assertEquals("NORMAL", get(status(eligible.get(0)), "state"));
            run("target " + eligible.get(0)[0], "tick 1");
            assertEquals("WINDUP", get(status(eligible.get(0)), "state"));
        } finally {
            run("datapack remove " + PACK, "/spinmob reload");
            done();
        }
    }

    @Test
    void aRandomPerFightMobCalmsDownOnceTheFightIsOver() {
        ready();
        try {
            run(HOSTILE + "RANDOM_PER_FIGHT");
            String[] spinner = null;
            // Each slime rolls once, at 12%, as its fight starts.
            for (int i = 0; i < 60 && spinner == null; i++) {
                String[] slime = spawn("slime", -9 + i % 10 * 2, 4 + i / 10 * 2);
                run("target " + slime[0], "tick 1");
                if (get(status(slime), "fightRoll").equals("SPIN")) {
                    spinner = slime;
                }
            }
            assertTrue(spinner != null, "no slime rolled a spin");
            // Thirty ticks after the fight started, the spinner is past its windup and active.
            run("tick 30");
            assertEquals("ACTIVE", get(status(spinner), "state"));
            // The fight ends: 100 ticks later the spin drops into recovery, then cools down back to normal.
            ((Mob) player().m_284548_().m_6815_(Integer.parseInt(spinner[0]))).m_6710_(null);
            // 230 ticks cover the 100 until the spin ends, then the recovery and the cooldown.
            run("tick 230");
            assertEquals("NORMAL", get(status(spinner), "state"));
        } finally {
            done();
        }
    }

    @Test
    void eachPrototypeMovesOnItsOwn() {
        ready();
        player().m_20331_(true);
        try {
            // Neutral and passive mobs spin once they have a target (TRANSFORM, TARGET_ACQUIRED).
            List<String> types = List.of("zombie", "wolf", "slime", "skeleton", "spider", "guardian", "phantom",
                    "snow_golem");
            for (String type : types) {
                // Spaces the eight types evenly on a circle of radius 5 around the player, 45
                // degrees apart.
                double angle = Math.PI * 2 * types.indexOf(type) / types.size();
                String[] mob = spawn(type, Math.cos(angle) * 5, Math.sin(angle) * 5);
                // 26 ticks outlast the 24-tick windup, so the first position is read while the mob
                // is already spinning.
                run("target " + mob[0], "tick 26");
                double[] from = pos(mob);
                run("tick 40");
                double[] to = pos(mob);
                String status = status(mob);
                assertTrue(status.contains("state=ACTIVE") || status.contains("state=DASH"), status);
                assertEquals("ATTACK_TARGET", get(status, "targetRole"));
                // Over the 40 ticks, the mob must move more than 0.02 blocks horizontally.
                assertTrue(Math.hypot(to[0] - from[0], to[1] - from[1]) > 0.02, type + " stayed at " + from[0]);
                run("/spinmob set " + mob[1] + " normal", "attack " + mob[0] + " 100000");
                // Already killed, so it is taken off the list that done() would kill again.
                SPAWNED.remove(mob);
            }
        } finally {
            done();
        }
    }

    @Test
    void aSpinningMobHurtsPushesAndUnbalancesOnContact() {
        ready();
        try {
            // The zombie locks onto +Z (its facing) and dashes into the player once active, some 50
            // ticks on (the dash starts 20 ticks into the active spin).
            String[] zombie = spawn("zombie", 0, -2);
            String seen = run("tick 40", "state");
            // Polls one tick at a time, for up to 40 more ticks, until the player's health drops
            // below 20.
            for (int i = 0; i < 40 && Float.parseFloat(get(seen, "health")) >= 20.0F; i++) {
                seen = run("tick 1", "state");
            }
            // The push moves the player over the next ticks.
            seen = run("tick 2", "state");
            assertTrue(Float.parseFloat(get(seen, "health")) < 20.0F, seen);
            // The push has carried the player along +Z, from z -9.5 past -9.2.
            assertTrue(Double.parseDouble(get(seen, "pos").split(",")[2]) > -9.2, seen);
            // The contact also moved the zombie's balance off 0%.
            assertTrue(!get(status(zombie), "balance").equals("0%"), status(zombie));
        } finally {
            done();
        }
    }

    @Test
    void aTamedWolfNeverTurnsOnItsOwner() {
        ready();
        try {
            String[] wolf = spawn("wolf", 0, 2);
            // Forced to spin and aimed at the player, the wolf treats the player as a target to
            // attack.
            run("/spinmob set " + wolf[1] + " spin", "target " + wolf[0], "tick 30");
            assertEquals("ATTACK_TARGET", get(status(wolf), "targetRole"));
            // The wolf's OWNER_SAFE: once tamed (and over a restart), the player it targets is its owner, no target.
            run("tame " + wolf[0], "restart", "target " + wolf[0], "tick 30");
            assertEquals("NONE", get(status(wolf), "targetRole"));
        } finally {
            done();
        }
    }

    @Test
    void mobAgainstMobContactFollowsTheConfig() {
        ready();
        try {
            String[] a = spawn("zombie", -4, 6);
            // Two zombies spawned one block apart, so they collide once both are spinning.
            spawn("zombie", -4, 7);
            run("tick 26");
            // Two zombies are one faction, so their hits keep only 15% of the damage.
            float hurt = Float.parseFloat(get(mob(a), "health"));
            // Health between 17 and 20 shows hurt, but only the reduced share.
            assertTrue(hurt < 20.0F && hurt > 17.0F, mob(a));
            run("config spinMobs.mobVsMobCollision false");
            String[] c = spawn("zombie", 4, 6);
            String[] d = spawn("zombie", 4, 7);
            run("tick 26");
            // With mob-against-mob collision off, neither zombie loses any health.
            assertEquals("20.00", get(mob(c), "health"));
            assertEquals("20.00", get(mob(d), "health"));
        } finally {
            // Restored in finally, so later tests see collision on.
            run("config spinMobs.mobVsMobCollision true");
            done();
        }
    }

    @Test
    void aSpinningPlayerUnbalancesAWindingUpMob() {
        ready();
        try {
            // The first 40 ticks outlast the 36-tick charging lock that a forced stop can leave.
            // Looking at yaw -90 faces +X, and the forward key drives the player that way.
            run("tick 40", "hold spinmysuperman:spin_launcher", "/spinmysuperman core azure_gale_dragon", "use",
                    "tick 30", "release", "tick 5", "look -90 0", "key forward down", "tick 3");
            // A zombie 2.5 blocks ahead of the player, who drives into it along +X.
            String[] at = get(run("state"), "pos").split(",");
            // Spawn offsets are from (12.5, -9.5), so this places the zombie 2.5 blocks ahead of
            // the player on +X, at the player's z.
            String[] zombie = spawn("zombie", Double.parseDouble(at[0]) - 10.0, Double.parseDouble(at[2]) + 9.5);
            // Waits up to 15 ticks for the zombie's balance to move off 0%.
            for (int i = 0; i < 15 && get(status(zombie), "balance").equals("0%"); i++) {
                run("tick 1");
            }
            // Still winding up, so it dealt no hit of its own: its balance comes from the player.
            String status = status(zombie);
            assertEquals("WINDUP", get(status, "state"));
            assertTrue(!get(status, "balance").equals("0%"), status + run("state"));
            assertTrue(Float.parseFloat(get(mob(zombie), "health")) < 20.0F);
        } finally {
            done();
        }
    }

    @Test
    void webRouteCobwebsExpireAndAreAllRestoredAtStop() {
        ready();
        try {
            // The pack gives spiders SPIN_ONLY and WEB_ROUTE (a cobweb tried every 24 ticks, kept 95).
            run("datapack add " + PACK, "/spinmob reload");
            String[] spider = spawn("spider", 3, 3);
            // The block the spider was spawned in: it stands at (15.5, -6.5).
            String block = "block 15 64 -7";
            // 72 ticks give three 24-tick tries at placing a web.
            run("tick 72");
            assertTrue(run(block).contains("minecraft:cobweb"), get(status(spider), "state"));
            run("tick 72");
            assertTrue(run(block).contains("minecraft:air"));
            run("tick 24");
            assertTrue(run(block).contains("minecraft:cobweb"));
            // The host's stop comes after the spider is forced normal; the check below expects the
            // cobweb cleared.
            run("/spinmob set " + spider[1] + " normal", "stop");
            assertTrue(run(block).contains("minecraft:air"));
        } finally {
            run("datapack remove " + PACK, "/spinmob reload");
            done();
        }
    }

    @Test
    void aRestartKeepsTheMobsSpinAndRestoresItsCobwebsBeforeSaving() {
        ready();
        try {
            run("datapack add " + PACK, "/spinmob reload");
            String[] spider = spawn("spider", 3, 3);
            run("tick 72");
            assertTrue(run("block 15 64 -7").contains("minecraft:cobweb"));
            String state = get(status(spider), "state");
            // After the restart, the spider keeps its state, and its web is cleared before saving.
            // The next 24-tick try places a web again.
            run("restart");
            assertEquals(state, get(status(spider), "state"));
            assertTrue(run("block 15 64 -7").contains("minecraft:air"));
            run("tick 24");
            assertTrue(run("block 15 64 -7").contains("minecraft:cobweb"));
        } finally {
            run("datapack remove " + PACK, "/spinmob reload");
            done();
        }
    }

    @Test
    void bossesRunTheirOwnWorldAxisBranches() {
        ready();
        player().m_20331_(true);
        try {
            // The dragon spins only below 70% health; 60% is phase 1.
            String[] dragon = spawn("ender_dragon", -8, 12);
            run("tick 5");
            assertEquals("NORMAL", get(status(dragon), "state"));
            // Taking 80 of the dragon's 200 health leaves 120, the 60% named in the comment above.
            run("attack " + dragon[0] + " 80", "tick 31");
            assertTrue(status(dragon).contains("state=BOSS_PHASE") && status(dragon).contains("phase=1"));
            // The wither spins from the start and enters phase 2 at half health.
            String[] wither = spawn("wither", 8, 12);
            run("tick 25");
            assertTrue(status(wither).contains("state=BOSS_PHASE") && status(wither).contains("phase=1"));
            run("attack " + wither[0] + " 160", "tick 1");
            assertTrue(status(wither).contains("state=WINDUP") && status(wither).contains("phase=2"));
            // The warden needs a target and a hurt; after its recovery it cools down, and winds up again only once hurt anew.
            String[] warden = spawn("warden", 0, -12);
            run("target " + warden[0], "tick 5");
            assertEquals("NORMAL", get(status(warden), "state"));
            List<String> states = new ArrayList<>();
            run("attack " + warden[0] + " 10");
            // The waits add up, so the states are read at ticks 1, 31, 151, 196, 246 and 306 after
            // the hurt. The warden stays in cooldown without a new hurt.
            for (int ticks : new int[] {1, 30, 120, 45, 50, 60}) {
                run("tick " + ticks);
                states.add(get(status(warden), "state"));
            }
            // A second hurt starts a new windup at once.
            run("attack " + warden[0] + " 10", "tick 1");
            states.add(get(status(warden), "state"));
            assertEquals(List.of("WINDUP", "BOSS_PHASE", "RECOVERY", "COOLDOWN", "COOLDOWN", "COOLDOWN", "WINDUP"), states);
        } finally {
            done();
        }
    }

    @Test
    void killsOfSpinningMobsAwardTheMobAdvancements() {
        ready();
        try {
            String[] zombie = spawn("zombie", 0, 6);
            // One kill of a spinning zombie earns both the first-mob advancement and its
            // prototype's advancement.
            run("tick 1", "attack " + zombie[0] + " 100");
            assertTrue(made("first_spin_mob").equals("made") && made("prototype_hammer_disk").equals("made"));
            String[] wither = spawn("wither", 6, 6);
            // A wither killed outright does not earn wither_saw.
            run("tick 1", "attack " + wither[0] + " 400");
            assertTrue(made("wither_saw").equals("not made"));
            wither = spawn("wither", 6, 6);
            // Only the wither first brought into phase 2 by the 160 hit, and then killed, earns
            // it.
            run("tick 1", "attack " + wither[0] + " 160", "tick 11", "attack " + wither[0] + " 400");
            assertTrue(made("wither_saw").equals("made"));
            // A warden forced normal is neither eligible nor spinning.
            String[] warden = spawn("warden", -6, 6);
            // Killing a warden that was forced normal earns nothing.
            run("/spinmob set " + warden[1] + " normal", "attack " + warden[0] + " 600");
            assertTrue(made("deep_dark_axis").equals("not made"));
            warden = spawn("warden", -6, 6);
            run("attack " + warden[0] + " 600");
            assertTrue(made("deep_dark_axis").equals("made"));
        } finally {
            done();
        }
    }

    @Test
    void clientsGetTheMobSpinWhenTrackingStartsAndEachSyncInterval() {
        ready();
        try {
            // The copy made as tracking starts already shows the prototype set as the wither joined.
            String[] wither = spawn("wither", 0, 8);
            // The copy sent as tracking starts shows the mob as normal, on the world axis, at 0
            // rotations per second.
            assertEquals("NORMAL/WORLD_AXIS/rps=0.00", get(mob(wither), "client"));
            run("tick 4");
            assertEquals("WINDUP", get(status(wither), "state"));
            // At tick 4 the server already reports windup, but the client copy still shows normal.
            // One tick later the client catches up.
            assertTrue(get(mob(wither), "client").startsWith("NORMAL/"));
            run("tick 1");
            assertTrue(get(mob(wither), "client").startsWith("WINDUP/"));
        } finally {
            done();
        }
    }

    @Test
    void aMobSetNormalShowsNormalOnTheClient() {
        ready();
        try {
            String[] slime = spawn("slime", 0, 6);
            run("tick 25");
            assertTrue(get(mob(slime), "client").startsWith("ACTIVE/"));
            run("/spinmob set " + slime[1] + " normal", "tick 2");
            // Two ticks after being forced normal, the client shows normal with its spin rate back
            // at 0.00.
            assertTrue(get(mob(slime), "client").matches("NORMAL/.*/rps=0.00"), mob(slime));
        } finally {
            done();
        }
    }

    @Test
    void spinningAgainstTheDragonsAxisMakesCounterAxis() {
        ready();
        player().m_20331_(true);
        try {
            // The dragon spins one way, chosen at random as it joined; the player launches the other way into it
            // (sneaking launches counterclockwise) as it winds up.
            String[] dragon = spawn("ender_dragon", 0, 5);
            // The launcher charges for 29 ticks while the dragon winds up.
            run("hold spinmysuperman:spin_launcher", "/spinmysuperman core azure_gale_dragon", "use", "tick 29");
            // Reads the dragon's spin direction from its mob data. If there is no data, it counts
            // as counterclockwise.
            boolean clockwise = SpinMobDataAccess.get(player().m_284548_().m_6815_(Integer.parseInt(dragon[0])))
                    .map(data -> data.clockwise()).orElse(false);
            // Sneak is held only against a clockwise dragon, so the release launches the player
            // the opposite way. The dragon is forced to spin before the release.
            run("key sneak " + (clockwise ? "down" : "up"), "tick 1", "/spinmob set " + dragon[1] + " spin", "release",
                    "key sneak up", "tick 2");
            assertEquals("made", made("counter_axis"));
        } finally {
            done();
        }
    }
}
