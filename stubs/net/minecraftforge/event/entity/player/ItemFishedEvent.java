// Stand-in for the host's ItemFishedEvent.
package net.minecraftforge.event.entity.player;

public class ItemFishedEvent {
}
