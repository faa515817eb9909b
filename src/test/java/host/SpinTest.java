/*
 * Exercises the spin from launch to end through the same shared ExampleHost. Each test resets with
 * ready(), launches by holding use for 30 ticks, then drives keys and ticks and reads the server's
 * state line through the STATE and MOTION patterns. Two static flags, read by listeners on the
 * Forge event bus, let tests cancel spin entry or abilities. Tests also reach the server player
 * directly to reset cooldowns, health and inventory or to remove spawned entities, since that
 * state outlasts a test. Tests work at separate x,z spots so their mobs and blocks stay apart.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrevio.spinmysuperman.api.event.CanEnterSpinEvent;
import com.alrevio.spinmysuperman.api.event.SpinAbilityEvent;
import com.alrevio.spinmysuperman.capability.SpinDataAccess;
import com.alrevio.spinmysuperman.item.SpinCoreClueItem;
import com.alrevio.spinmysuperman.loadout.SpinEquipmentSlot;
import com.alrevio.spinmysuperman.registry.ModItems;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;

/** The spin: charge, launch, control, brake, ultimate, contact, its end, progression and persistence. */
class SpinTest {
    private static final ExampleHost HOST = ExampleHost.boot(ExampleHostTest.CONFIG);
    /**
     * Groups: 1 state, 2 stop reason, 3 rps, 4 current energy (the maximum after the slash is not
     * captured), 5 balance.
     */
    private static final Pattern STATE = Pattern.compile("\\[state] (\\w+) \\((\\w+)\\) core=\\S+ rps=([\\d.]+) "
            + "energy=([\\d.]+)/[\\d.]+ balance=([\\d.]+)");
    /**
     * Groups 1 to 3 are the position and 4 to 6 the motion, each split on commas.
     */
    private static final Pattern MOTION = Pattern.compile("pos=(\\S+),(\\S+),(\\S+) motion=(\\S+),(\\S+),(\\S+) ");
    /**
     * Set by a test and reset in its finally block, since any event raised while a flag is true is
     * cancelled.
     */
    static boolean refuseEntry;
    static boolean refuseAbility;

    static {
        // Runs once when the class loads, before any test, so the listeners are in place for every
        // spin.
        MinecraftForge.EVENT_BUS.register(new Refusals());
    }

    /** Another mod's listeners that refuse a spin or an ability while the test asks them to. */
    public static final class Refusals {
        @SubscribeEvent
        public void enter(CanEnterSpinEvent event) {
            // The flag's value is written on each event, so a false flag also leaves the event
            // uncancelled.
            event.setCanceled(refuseEntry);
        }

        @SubscribeEvent
        public void ability(SpinAbilityEvent event) {
            event.setCanceled(refuseAbility);
        }
    }

    private static String run(String... lines) {
        List<String> seen = new ArrayList<>();
        for (String line : lines) {
            seen.addAll(HOST.run(line));
        }
        return String.join("\n", seen);
    }

    /** No spin, no keys held, no loadout in the hands, a cored launcher in hand, standing at x,z looking at yaw. */
    private static void ready(int x, int z, int yaw) {
        // Keys left down by an earlier test would steer or boost the next spin, so each is
        // released below.
        run("close", "release", "/spinmysuperman stop");
        for (String key : List.of("forward", "back", "left", "right", "sprint", "spin_leap", "spin_brake", "sneak")) {
            run("key " + key + " up");
        }
        // Equipped hands pull the spin sideways.
        run("tick 40", "/spinmysuperman loadout unequip LEFT_HAND", "/spinmysuperman loadout unequip RIGHT_HAND",
                "hold empty offhand", "hold spinmysuperman:spin_launcher", "/spinmysuperman core azure_gale_dragon",
                "tp " + (x + 0.5) + " 64 " + (z + 0.5), "look " + yaw + " 0", "tick 40", "tp " + (x + 0.5) + " 64 " + (z + 0.5));
    }

    private static String launch() {
        // 30 ticks of use is a full charge; 3 ticks is refused as too short.
        return run("use", "tick 30", "release");
    }

    /** The server's spin state: name, stop reason, rps, energy, balance. */
    private static Matcher state() {
        Matcher m = STATE.matcher(run("state"));
        // find must succeed before any group is read; each call sends a fresh "state" to the host.
        assertTrue(m.find());
        return m;
    }

    /** The server player's position (1-3) and motion (4-6). */
    private static double[] motion() {
        Matcher m = MOTION.matcher(run("state"));
        assertTrue(m.find());
        // motion()[1] is the y position, [3] to [5] the x, y and z motion.
        double[] v = new double[6];
        for (int i = 0; i < 6; i++) {
            v[i] = Double.parseDouble(m.group(i + 1));
        }
        return v;
    }

    private static float energy() {
        return Float.parseFloat(state().group(4));
    }

    /** The player's mastery of the core the spin runs with. */
    private static int mastery() {
        // Takes the digits after "mastery=" anywhere in the output; without them parseInt throws.
        return Integer.parseInt(run("/spinmysuperman debug progression").replaceFirst("(?s).*mastery=(\\d+) .*", "$1"));
    }

    /** Spawns a zombie there and answers its entity id. */
    private static String spawn(String at) {
        return spawn("zombie", at);
    }

    /** Spawns a minecraft: entity of that type there and answers its entity id. */
    private static String spawn(String type, String at) {
        // The entity id is the number after '#'.
        return run("spawn minecraft:" + type + " " + at).replaceFirst("(?s).*#(\\d+) .*", "$1");
    }

    private static ServerPlayer player() {
        // The host runs one player, taken as the first in the server's list.
        return ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_().get(0);
    }

    @Test
    void firstLaunchTipsSpawnsTheDummyAndAwardsTheAdvancement() {
        ready(-20, -20, 0);
        run("/spinmysuperman tutorial reset");
        String seen = launch();
        assertTrue(seen.contains("message.spinmysuperman.newbie_tip"), seen);
        Matcher m = state();
        assertEquals("LAUNCH_LOCK", m.group(1));
        // Right after a full charge the spin runs above 3 rps with more than 300 energy.
        assertTrue(Float.parseFloat(m.group(3)) > 3.0F && energy() > 300.0F, m.group());
        String mobs = run("mobs");
        // With yaw 0 the player faces +z, and the dummy stands 5.5 blocks ahead of -19.5, -19.5.
        assertTrue(mobs.contains("minecraft:armor_stand health=20.00 pos=-19.50,64.00,-14.00"), mobs);
        String adv = run("advancement spinmysuperman:spin/first_launch");
        assertTrue(adv.endsWith(" made"), adv);
        run("/spinmysuperman stop", "tick 40");
        // After the stop the next launch shows no tip, since the tutorial was reset only once.
        assertFalse(launch().contains("newbie_tip"));
    }

    @Test
    void chargingIsRefusedWithItsReason() {
        ready(-20, 20, 180);
        assertTrue(run("use", "tick 3", "release").contains("message.spinmysuperman.charge_too_short"));
        assertEquals("IDLE", state().group(1));
        // A freshly held launcher has no core until the core command runs.
        run("hold empty", "hold spinmysuperman:spin_launcher");
        assertTrue(run("use", "release").contains("message.spinmysuperman.charge_need_core"));
        run("/spinmysuperman core azure_gale_dragon");
        refuseEntry = true;
        try {
            assertTrue(run("use", "release").contains("message.spinmysuperman.charge_blocked_state"));
        } finally {
            refuseEntry = false;
        }
        // Riding an entity also refuses the charge.
        run("ride " + spawn("-22 64 22"));
        assertTrue(run("use", "release").contains("message.spinmysuperman.charge_blocked_state"));
        run("dismount");
        assertEquals("IDLE", state().group(1));
    }

    @Test
    void movementKeysSteerAndSprintBoostsAndRams() {
        ready(24, -24, 90);
        launch();
        // Yaw 90 faces -x (west), so the left key pushes +z.
        run("tick 15", "key left down", "tick 4");
        assertTrue(motion()[5] > 0.1, "left of west is south");
        run("key left up", "key forward down", "tick 6");
        float before = energy();
        run("tick 4");
        // Energy drained by 4 ticks of forward cruise, the baseline the boost is compared with.
        float cruise = before - energy();
        assertTrue(motion()[3] < -0.1 && cruise > 0.0F);
        run("key sprint down", "tick 1");
        before = energy();
        run("tick 4");
        assertEquals("SPIN_BOOST", state().group(1));
        // Both drains span the same 4 ticks.
        assertTrue(before - energy() > 4.0F * cruise, "boosting drains faster");
        assertTrue(motion()[3] < -1.0, "ram rush");
        run("key sprint up", "key forward up");
    }

    @Test
    void leapKeyLiftsForEnergyOrTellsWhyNot() {
        ready(24, 24, 90);
        launch();
        run("tick 20");
        float before = energy();
        // A one-tick press costs more than 18 energy and lifts the spin.
        run("key spin_leap down", "tick 1", "key spin_leap up", "tick 1");
        assertTrue(before - energy() > 18.0F && motion()[4] > 0.3, "a tap leaps");
        run("tick 30");
        before = energy();
        run("key spin_leap down", "tick 40");
        assertTrue(before - energy() > 34.0F, "holding charges a full leap");
        // 10 energy is too little for a leap, and the HUD refusal comes on the tick after the
        // release.
        run("key spin_leap up", "tick 30", "/spinmysuperman energy 10", "key spin_leap down", "tick 1",
                "key spin_leap up");
        assertTrue(run("tick 1").contains("hud.spinmysuperman.fail.no_energy"));
    }

    @Test
    void ultimateLiftsAndAHeldLeapReachTheServer() {
        // Thunderwing's dive and Vajra's quake start with a lift, asked for after the client's movement.
        for (String core : List.of("thunderwing_pegasus", "vajra_shock_bull")) {
            ready(-28, -28, 0);
            // Set on the server player's data, since the ultimate cooldown outlasts the stop in
            // ready.
            SpinDataAccess.get(player()).orElseThrow().setUltimateCooldown(0);
            run("/spinmysuperman core " + core);
            launch();
            run("tick 10", "key ultimate tap", "tick 1");
            // The lift shows in the y motion one tick after the tap.
            assertTrue(motion()[4] > 0.2, core);
        }
        ready(-28, -28, 0);
        launch();
        // At 19 ticks of holding the spin is still on the ground with gravity's downward motion;
        // the next tick completes the 20.
        run("tick 20", "key spin_leap down", "tick 19");
        assertTrue(motion()[4] < 0.0, "still charging on the ground");
        run("tick 1", "key spin_leap up");
        assertTrue(motion()[4] > 0.5, "the full leap at 20 ticks");
    }

    @Test
    void attackWithMovementMakesTheManeuvers() {
        // Yaw 270 faces +x (east).
        ready(-24, 0, 270);
        launch();
        run("tick 20", "key back down", "key right down", "tick 2");
        float rps = Float.parseFloat(state().group(3));
        run("key attack tap", "tick 1");
        // Back plus right plus attack cuts the rps by more than 10%.
        assertTrue(Float.parseFloat(state().group(3)) < rps * 0.9F, "snap turn");
        // A second attack one tick later is refused by the maneuver cooldown.
        assertTrue(run("key attack tap", "tick 1").contains("hud.spinmysuperman.fail.cooldown"));
        run("key back up", "tick 20", "key attack tap", "tick 1");
        // With only right held, the cut pushes +z, which is right of east.
        assertTrue(motion()[5] > 0.4, "side cut to the right of east");
        run("key right up", "tick 20", "key right down", "tick 2");
        float energy = energy();
        run("key sprint down", "tick 1");
        // Sprint with a side key held costs more than 5 energy in one tick.
        assertTrue(energy - energy() > 5.0F, "grip burst");
        // Forward and a leap tap get the spin airborne, and pitch 60 looks down before the attack.
        run("key sprint up", "key right up", "tick 20", "key forward down", "key spin_leap down", "tick 1",
                "key spin_leap up", "key forward up", "look 270 60", "tick 1");
        energy = energy();
        run("key attack tap", "tick 1");
        assertTrue(energy - energy() > 18.0F && motion()[4] < 0.0, "dive");
    }

    @Test
    void launcherAndBrakeKeyBrakeUnlessOverloaded() {
        ready(0, -24, 0);
        launch();
        // Use during a spin starts a normal brake, and 60 ticks later the spin is idle.
        run("tick 10", "use", "release");
        assertEquals("BRAKING NORMAL_BRAKE", state().group(1) + " " + state().group(2));
        run("tick 60");
        assertEquals("IDLE", state().group(1));
        launch();
        run("tick 10", "key spin_brake down", "tick 1");
        float energy = energy();
        // Use with the brake key held turns the brake into an emergency one.
        run("use", "release", "key spin_brake up");
        assertEquals("EMERGENCY_BRAKE", state().group(2));
        assertTrue(energy - energy() > 200.0F, "an emergency brake costs 28% of the maximum");
        run("/spinmysuperman stop");
        // Right after a stop, without the 40 settling ticks, a new charge is refused.
        assertTrue(run("use", "release").contains("charge_blocked_state"), "restart lock");
        ready(0, -24, 0);
        // Each entry is an item and the slot it is equipped in; four equipped pieces overload the
        // launch.
        for (String slot : List.of("iron_helmet HEAD", "iron_leggings LEGS", "iron_sword RIGHT_HAND", "trident LEFT_HAND")) {
            run("hold minecraft:" + slot.split(" ")[0], "/spinmysuperman loadout equip " + slot.split(" ")[1]);
        }
        try {
            run("hold spinmysuperman:spin_launcher", "/spinmysuperman core azure_gale_dragon");
            String seen = run("use", "tick 40", "release");
            assertTrue(seen.contains("message.spinmysuperman.launch_overload"), seen);
            // While overloaded, the launcher does not brake.
            assertTrue(run("tick 6", "use", "release").contains("message.spinmysuperman.overload_no_brake"));
        } finally {
            run("/spinmysuperman stop");
            // Empties all four slots again, whether or not the overload checks passed.
            for (String slot : List.of("HEAD", "LEGS", "RIGHT_HAND", "LEFT_HAND")) {
                run("/spinmysuperman loadout unequip " + slot);
            }
        }
    }

    @Test
    void ultimateKeyRunsTheCoreUltimateUnlessRefused() {
        ready(24, 0, 90);
        // Another test's ultimate may still be cooling down: cooldowns outlast a stop.
        SpinDataAccess.get(player()).orElseThrow().setUltimateCooldown(0);
        launch();
        run("tick 10");
        float energy = energy();
        refuseAbility = true;
        try {
            run("key ultimate tap", "tick 1");
        } finally {
            refuseAbility = false;
        }
        // The refused tap must leave no ultimate active.
        assertFalse(run("/spinmysuperman debug report").contains("active=spinmysuperman:azure_ultimate"));
        // 200 energy is too little for the ultimate.
        run("/spinmysuperman energy 200", "key ultimate tap", "tick 1");
        assertFalse(run("/spinmysuperman debug report").contains("active=spinmysuperman:azure_ultimate"), "too little energy");
        // Puts back the energy read before the refusals so the next tap can afford it.
        run("/spinmysuperman energy " + energy, "key ultimate tap", "tick 1");
        assertTrue(run("/spinmysuperman debug report").contains("active=spinmysuperman:azure_ultimate"));
        assertTrue(energy() < energy - 270.0F);
        energy = energy();
        run("key ultimate tap", "tick 1");
        // During cooldown a tap costs less than 5 energy.
        assertTrue(energy() > energy - 5.0F, "cooldown");
    }

    @Test
    void abilityKeyRunsEachCoreActiveAbilityOncePerCooldown() {
        // Each entry is a core and its active ability's id.
        for (String core : List.of("azure_gale_dragon azure_dash", "crimson_prison_lion crimson_charge")) {
            String active = "active=spinmysuperman:" + core.split(" ")[1];
            ready(24, 8, 90);
            run("/spinmysuperman core " + core.split(" ")[0], "key active_ability tap", "tick 1");
            // A tap while idle runs nothing.
            assertFalse(run("/spinmysuperman debug report").contains(active), "idle");
            // Cooldowns outlast a stop.
            SpinDataAccess.get(player()).orElseThrow().setActiveCooldown(0);
            launch();
            run("tick 10");
            float energy = energy();
            run("key active_ability tap", "tick 1");
            assertTrue(run("/spinmysuperman debug report").contains(active));
            // The ability costs more than 85 energy.
            assertTrue(energy() < energy - 85.0F);
            energy = energy();
            run("key active_ability tap", "tick 1");
            assertTrue(energy() > energy - 5.0F, "cooldown");
        }
    }

    @Test
    void contactHurtsAndPushesTheMobAndAWallReboundsThePlayer() {
        ready(-8, 28, 270);
        // The zombie stands 4 blocks east of the player, who faces east.
        String id = spawn("-4 64 28.5");
        int mastery = mastery();
        launch();
        float energy = energy();
        run("tick 6");
        // Captures the zombie's health and the x part of its motion.
        Matcher mob = Pattern.compile("#" + id + " minecraft:zombie health=([\\d.]+) pos=\\S+ motion=([-\\d.]+),").matcher(run("mobs"));
        assertTrue(mob.find());
        // Contact must take the zombie below 15 health and push it east at more than 0.3.
        assertTrue(Float.parseFloat(mob.group(1)) < 15.0F && Double.parseDouble(mob.group(2)) > 0.3, mob.group());
        assertTrue(energy() > energy, "a hit restores energy");
        assertTrue(mastery() > mastery, "a hit grows mastery");
        ready(18, 28, 90);
        // The table placed at 10 64 28 is the wall; the player starts at 18.5 facing west toward
        // it.
        run("hold spinmysuperman:spin_tuning_table", "useon 10 63 28 up", "hold spinmysuperman:spin_launcher",
                "/spinmysuperman core azure_gale_dragon");
        launch();
        run("tick 12", "key forward down");
        double[] v = motion();
        // Ticks up to 30 times until the x motion is no longer negative, that is, until the spin
        // turns back.
        for (int i = 0; i < 30 && v[3] < 0.0; i++) {
            run("tick 1");
            v = motion();
        }
        run("key forward up");
        // Positive x motion with x above 10.9 means the spin bounced off rather than passing
        // through.
        assertTrue(v[3] > 0.0 && v[0] > 10.9, "bounced back off the table at x=10");
    }

    @Test
    void aLoadoutSwordIsWornOncePerHit() {
        ready(-16, 12, 270);
        run("hold minecraft:iron_sword");
        // Starts the sword at 248 so that one point of wear reads 249.
        player().m_21205_().m_41721_(248);
        run("/spinmysuperman loadout equip RIGHT_HAND", "/spinmysuperman tune contact hand");
        // The equipped stack is held here, so wear on it can be read after each attempt.
        ItemStack sword = SpinDataAccess.get(player()).orElseThrow().loadoutOrNull(SpinEquipmentSlot.RIGHT_HAND);
        try {
            // Which part of the spin meets the zombie first depends on where it stands.
            for (String z : List.of("11.5", "13", "12", "14")) {
                run("/spinmysuperman stop", "tick 40", "tp -15.5 64 12.5", "hold spinmysuperman:spin_launcher",
                        "/spinmysuperman core azure_gale_dragon");
                spawn("-12 64 " + z);
                launch();
                // Ticks until the sword's value leaves 248, at most 30 ticks.
                for (int i = 0; i < 30 && sword.m_41773_() == 248; i++) {
                    run("tick");
                }
                // Removes the spawned mobs in the box around the track so the next attempt's
                // zombie is alone.
                player().m_284548_().m_6249_(player(), new AABB(-28, 60, 0, -4, 70, 24), e -> true).forEach(Entity::m_146870_);
                if (sword.m_41773_() != 248) break;
            }
        } finally {
            run("/spinmysuperman stop", "/spinmysuperman tune contact core_default", "/spinmysuperman loadout unequip RIGHT_HAND");
        }
        // One hit must wear the sword by exactly one, not once per tick of contact.
        assertEquals(249, sword.m_41773_(), "the first held-item hit");
    }

    @Test
    void aPickaxeInTheLoadoutCracksTheFloorOnlyWithTerrainDamageAndFragileBlocksOn() {
        try {
            // The game rule, the config value, and what the floor block then is.
            for (String[] rule : new String[][] {{"false", "true", "stone"}, {"true", "false", "stone"}, {"true", "true", "air"}}) {
                ready(-28, -8, 270);
                run("hold minecraft:iron_pickaxe", "/spinmysuperman loadout equip RIGHT_HAND", "hold spinmysuperman:spin_launcher",
                        "/spinmysuperman core azure_gale_dragon", "/gamerule spinMySupermanTerrainDamage " + rule[0],
                        "config physics.breakFragileBlocks " + rule[1]);
                spawn("-24 64 -7.5");
                launch();
                // The hit cracks the first stone of the 3×3×3 cube around it: one of the floor.
                String block = run("tick 6", "block -26 63 -9");
                assertTrue(block.contains("[block] minecraft:" + rule[2]), String.join(" ", rule) + ": " + block);
                // Removes the zombie so the next row spawns a fresh one.
                player().m_284548_().m_6249_(player(), new AABB(-32, 60, -12, -16, 70, -4), e -> true).forEach(Entity::m_146870_);
            }
        } finally {
            // Puts back terrain damage on and fragile blocks off for later tests.
            run("/spinmysuperman stop", "/spinmysuperman loadout unequip RIGHT_HAND", "/gamerule spinMySupermanTerrainDamage true",
                    "config physics.breakFragileBlocks false");
        }
    }

    @Test
    void hitsTakenWhileSpinningBuildBalanceUntilTheSpinBreaks() {
        ready(28, -8, 180);
        String id = spawn("20 64 -20");
        launch();
        // Zero energy with rps forced to 30 keeps the spin in spindown long enough for the hits
        // below.
        run("tick 10", "/spinmysuperman energy 0", "/spinmysuperman debug rps 30", "tick 1");
        Matcher before = state();
        assertEquals("NATURAL_SPINDOWN ENERGY_EMPTY", before.group(1) + " " + before.group(2));
        try {
            run("hurt " + id + " 4");
            Matcher after = state();
            // A 4-damage hit adds 0.088 balance, within 0.01.
            assertEquals(Float.parseFloat(before.group(5)) + 0.088F, Float.parseFloat(after.group(5)), 0.01F);
            assertTrue(Float.parseFloat(after.group(4)) > 10.0F, "a hit taken restores energy");
            // Waits in 10-tick steps, at most 400 ticks, until balance reaches 0.85.
            for (int i = 0; i < 40 && Float.parseFloat(state().group(5)) < 0.85F; i++) {
                run("tick 10");
            }
            // At that balance an 8-damage hit breaks the spin.
            run("hurt " + id + " 8");
            assertEquals("FORCED_EJECT BALANCE_BROKEN", state().group(1) + " " + state().group(2));
        } finally {
            // Restores the player's health after the hits.
            player().m_21153_(20.0F);
        }
    }

    @Test
    void theSpinEndsWhenItsConditionsGo() {
        ready(-28, -8, 0);
        launch();
        run("tick 10", "/spinmysuperman energy 0", "tick 1");
        assertEquals("NATURAL_SPINDOWN ENERGY_EMPTY", state().group(1) + " " + state().group(2));
        ready(-28, -8, 0);
        launch();
        // 11 ticks without the launcher in hand end the spin.
        run("tick 10", "hold empty", "tick 11");
        assertEquals("NATURAL_SPINDOWN LAUNCHER_LOST", state().group(1) + " " + state().group(2));
        String id = spawn("-30 64 -10");
        // Each entry ends a running spin in a different way, and each must leave the state IDLE.
        for (String end : List.of("dimension the_nether", "logout", "ride " + id, "hurt " + id + " 40")) {
            ready(-28, -8, 0);
            launch();
            run("tick 10");
            assertTrue(state().group(1).matches("AIRBORNE_SPIN|SPIN_ACTIVE"));
            run(end);
            assertEquals("IDLE", state().group(1), end);
            // Logout is undone by login; every other end is followed by a dismount.
            run(end.equals("logout") ? "login" : "dismount");
            player().m_21153_(20.0F);
        }
    }

    @Test
    void masteryThresholdsGiveShards() {
        // Room for the shards: what other tests held piles up in the inventory.
        player().m_150109_().m_6211_();
        ready(8, -28, 270);
        spawn("12.5 64 -27.5");
        run("use");
        // Stage 1 below 30 mastery, 2 below 100, 3 otherwise; mastery is set one short of 30, 100
        // or 240 so the launch's hit crosses it. Mastery 45, for example, gives stage 2 and is set
        // to 99.
        int stage = mastery() < 30 ? 1 : mastery() < 100 ? 2 : 3;
        run("/spinmysuperman debug mastery " + (new int[] {29, 99, 239})[stage - 1]);
        // The charge started by use is released after 30 ticks, and the launch meets the zombie 4
        // blocks east.
        String seen = run("tick 30", "release", "tick 6");
        assertTrue(seen.contains("外觀階段 " + stage), seen);
        assertTrue(run("items").contains("spinmysuperman:spin_energy_shard"));
    }

    @Test
    void killsOfAClueMobDropItsCoreClueAndOfADirectMobItsCore() {
        // The pack's cluetest:clue lists zombies as clue sources, cluetest:direct skeletons as direct sources.
        String pack = "src/test/resources/clue_pack";
        // Stops any spin first, since the kills below count as not spinning.
        run("/spinmysuperman stop", "datapack add " + pack, "/spinmob reload");
        player().m_150109_().m_6211_();
        try {
            String id = spawn("skeleton", "6 64 -6");
            assertTrue(run("attack " + id + " 100").contains("§b發現完整旋核：§fDirect §7（高階敵人核心）"));
            // Removes the dead mob so it cannot be hit again.
            player().m_284548_().m_6815_(Integer.parseInt(id)).m_146870_();
            assertTrue(run("items").contains("spinmysuperman:spin_core"));
            // Not spinning, a kill rolls a clue at 12%: 160 kills all miss with odds below 1e-8.
            String seen = "";
            for (int i = 0; i < 160 && seen.isEmpty(); i++) {
                id = spawn("6 64 -6");
                seen = run("attack " + id + " 100");
                player().m_284548_().m_6815_(Integer.parseInt(id)).m_146870_();
            }
            // The loop stops at the first kill whose output is not empty, which must be the clue
            // message.
            assertEquals("[chat] §b取得核心線索：§fClue §7（主題生物線索）", seen);
            ItemStack clue = player().m_150109_().f_35974_.stream()
                    .filter(s -> s.m_150930_(ModItems.SPIN_CORE_CLUE.get())).findFirst().orElseThrow();
            // The clue's stored target names the pack's clue core.
            assertEquals("cluetest:clue", SpinCoreClueItem.target(clue).toString());
        } finally {
            run("datapack remove " + pack, "/spinmob reload");
            player().m_150109_().m_6211_();
        }
    }

    @Test
    void aRelogKeepsWhatIsSavedOnly() {
        ready(0, 0, 0);
        // The bank slot is saved, the helmet unequipped, and the player relogs before the slot is
        // loaded.
        run("hold minecraft:iron_helmet", "/spinmysuperman loadout equip head", "/spinmysuperman loadout bank save 0 Iron",
                "/spinmysuperman loadout unequip head", "logout", "login", "/spinmysuperman loadout bank load 0");
        // The loadout bank is not saved with the spin data; the inventory is.
        assertTrue(run("/spinmysuperman loadout list").contains("[chat] HEAD: (empty)"));
        // The unequipped helmet is in the inventory.
        assertTrue(run("items").contains(" minecraft:iron_helmet"));
    }

    @Test
    void spinDataSurvivesRelogAndRespawn() {
        ready(0, 0, 0);
        run("use", "release");
        // Adding 5 makes the value differ from the one already stored.
        int mastery = mastery() + 5;
        run("/spinmysuperman debug mastery " + mastery, "logout", "login");
        assertEquals(mastery, mastery());
        ServerPlayer dead = player();
        // 1000 damage kills the player, so respawn builds a new player object.
        dead.m_6469_(dead.m_269291_().m_269264_(), 1000.0F);
        run("respawn");
        assertEquals(mastery, mastery());
        // The dead player's object no longer carries spin data; the respawned one does.
        assertFalse(SpinDataAccess.get(dead).isPresent());
    }

    @Test
    void ramRushShowsItsHintOnTheClient() {
        ready(-14, -28, 0);
        launch();
        // Forward and sprint held for 6 ticks trigger the ram rush hint.
        String seen = run("tick 10", "key forward down", "key sprint down", "tick 6");
        run("key forward up", "key sprint up", "/spinmysuperman stop");
        assertTrue(seen.contains("[hud] hud.spinmysuperman.ram_rush ["), seen);
    }

    @Test
    void whileSpinningAVillagerIsRefusedAndABoatStopsTheSpinAndIsMounted() {
        ready(-4, -12, 0);
        String villager = spawn("villager", "-6 64 -14");
        String boat = spawn("boat", "-2 64 -14");
        try {
            // Before the spin starts, using the villager is allowed.
            assertTrue(run("useentity " + villager).contains("[host] interaction not refused"));
            launch();
            run("tick 20");
            assertTrue(run("useentity " + villager).contains("[host] interaction refused"));
            assertEquals("SPIN_ACTIVE", state().group(1));
            // Using a boat is allowed even while spinning; it ends the spin and mounts the player.
            assertTrue(run("useentity " + boat).contains("[host] interaction not refused"));
            assertEquals("IDLE", state().group(1));
            assertEquals(boat, String.valueOf(player().m_20202_().m_19879_()));
        } finally {
            run("dismount");
            player().m_284548_().m_6249_(player(), new AABB(-8, 60, -16, 0, 70, -12), e -> true).forEach(Entity::m_146870_);
        }
    }

    @Test
    void digMakesNoProgressWhileSpinning() {
        ready(4, 20, 180);
        try {
            launch();
            // While spinning the break speed is 0, so the floor block stays.
            assertTrue(run("tick 20", "dig 4 63 24").contains("[host] break speed 0.0"));
            assertTrue(run("block 4 63 24").contains("minecraft:stone"));
            run("/spinmysuperman stop", "tick 40");
            // Once stopped, the same dig breaks it.
            assertTrue(run("dig 4 63 24").contains("[host] break speed 1.0"));
            assertTrue(run("block 4 63 24").contains("minecraft:air"));
        } finally {
            // Puts the dug floor block back, whatever the test reached.
            player().m_284548_().m_46597_(new BlockPos(4, 63, 24), Blocks.f_50069_.m_49966_());
        }
    }

    @Test
    void anOrdinaryJumpIsCancelledWhileSpinningOnTheGround() {
        ready(28, 20, 180);
        run("key jump down", "tick");
        // An idle jump lifts the player above y 64 within one tick.
        assertTrue(motion()[1] > 64.0, "an idle player jumps");
        run("key jump up", "tick 20");
        launch();
        run("tick 20", "key jump down", "tick");
        // A jump one tick into a spin on the ground leaves y at 64.
        double y = motion()[1];
        run("key jump up", "/spinmysuperman stop");
        assertEquals(64.0, y, 1.0E-6);
    }

    @Test
    void fishingGivesShardsAndTheSharkCoresClue() {
        player().m_150109_().m_6211_();
        run("hold minecraft:fishing_rod");
        // A catch gives the clue at 6% and a shard at 18%: 300 catches all miss either with odds below 1e-7.
        String seen = "";
        // Fishes until a water clue has appeared and a shard is in the inventory, at most 300
        // times; output is added up across catches.
        for (int i = 0; i < 300 && !(seen.contains("水域線索") && run("items").contains("spinmysuperman:spin_energy_shard")); i++) {
            seen += run("fish");
        }
        assertTrue(seen.contains("[host] caught minecraft:cod") && seen.contains("§7（水域線索）"));
        ItemStack clue = player().m_150109_().f_35974_.stream()
                .filter(s -> s.m_150930_(ModItems.SPIN_CORE_CLUE.get())).findFirst().orElseThrow();
        assertEquals("spinmysuperman:abyss_tide_shark", SpinCoreClueItem.target(clue).toString());
        assertTrue(run("items").contains("spinmysuperman:spin_energy_shard"));
        player().m_150109_().m_6211_();
    }

    @Test
    void theShippedCoresComeFromASpinningWardenKillAndFromWolfClues() {
        player().m_150109_().m_6211_();
        ready(12, 12, 270);
        // A warden kept from spinning, one hit from death, in the spin's path.
        String[] warden = run("spawn minecraft:warden 16.5 64 12.5").replaceFirst("(?s).*#(\\d+) (\\S+).*", "$1 $2").split(" ");
        run("/spinmob set " + warden[1] + " normal", "attack " + warden[0] + " 499");
        String seen = launch();
        // The kill may come a few ticks after the release, so up to 10 more ticks are read.
        for (int i = 0; i < 10 && !seen.contains("旋核："); i++) {
            seen += run("tick 1");
        }
        // Another test's warden kill may have found the core first: found again, it comes as shards.
        assertTrue(seen.contains("[chat] §b發現完整旋核：§fNeon City Night King §7（高階敵人核心）")
                || seen.contains("[chat] §7重複完整旋核已轉化為 §b4 枚旋能碎片§7。"), seen);
        run("/spinmysuperman stop");
        // A wolf kill rolls a clue at 12%: 160 kills all miss with odds below 1e-8.
        seen = "";
        // Stops at the first kill whose output names a core clue.
        for (int i = 0; i < 160 && !seen.contains("核心線索"); i++) {
            String id = spawn("wolf", "8.5 64 12.5");
            seen = run("attack " + id + " 100");
            player().m_284548_().m_6815_(Integer.parseInt(id)).m_146870_();
        }
        assertTrue(seen.contains("[chat] §b取得核心線索：§fHundred Blade Silver Wolf §7（主題生物線索）"), seen);
        player().m_150109_().m_6211_();
    }
}
