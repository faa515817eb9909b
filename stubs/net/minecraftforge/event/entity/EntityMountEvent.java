// Stand-in for the host's EntityMountEvent.
package net.minecraftforge.event.entity;

public class EntityMountEvent {
}
