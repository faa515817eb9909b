// Stand-in for the host's GsonHelper.
package net.minecraft.util;

public class GsonHelper {
}
