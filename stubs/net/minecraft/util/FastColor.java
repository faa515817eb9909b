// Stand-in for the host's FastColor.
package net.minecraft.util;

public class FastColor {
}
