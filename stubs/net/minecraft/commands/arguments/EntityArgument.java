// Stand-in for the host's EntityArgument.
package net.minecraft.commands.arguments;

public class EntityArgument {
}
