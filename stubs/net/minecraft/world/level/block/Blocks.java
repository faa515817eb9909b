// Stand-in for the host's Blocks.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The vanilla blocks the mod names, each its own Block; their vanilla ids are noted for the host's registry. */
public class Blocks {
    private static final SoundType GROUND = sound("block.gravel.hit");
    private static final SoundType GRASS = sound("block.grass.hit");
    private static final SoundType SAND = sound("block.sand.hit");
    private static final SoundType SNOW = sound("block.snow.hit");
    private static final SoundType SLIME = sound("block.slime_block.hit");
    private static final SoundType HONEY = sound("block.honey_block.hit");
    private static final SoundType SOUL = sound("block.soul_sand.hit");
    private static final SoundType WEB = sound("block.cobweb.hit");

    /**
     * Every entry here is a plain Block with one default state; the game uses dedicated classes,
     * such as for anvils, slime, honey, ice and snow layers, with their own properties and
     * behaviour.
     */
    public static final Block f_50016_ = new Block(props(SoundType.f_56742_), false, true); // air
    public static final Block f_50069_ = new Block(props(SoundType.f_56742_)); // stone
    public static final Block f_50652_ = new Block(props(SoundType.f_56742_)); // cobblestone
    public static final Block f_50070_ = new Block(props(SoundType.f_56742_)); // block_50070
    public static final Block f_50440_ = new Block(props(GRASS)); // grass_block
    public static final Block f_50493_ = new Block(props(GROUND)); // dirt
    public static final Block f_50546_ = new Block(props(GROUND)); // coarse_dirt
    public static final Block f_50599_ = new Block(props(GRASS)); // podzol
    public static final Block f_152549_ = new Block(props(GROUND)); // rooted_dirt
    public static final Block f_152481_ = new Block(props(GRASS)); // dirt_path
    public static final Block f_50093_ = new Block(props(GROUND)); // farmland
    public static final Block f_49994_ = new Block(props(GROUND)); // gravel
    public static final Block f_50033_ = new Block(props(WEB), false, false); // cobweb
    public static final Block f_50125_ = new Block(props(SNOW), false, true); // snow
    public static final Block f_50127_ = new Block(props(SNOW)); // snow_block
    public static final Block f_152499_ = new Block(props(SNOW), false, false); // powder_snow
    public static final Block f_50126_ = new Block(props(SoundType.f_56744_)); // ice
    public static final Block f_50354_ = new Block(props(SoundType.f_56744_)); // packed_ice
    public static final Block f_50568_ = new Block(props(SoundType.f_56744_)); // blue_ice
    public static final Block f_50449_ = new Block(props(SoundType.f_56744_)); // frosted_ice
    public static final Block f_50374_ = new Block(props(SLIME)); // slime_block
    public static final Block f_50719_ = new Block(props(HONEY)); // honey_block
    public static final Block f_50135_ = new Block(props(SOUL)); // soul_sand
    public static final Block f_50136_ = new Block(props(SOUL)); // soul_soil
    public static final Block f_50074_ = new Block(props(SoundType.f_56743_)); // gold_block
    public static final Block f_50075_ = new Block(props(SoundType.f_56743_)); // iron_block
    public static final Block f_152504_ = new Block(props(SoundType.f_154663_)); // copper_block
    public static final Block f_152503_ = new Block(props(SoundType.f_154663_)); // exposed_copper
    public static final Block f_152502_ = new Block(props(SoundType.f_154663_)); // weathered_copper
    public static final Block f_152501_ = new Block(props(SoundType.f_154663_)); // oxidized_copper
    public static final Block f_50322_ = new Block(props(SoundType.f_56749_)); // anvil
    public static final Block f_50323_ = new Block(props(SoundType.f_56749_)); // chipped_anvil
    public static final Block f_50324_ = new Block(props(SoundType.f_56749_)); // damaged_anvil

    private static BlockBehaviour.Properties props(SoundType sound) {
        return BlockBehaviour.Properties.m_284310_().m_60918_(sound);
    }

    /**
     * Only the hit sound is set; the game's sound types also carry break, step, place and fall
     * sounds plus a volume and pitch.
     */
    private static SoundType sound(String hitSound) {
        return new SoundType(SoundEvent.m_262824_(new ResourceLocation(hitSound)));
    }
}
