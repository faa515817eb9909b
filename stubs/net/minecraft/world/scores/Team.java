// Stand-in for the host's Team.
package net.minecraft.world.scores;

public abstract class Team {
}
