// Stand-in for the host's LootContext.
package net.minecraft.world.level.storage.loot;

/** The situation loot is generated in (no parameters in this stand-in). */
public class LootContext {
}
