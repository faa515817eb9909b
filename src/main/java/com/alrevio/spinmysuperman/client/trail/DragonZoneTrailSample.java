/*
 * Immutable snapshot of one dragon zone segment, from start to end, stamped with its game time.
 */
package com.alrevio.spinmysuperman.client.trail;

import com.alrevio.spinmysuperman.spinmob.system.DragonSpinGeometry;

import net.minecraft.world.phys.Vec3;

public record DragonZoneTrailSample(
        DragonSpinGeometry.Zone zone,
        Vec3 start,
        Vec3 end,
        long gameTime
) {
}
