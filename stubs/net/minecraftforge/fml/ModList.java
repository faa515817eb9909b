// Stand-in for the host's ModList.
package net.minecraftforge.fml;

public class ModList {
}
