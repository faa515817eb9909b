// Stand-in for the host's BlockState.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private static final FluidState NO_FLUID = new FluidState(new Fluid());
    private static final VoxelShape FULL = new VoxelShape(new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D));
    private static final VoxelShape EMPTY = new VoxelShape(null);

    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Map.copyOf(values);
    }

    public Block m_60734_() {
        return owner;
    }

    public boolean m_60713_(Block block) {
        return owner == block;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return tag.members().contains(owner);
    }

    public boolean m_60795_() {
        // Only this one block counts as air here; Minecraft also counts cave air and void air.
        return owner == Blocks.f_50016_;
    }

    public boolean m_247087_() {
        return owner.replaceable;
    }

    public FluidState m_60819_() {
        // Always the empty fluid here; Minecraft takes the fluid state from the block, so water
        // blocks report water.
        return NO_FLUID;
    }

    public SoundType m_60827_() {
        return owner.soundType;
    }

    public SoundType getSoundType(BlockGetter level, BlockPos pos, Entity entity) {
        return m_60827_();
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        // A full cube or nothing here, chosen by the collision flag; Minecraft takes the shape
        // from the block.
        return owner.hasCollision ? FULL : EMPTY;
    }

    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        return owner.hasCollision;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.values().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return owner.m_49965_().state(changed);
    }

    @Override
    public String toString() {
        return "BlockState{" + owner + values + "}";
    }
}
