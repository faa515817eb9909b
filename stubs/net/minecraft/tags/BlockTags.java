// Stand-in for the host's BlockTags.
package net.minecraft.tags;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla block tags the mod tests; a few hold the vanilla blocks the stand-in knows. */
public final class BlockTags {
    public static final TagKey<Block> f_13029_ = tag("sand");
    public static final TagKey<Block> f_13038_ = tag("beds");
    public static final TagKey<Block> f_13047_ = tag("ice");
    public static final TagKey<Block> f_13055_ = tag("tag_13055");
    public static final TagKey<Block> f_13061_ = tag("base_stone_overworld");
    public static final TagKey<Block> f_13062_ = tag("base_stone_nether");
    public static final TagKey<Block> f_13075_ = tag("tag_13075");
    public static final TagKey<Block> f_13089_ = tag("wool");
    public static final TagKey<Block> f_13090_ = tag("planks");
    public static final TagKey<Block> f_13093_ = tag("tag_13093");
    public static final TagKey<Block> f_13099_ = tag("tag_13099");
    public static final TagKey<Block> f_13106_ = tag("logs");
    public static final TagKey<Block> f_144262_ = tag("tag_144262");
    public static final TagKey<Block> f_144274_ = tag("dirt");

    static {
        // Tag contents are fixed in code here and every other tag stays empty; in the game, tags
        // start empty and data packs fill them on load.
        f_13047_.members().addAll(List.of(Blocks.f_50126_, Blocks.f_50354_, Blocks.f_50568_, Blocks.f_50449_));
        f_13061_.members().add(Blocks.f_50069_);
        f_144274_.members().addAll(List.of(Blocks.f_50440_, Blocks.f_50493_, Blocks.f_50546_, Blocks.f_50599_,
                Blocks.f_152549_));
    }

    private static TagKey<Block> tag(String name) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(name));
    }

    private BlockTags() {
    }
}
