// Stand-in for the host's LightningBolt.
package net.minecraft.world.entity;

public class LightningBolt {
}
