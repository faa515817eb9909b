package host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrevio.spinmysuperman.capability.SpinState;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExampleHostTest {
    /** The tests' config folder: their build dir's (set in pom.xml), so parallel runs never share it. */
    static final Path CONFIG = Path.of(System.getProperty("host.testConfigDir", "target/test-run/config"));

    @Test
    void launcherLaunchesThePlayerIntoASpin() {
        ExampleHost host = ExampleHost.boot(CONFIG);
        // A launcher needs a core installed before it charges; the admin command installs the starter.
        // (Another test's spin and use key are stopped first; a forced eject or emergency brake locks
        // charging for up to 36 ticks.)
        for (String line : List.of("/spinmysuperman stop", "release", "tick 36", "hold spinmysuperman:spin_launcher",
                "/spinmysuperman core azure_gale_dragon", "use", "tick 30", "release", "tick 5")) {
            host.run(line);
        }
        String status = host.run("/spinmysuperman status").get(0);
        String state = status.replaceFirst("^\\[chat] state=(\\w+) .*", "$1");
        assertTrue(SpinState.valueOf(state).isSpinningVisual(), status);
        String error = host.run("/spinmysuperman statu").get(0);
        assertTrue(error.startsWith("[error] Incorrect argument for command"), error);
    }
}
