// Stand-in for the host's ModLoadingContext.
package net.minecraftforge.fml;

public class ModLoadingContext {
}
