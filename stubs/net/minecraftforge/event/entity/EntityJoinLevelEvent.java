// Stand-in for the host's EntityJoinLevelEvent.
package net.minecraftforge.event.entity;

public class EntityJoinLevelEvent {
}
