/*
 * Lays out the points of a two-strand helix along the dragon's movement direction. nodes builds a
 * frame from motion, with a fallback to facing. It then places 18 nodes per strand, whose angle
 * advances with the time elapsed since the phase start and bends with the spin direction.
 */
package com.alrevio.spinmysuperman.spinmob.system;

import com.alrevio.spinmysuperman.spinmob.capability.SpinMobData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

public final class DragonHelixGeometry {
    public record Node(int strand, int index, double t, Vec3 point, double radius, Vec3 flow) {
    }

    public static List<Node> nodes(EnderDragon dragon, SpinMobData data, double radius,
            long gameTime, float partialTick) {
        Vec3 forward = SpinMobSystem.safeDirection(dragon.m_20184_(), dragon.m_20154_());
        // The sideways vector is forward turned a quarter-turn in the horizontal plane, with +x as
        // the fallback; up is then their normalized cross product.
        Vec3 side = SpinMobSystem.safeHorizontal(new Vec3(-forward.f_82481_, 0.0, forward.f_82479_),
                new Vec3(1.0, 0.0, 0.0));
        Vec3 up = forward.m_82537_(side).m_82541_();
        Vec3 origin = interpolatedPosition(dragon, partialTick).m_82520_(0.0, 2.0, 0.0);
        long elapsed = Math.max(0L, gameTime - data.phaseStartGameTime());
        double direction = data.clockwise() ? 1.0 : -1.0;
        List<Node> result = new ArrayList<>(36);
        for (int strand = 0; strand < 2; strand++) {
            // Offsetting the second strand by π puts the two strands on opposite sides of the
            // axis.
            double strandOffset = strand * Math.PI;
            for (int i = 0; i < 18; i++) {
                double t = i / 17.0;
                // The angle advances 0.28 rad per tick and twists 5π over the strand's length in
                // the spin direction.
                double phase = (elapsed + partialTick) * 0.28
                        + t * Math.PI * 5.0 * direction
                        + strandOffset;
                Vec3 center = origin.m_82546_(forward.m_82490_(t * 18.0));
                // The spread widens with t, from 0.9 × radius at the first node to 2.4 × radius at
                // the last.
                double spread = radius * (0.9 + t * 1.5);
                Vec3 point = center
                        .m_82549_(side.m_82490_(Math.cos(phase) * spread))
                        .m_82549_(up.m_82490_(Math.sin(phase) * spread));
                result.add(new Node(strand, i, t, point, 0.78D, forward));
            }
        }
        return result;
    }

    private static Vec3 interpolatedPosition(EnderDragon dragon, float partialTick) {
        // Blends each stored f_1985x_ value toward the matching position accessor by partialTick.
        // A value of 0 gives the stored value, 1 the accessor's value and 0.5 the midpoint.
        double x = dragon.f_19854_ + (dragon.m_20185_() - dragon.f_19854_) * partialTick;
        double y = dragon.f_19855_ + (dragon.m_20186_() - dragon.f_19855_) * partialTick;
        double z = dragon.f_19856_ + (dragon.m_20189_() - dragon.f_19856_) * partialTick;
        return new Vec3(x, y, z);
    }

    private DragonHelixGeometry() {
    }
}
