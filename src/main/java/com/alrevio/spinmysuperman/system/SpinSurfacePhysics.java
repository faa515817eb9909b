/*
 * Turns the blocks under a player into one blended Surface holding grip, restitution, drain, a
 * majority Kind, a solid-contact count and two slopes. sample probes five points in a plus shape,
 * all at 0.1 below the y value that m_20191_ gives. Each point goes through sampleAt, which reads
 * the block state, classifies it with material, and measures whether its shape is solid and how
 * high its top sits. sample then averages, votes on and differences the five results into the
 * returned Surface. Surfaces built by material always carry a contact count of one and zero
 * slopes, because only sample fills in those fields.
 */
package com.alrevio.spinmysuperman.system;

import com.alrevio.spinmysuperman.registry.ModBlockTags;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Samples the ground under a spinning player and maps blocks to movement/contact responses.
 */
public final class SpinSurfacePhysics {
    public static Surface sample(Player player) {
        // The sample spacing is 0.36 times the value from m_20205_, with a floor of 0.22; for
        // example, a value of 0.6 gives 0.216, so 0.22 is used instead.
        double radius = Math.max(0.22, player.m_20205_() * 0.36);
        double y = player.m_20191_().f_82289_ - 0.1;
        // Index order matters: 0 is the centre, 1 and 2 are minus and plus x, and 3 and 4 are plus
        // and minus z. The slope lines below read these indices directly.
        Sample[] samples = new Sample[] {
                sampleAt(player, player.m_20185_(), y, player.m_20189_()),
                sampleAt(player, player.m_20185_() - radius, y, player.m_20189_()),
                sampleAt(player, player.m_20185_() + radius, y, player.m_20189_()),
                sampleAt(player, player.m_20185_(), y, player.m_20189_() + radius),
                sampleAt(player, player.m_20185_(), y, player.m_20189_() - radius)
        };

        float grip = 0;
        float restitution = 0;
        float drag = 0;
        int solidContacts = 0;
        Map<Kind, Integer> kindVotes = new EnumMap<>(Kind.class);
        for (Sample sample : samples) {
            grip += sample.surface.grip();
            restitution += sample.surface.restitution();
            // The drain of each material is summed here under the name drag and is stored back
            // into the Surface's drain field.
            drag += sample.surface.drain();
            if (sample.solid) {
                ++solidContacts;
            }
            // Each of the five samples casts one vote for its Kind, so the counts always total
            // five.
            kindVotes.merge(sample.surface.kind(), 1, Integer::sum);
        }
        Kind kind = Kind.DEFAULT;
        int best = -1;
        // A tie keeps the earlier key, because only a strictly greater count replaces it, and
        // EnumMap iterates in declaration order. For example, two ICE, two STONE and one DEFAULT
        // vote yields STONE, since STONE precedes ICE in Kind.
        for (Map.Entry<Kind, Integer> vote : kindVotes.entrySet()) {
            if (vote.getValue() > best) {
                best = vote.getValue();
                kind = vote.getKey();
            }
        }

        // Slope is the rise between opposite samples divided by their 2×radius span. For example,
        // a topY of 65.5 at plus x and 65.0 at minus x, with a radius of 0.25, gives a slopeX of
        // 1.0.
        float slopeX = (float) ((samples[2].topY - samples[1].topY) / Math.max(0.01, radius * 2));
        float slopeZ = (float) ((samples[3].topY - samples[4].topY) / Math.max(0.01, radius * 2));
        // Fewer solid contacts indicate a ledge: two or fewer contacts cut grip to 82%, three
        // contacts cut it to 92%, and four or five leave it unchanged.
        float edgePenalty = solidContacts <= 2 ? 0.82F : solidContacts == 3 ? 0.92F : 1;
        // Grip and restitution are plain means. The drain mean is divided by edgePenalty clamped
        // to at least 0.72, so any penalty raises drain; for example, a mean of 1.0 with two
        // contacts becomes about 1.22.
        return new Surface(grip / samples.length * edgePenalty, restitution / samples.length,
                drag / samples.length / Math.max(0.72F, edgePenalty), kind, solidContacts, slopeX, slopeZ);
    }

    /**
     * solid is the negation of m_83281_ on the shape from m_60812_. When solid, topY adds the
     * shape's m_83297_ on the Y axis to m_123342_ of the position; otherwise topY is just
     * m_123342_.
     */
    private static Sample sampleAt(Player player, double x, double y, double z) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        BlockState state = player.m_9236_().m_8055_(pos);
        Surface surface = material(state);
        VoxelShape shape = state.m_60812_(player.m_9236_(), pos);
        boolean solid = !shape.m_83281_();
        double topY = solid ? pos.m_123342_() + shape.m_83297_(Direction.Axis.Y) : pos.m_123342_();
        return new Sample(surface, solid, topY);
    }

    /**
     * Rules are checked first-match in a fixed order, so a block matching several rules takes the
     * earliest. For example, a block tagged both SPIN_SURFACE_HIGH_GRIP and SPIN_SURFACE_SOFT gets
     * grip 1.18. Sound-type checks run only after every tag, block and fluid rule has failed, and
     * anything left over gets the neutral DEFAULT surface.
     */
    private static Surface material(BlockState state) {
        if (state.m_204336_(ModBlockTags.SPIN_SURFACE_ICE) || state.m_60713_(Blocks.f_50568_)
                || state.m_60713_(Blocks.f_50354_) || state.m_204336_(BlockTags.f_13047_)) {
            // Inside the ice group, the two specifically named blocks get lower grip than the
            // rest, which all share 0.46.
            if (state.m_60713_(Blocks.f_50568_)) {
                return new Surface(0.38F, 0.82F, 0.55F, Kind.ICE, 1, 0, 0);
            }
            if (state.m_60713_(Blocks.f_50354_)) {
                return new Surface(0.42F, 0.78F, 0.58F, Kind.ICE, 1, 0, 0);
            }
            return new Surface(0.46F, 0.76F, 0.62F, Kind.ICE, 1, 0, 0);
        }
        if (state.m_204336_(ModBlockTags.SPIN_SURFACE_BOUNCY) || state.m_60713_(Blocks.f_50374_)) {
            return new Surface(0.72F, 0.88F, 0.9F, Kind.SLIME, 1, 0, 0);
        }
        // High-grip tagged blocks reuse Kind STONE but get more grip and drain than the generic
        // stone rule further down.
        if (state.m_204336_(ModBlockTags.SPIN_SURFACE_HIGH_GRIP)) {
            return new Surface(1.18F, 0.4F, 1.05F, Kind.STONE, 1, 0, 0);
        }
        if (state.m_204336_(ModBlockTags.SPIN_SURFACE_LOW_GRIP) || state.m_60713_(Blocks.f_50719_)) {
            return new Surface(0.28F, 0.1F, 1.65F, Kind.HONEY, 1, 0, 0);
        }
        if (state.m_204336_(ModBlockTags.SPIN_SURFACE_SOFT) || state.m_204336_(BlockTags.f_13089_)) {
            return new Surface(0.92F, 0.18F, 1.08F, Kind.WOOL, 1, 0, 0);
        }
        // Fluid state is checked after the block tags, so a tagged block that also holds a fluid
        // is classified by its tag.
        if (state.m_60819_().m_205070_(FluidTags.f_13132_)) {
            return new Surface(0.4F, 0.12F, 1.85F, Kind.LAVA, 1, 0, 0);
        }
        if (state.m_60819_().m_205070_(FluidTags.f_13131_)) {
            return new Surface(0.54F, 0.18F, 1.28F, Kind.WATER, 1, 0, 0);
        }
        if (state.m_204336_(BlockTags.f_13090_) || state.m_204336_(BlockTags.f_13106_)) {
            return new Surface(0.98F, 0.42F, 1.0F, Kind.WOOD, 1, 0, 0);
        }
        if (state.m_60713_(Blocks.f_50135_) || state.m_60713_(Blocks.f_50136_)) {
            return new Surface(0.66F, 0.3F, 1.35F, Kind.SOUL, 1, 0, 0);
        }
        if (state.m_204336_(BlockTags.f_13029_) || state.m_60713_(Blocks.f_49994_)) {
            return new Surface(0.84F, 0.36F, 1.18F, Kind.LOOSE, 1, 0, 0);
        }
        if (state.m_204336_(BlockTags.f_144274_)) {
            return new Surface(1.03F, 0.48F, 1.0F, Kind.EARTH, 1, 0, 0);
        }
        // The SoundType constants are compared by reference, so only those exact shared instances
        // match.
        SoundType sound = state.m_60827_();
        if (sound == SoundType.f_56744_) {
            return new Surface(0.94F, 0.62F, 0.94F, Kind.GLASS, 1, 0, 0);
        }
        if (sound == SoundType.f_56743_ || sound == SoundType.f_56749_ || sound == SoundType.f_154663_) {
            return new Surface(1.1F, 0.58F, 0.94F, Kind.METAL, 1, 0, 0);
        }
        if (state.m_204336_(BlockTags.f_13061_) || state.m_204336_(BlockTags.f_13062_)
                || sound == SoundType.f_56742_ || sound == SoundType.f_154677_) {
            return new Surface(1.08F, 0.52F, 0.96F, Kind.STONE, 1, 0, 0);
        }
        return new Surface(1, 0.5F, 1, Kind.DEFAULT, 1, 0, 0);
    }

    /**
     * Holds the result for one probe point: its material Surface, whether its shape counted as
     * solid, and the top height used by the slope lines.
     */
    private record Sample(Surface surface, boolean solid, double topY) {
    }

    public enum Kind {
        DEFAULT,
        EARTH,
        STONE,
        METAL,
        GLASS,
        WOOL,
        WOOD,
        SOUL,
        WATER,
        LOOSE,
        ICE,
        SLIME,
        HONEY,
        LAVA
    }

    /**
     * Immutable value type. Instances built by material hold per-block values, while the one built
     * by sample holds the averages plus contactCount and the slopes.
     */
    public static final class Surface {
        private final float grip;
        private final float restitution;
        private final float drain;
        private final Kind kind;
        private final int contactCount;
        private final float slopeX;
        private final float slopeZ;

        public Surface(float grip, float restitution, float drain, Kind kind, int contactCount, float slopeX, float slopeZ) {
            this.grip = grip;
            this.restitution = restitution;
            this.drain = drain;
            this.kind = kind;
            this.contactCount = contactCount;
            this.slopeX = slopeX;
            this.slopeZ = slopeZ;
        }

        public float grip() {
            return grip;
        }

        public float restitution() {
            return restitution;
        }

        public float drain() {
            return drain;
        }

        public Kind kind() {
            return kind;
        }

        public int contactCount() {
            return contactCount;
        }

        public float slopeX() {
            return slopeX;
        }

        public float slopeZ() {
            return slopeZ;
        }

        /**
         * Length of the (slopeX, slopeZ) vector; for example, slopes of 0.3 and 0.4 give 0.5.
         */
        public float slopeMagnitude() {
            return (float) Math.sqrt(slopeX * slopeX + slopeZ * slopeZ);
        }
    }

    private SpinSurfacePhysics() {
    }
}
