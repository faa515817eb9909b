package com.alrevio.spinmysuperman.client.trail;

/** Surface families a spin trail can touch. */
public enum SpinTrailGroundMaterial {
    /**
     * SpinTrailBuffer merges neighbouring samples only when their groundMaterial is identical.
     */
    AIR,
    EARTH,
    STONE,
    SAND,
    ICE,
    SNOW,
    HONEY,
    SLIME,
    WATER,
    WOOD,
    METAL,
    GLASS,
    WOOL,
    SOUL,
    GENERIC
}
