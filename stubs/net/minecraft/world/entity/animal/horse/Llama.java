// Stand-in for the host's Llama.
package net.minecraft.world.entity.animal.horse;

public class Llama {
}
