// Stand-in for the host's EntityLeaveLevelEvent.
package net.minecraftforge.event.entity;

public class EntityLeaveLevelEvent {
}
