// Stand-in for the host's Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/**
 * Block states by position (air where none was set), block entities, entities by id and UUID,
 * game time and game rules. Sounds and particles are not simulated.
 */
public abstract class Level implements BlockGetter {
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final WorldBorder worldBorder = new WorldBorder();
    private long gameTime;
    /** Host hook: told of each block change, e.g. to send it to the clients. */
    public BiConsumer<BlockPos, BlockState> blockChanged = (pos, state) -> {
    };

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return gameTime;
    }

    /** Host hook: the level's blocks that are not air, as a world save writes them. */
    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    /** Host hook: a loaded level's game time, as its level data keeps it. */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public WorldBorder m_6857_() {
        return worldBorder;
    }

    /** Host hook: one game tick; ticks each entity, then drops the removed ones. */
    public void tick() {
        gameTime++;
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (entity.m_213877_()) {
                entities.remove(entity.m_19879_());
                MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
            }
        }
    }

    /** Host hook: the entity is removed and leaves at once (a respawning player's id is taken at once). */
    public void removeNow(Entity entity) {
        entity.m_146870_();
        if (entities.remove(entity.m_19879_(), entity)) {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    // Blocks

    public boolean m_46805_(BlockPos pos) {
        // Only the height is checked, against one fixed range; the game also rejects x or z beyond
        // thirty million and takes its height range from the dimension.
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /**
     * The flags are ignored: no neighbour or shape updates and no block placement or removal
     * callbacks run, unlike the game; only the host hook hears of the change.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46805_(pos)) {
            return false;
        }
        BlockState previous = m_8055_(pos);
        if (previous == state) {
            return false;
        }
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (previous.m_60734_() != state.m_60734_()) {
            blockEntities.remove(pos);
        }
        blockChanged.accept(pos, state);
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** Breaks the block; the stand-in drops no items. */
    public boolean m_46953_(BlockPos pos, boolean dropBlock, Entity breaker) {
        if (m_8055_(pos).m_60795_()) {
            return false;
        }
        return m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    /**
     * Returns only block entities placed through the host hook; the game creates one on demand for
     * a block that has one.
     */
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Host hook: places a block entity at its position. */
    public void m_151523_(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.m_58899_(), blockEntity);
    }

    /**
     * Any non-air block above counts as cover, glass and leaves included; the game decides by sky
     * light.
     */
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y < MAX_Y; y++) {
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) {
                return false;
            }
        }
        return true;
    }

    /** The stand-in has no weather. */
    public boolean m_46470_() {
        return false;
    }

    /** The collision shapes, in world space, of the blocks whose cells the box overlaps. */
    public Iterable<VoxelShape> m_186434_(Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        int x0 = (int) Math.floor(box.f_82288_);
        int y0 = (int) Math.floor(box.f_82289_);
        int z0 = (int) Math.floor(box.f_82290_);
        int x1 = (int) Math.floor(box.f_82291_);
        int y1 = (int) Math.floor(box.f_82292_);
        int z1 = (int) Math.floor(box.f_82293_);
        long cells = (long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1);
        Iterable<BlockPos> candidates = cells <= blocks.size() ? BlockPos.m_121940_(new BlockPos(x0, y0, z0),
                new BlockPos(x1, y1, z1)) : new ArrayList<>(blocks.keySet());
        for (BlockPos pos : candidates) {
            VoxelShape local = m_8055_(pos).m_60812_(this, pos);
            if (local.m_83281_()) {
                continue;
            }
            AABB world = local.m_83215_().m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            if (world.m_82381_(box)) {
                shapes.add(new VoxelShape(world));
            }
        }
        return shapes;
    }

    /** True when no block collides with the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        // Only block shapes count here; the game's check also fails on colliding entities such as
        // boats and on the world border.
        return !m_186434_(entity, box).iterator().hasNext();
    }

    /** Walks the segment block by block and stops at the first block with a collision shape. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from;
        Vec3 to = context.to;
        Vec3 delta = to.m_82546_(from);
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {delta.f_82479_, delta.f_82480_, delta.f_82481_};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] tMax = new double[3];
        double[] tDelta = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(start[i]);
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            tDelta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(d[i]);
            tMax[i] = step[i] > 0 ? (cell[i] + 1 - start[i]) / d[i]
                    : step[i] < 0 ? (cell[i] - start[i]) / d[i] : Double.POSITIVE_INFINITY;
        }
        double t = 0.0D;
        Direction face = nearest(delta).m_122424_();
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            // A hit is reported where the ray enters the block's cell, not on its shape, so
            // partial blocks are hit early; the context's block and fluid modes are never read.
            if (!m_8055_(pos).m_60812_(this, pos).m_83281_()) {
                return new BlockHitResult(from.m_165921_(to, t), face, pos, false);
            }
            int axis = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            if (tMax[axis] > 1.0D) {
                return new BlockHitResult(to, nearest(delta), BlockPos.m_274446_(to), true);
            }
            t = tMax[axis];
            cell[axis] += step[axis];
            tMax[axis] += tDelta[axis];
            face = switch (axis) {
                case 0 -> step[0] > 0 ? Direction.WEST : Direction.EAST;
                case 1 -> step[1] > 0 ? Direction.DOWN : Direction.UP;
                default -> step[2] > 0 ? Direction.NORTH : Direction.SOUTH;
            };
        }
    }

    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.f_82479_);
        double ay = Math.abs(v.f_82480_);
        double az = Math.abs(v.f_82481_);
        if (ax >= ay && ax >= az) {
            return v.f_82479_ >= 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return v.f_82480_ >= 0 ? Direction.UP : Direction.DOWN;
        }
        return v.f_82481_ >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // Entities

    /** Adds the entity unless it is removed, already here, or a listener cancels its joining. */
    public boolean m_7967_(Entity entity) {
        return add(entity, false);
    }

    /** Host hook: adds an entity loaded from a save (its join event says so). */
    public boolean addLoaded(Entity entity) {
        return add(entity, true);
    }

    private boolean add(Entity entity, boolean loadedFromDisk) {
        // Duplicates are found by numeric id; the game's server level rejects an entity whose UUID
        // is already present.
        if (entity.m_213877_() || entities.containsKey(entity.m_19879_())) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk))) {
            return false;
        }
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    public Entity m_6815_(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    /** The entity with this UUID, if present. */
    protected Entity entityByUuid(UUID uuid) {
        for (Entity entity : entities.values()) {
            if (!entity.m_213877_() && entity.m_20148_().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && !entity.m_213877_() && entity.m_20191_().m_82381_(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(box)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    public List<? extends Player> m_6907_() {
        return entitiesOf(Player.class);
    }

    /** The present entities of a type, in the order they joined. */
    protected <T extends Entity> List<T> entitiesOf(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && !entity.m_213877_()) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** The nearest non-spectator player within the distance (any distance when negative). */
    public Player m_45930_(Entity entity, double distance) {
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player player : m_6907_()) {
            if (player.m_5833_()) {
                continue;
            }
            double d = player.m_20275_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            if ((distance < 0.0D || d < distance * distance) && d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    /**
     * Does nothing here; the game's server level sends the event to the clients tracking the
     * entity.
     */
    public void m_7605_(Entity entity, byte event) {
    }

    // Sounds and particles: not simulated.

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
}
