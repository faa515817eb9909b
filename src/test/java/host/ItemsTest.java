package host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ItemsTest {
    @Test
    void debug() {
        ExampleHost host = ExampleHost.boot(Path.of("target/test-run/config"));
        System.out.println(host.run("hold spinmysuperman:spin_tutorial_book"));
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        System.out.println("local held " + mc.f_91074_.m_21205_() + " lvl client " + mc.f_91074_.m_9236_().f_46443_);
        System.out.println(host.run("use"));
        System.out.println("screen " + mc.f_91080_);
    }
}
