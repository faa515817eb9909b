// Stand-in for the host's LivingDeathEvent.
package net.minecraftforge.event.entity.living;

public class LivingDeathEvent {
}
