// Stand-in for the host's Entity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.jetbrains.annotations.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityMountEvent;

public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private double x;
    private double y;
    private double z;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private boolean onGround;
    public boolean f_19862_;
    public boolean f_19864_;
    public float f_19789_;
    public int f_19797_;
    public int f_19802_;
    private boolean removed;
    private boolean noGravity;
    protected boolean invulnerable;
    private boolean invisible;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private int remainingFireTicks;
    private Component customName;
    private boolean customNameVisible;
    protected float width = 0.6F;
    protected float height = 1.8F;
    private CompoundTag persistentData;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities;
    private final List<Runnable> capabilityListeners;
    private boolean capsValid = true;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        this.capabilities = new LinkedHashMap<>(event.getCapabilities());
        this.capabilityListeners = new ArrayList<>(event.getListeners());
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    // Host hooks: a client copy takes the id and UUID of its server entity.
    public void m_20234_(int id) {
        this.id = id;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public RandomSource m_217043_() {
        // This returns the level's generator; in the game, each entity has its own.
        return level.f_46441_;
    }

    public DamageSources m_269291_() {
        // A new DamageSources is made on each call here; the game returns the level's shared one.
        return new DamageSources();
    }

    // Ticking: old position kept for interpolation, then the subclass moves.
    public void m_8119_() {
        // This tick only saves the old position, counts ticks and burns down fire time; the game's
        // tick also hurts burning entities and handles water, lava and portals.
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19797_++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    // Moves by the delta movement in short steps, stopping at blocks with collision (walls, then floor).
    protected void move() {
        // Unlike the game's move, collision here tests single points against blocks rather than
        // the entity's box. Walls are checked only half a block above the feet, with no step-up
        // and no entity collision.
        Vec3 d = deltaMovement;
        double nx = x;
        double nz = z;
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_) / 0.5));
        f_19862_ = false;
        for (int i = 1; i <= steps; i++) {
            double tx = x + d.f_82479_ * i / steps;
            double tz = z + d.f_82481_ * i / steps;
            if (!passable(tx, y + 0.5, tz)) {
                f_19862_ = true;
                d = new Vec3(0.0, d.f_82480_, 0.0);
                break;
            }
            nx = tx;
            nz = tz;
        }
        double ny = y + d.f_82480_;
        onGround = false;
        if (d.f_82480_ <= 0.0) {
            for (int by = (int) Math.floor(y - 1.0E-4); by >= (int) Math.floor(ny - 1.0E-4); by--) {
                if (!passable(nx, by, nz)) {
                    ny = by + 1.0;
                    onGround = true;
                    d = new Vec3(d.f_82479_, 0.0, d.f_82481_);
                    break;
                }
            }
        }
        f_19789_ = onGround ? 0.0F : f_19789_ + (float) Math.max(0.0, y - ny);
        deltaMovement = d;
        m_6034_(nx, ny, nz);
    }

    private boolean passable(double x, double y, double z) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        return !level.m_8055_(pos).m_60838_(level, pos);
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public double m_20188_() {
        // This is fixed at 0.85 of the height; the game asks each entity for the eye height of its
        // pose.
        return y + height * 0.85;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
    }

    public void m_20219_(Vec3 pos) {
        m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6021_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 m_20154_() {
        return Vec3.m_82498_(xRot, yRot);
    }

    public boolean m_20096_() {
        return onGround;
    }

    // Host hook: a player's client reports whether it stands on the ground.
    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    // Only the side that controls an entity moves it: the server its mobs, a client its own player.
    public boolean m_6109_() {
        return !level.f_46443_;
    }

    public AABB m_20191_() {
        double half = width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }

    public float m_20205_() {
        return width;
    }

    public float m_20206_() {
        return height;
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        removed = true;
        invalidateCaps();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public void m_6593_(@Nullable Component name) {
        customName = name;
    }

    public void m_20340_(boolean visible) {
        customNameVisible = visible;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    public void m_20254_(int seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public boolean m_20069_() {
        // Only the fluid in the feet block is tested; the game tracks the water touched by the
        // whole box, updated each tick.
        return level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13131_);
    }

    public boolean m_20070_() {
        // Rain and bubble columns do not count here, unlike the game's check.
        return m_20069_();
    }

    public boolean m_20077_() {
        return level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13132_);
    }

    public boolean m_6069_() {
        return false;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_7307_(Entity other) {
        return m_5647_() != null && m_5647_() == other.m_5647_();
    }

    @Nullable
    public Team m_5647_() {
        // This returns null, so m_7307_ stays false unless a subclass overrides it; the game looks
        // up the entity's scoreboard team.
        return null;
    }

    public void m_213846_(Component message) {
    }

    // Passengers and vehicle.
    public boolean m_20329_(Entity vehicle) {
        // This refuses while already riding; the game's version first dismounts from the old
        // vehicle and also checks ride rules and passenger space.
        if (vehicle == this || this.vehicle != null) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true))) {
            return false;
        }
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle == null) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, false))) {
            return;
        }
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    public List<Entity> m_20197_() {
        return List.copyOf(passengers);
    }

    @Nullable
    public Entity m_20202_() {
        return vehicle;
    }

    // Forge additions.
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (!capsValid) {
            return LazyOptional.empty();
        }
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) {
                return found;
            }
        }
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
        capsValid = false;
        capabilityListeners.forEach(Runnable::run);
    }

    public void reviveCaps() {
        capsValid = true;
    }

    // NBT save and load.
    public CompoundTag m_20240_(CompoundTag tag) {
        // The key layout here differs from the game, which saves Pos, Motion and Rotation lists;
        // fire, air, custom name and other flags are not saved here.
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128379_("OnGround", onGround);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        CompoundTag caps = new CompoundTag();
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable) {
                caps.m_128365_(key.toString(), (Tag) serializable.serializeNBT());
            }
        });
        tag.m_128365_("ForgeCaps", caps);
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_20258_(CompoundTag tag) {
        m_6021_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        yRot = tag.m_128457_("Yaw");
        xRot = tag.m_128457_("Pitch");
        onGround = tag.m_128471_("OnGround");
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData");
        }
        CompoundTag caps = tag.m_128469_("ForgeCaps");
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable serializable && caps.m_128441_(key.toString())) {
                serializable.deserializeNBT(caps.m_128469_(key.toString()));
            }
        });
    }
}
