// Stand-in for the host's FMLEnvironment.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    // The physical side; client and server share one process here, so the host may leave it at CLIENT.
    public static Dist dist = Dist.CLIENT;
}
