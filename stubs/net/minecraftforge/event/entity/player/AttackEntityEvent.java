// Stand-in for the host's AttackEntityEvent.
package net.minecraftforge.event.entity.player;

public class AttackEntityEvent {
}
