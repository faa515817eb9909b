// Stand-in for the host's LazyOptional.
package net.minecraftforge.common.util;

public class LazyOptional<T> {
}
