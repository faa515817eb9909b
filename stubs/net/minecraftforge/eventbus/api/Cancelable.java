// Stand-in for the host's Cancelable.
package net.minecraftforge.eventbus.api;

public @interface Cancelable {
}
