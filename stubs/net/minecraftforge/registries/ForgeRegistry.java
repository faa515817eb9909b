// Stand-in for the host's ForgeRegistry.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// One registry of the shared store; ForgeRegistries and BuiltInRegistries hand out the same instances.
public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> ALL = new LinkedHashMap<>();

    private final ResourceKey<Registry<V>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(String name, String defaultKey) {
        this.key = ResourceKey.m_135788_(new ResourceLocation(name));
        this.defaultKey = defaultKey == null ? null : new ResourceLocation(defaultKey);
        ALL.put(key, this);
    }

    // Host hook: every registry key, in the order their RegisterEvents fire (blocks before items).
    public static List<ResourceKey<? extends Registry<?>>> keys() {
        ForgeRegistries.init();
        // ALL is a LinkedHashMap filled by the constructor, so keys come in construction order:
        // block, entity_type, item, particle_type, menu, then the two made in ForgeRegistries'
        // static block.
        return ALL.keySet().stream().<ResourceKey<? extends Registry<?>>>map(k -> cast(k)).toList();
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    static <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key) {
        // Calling init first loads ForgeRegistries, so its registries are already in ALL when the
        // key is looked up.
        ForgeRegistries.init();
        ForgeRegistry<V> registry = cast(ALL.get(key));
        if (registry == null) {
            throw new IllegalArgumentException("Unknown registry " + key);
        }
        return registry;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public synchronized void register(ResourceLocation name, V value) {
        if (byKey.containsKey(name)) {
            throw new IllegalStateException("Duplicate registration " + name + " in " + key);
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value of " + name + " is already registered as " + byValue.get(value));
        }
        byKey.put(name, value);
        byValue.put(value, name);
    }

    @Override
    public boolean containsKey(ResourceLocation name) {
        return byKey.containsKey(name);
    }

    // Like a defaulted registry, an unknown name gives the default entry (air, pig) when there is one.
    @Override
    public V getValue(ResourceLocation name) {
        V value = byKey.get(name);
        return value != null || defaultKey == null ? value : byKey.get(defaultKey);
    }

    @Override
    public ResourceLocation getKey(V value) {
        ResourceLocation name = byValue.get(value);
        return name != null ? name : defaultKey;
    }

    @Override
    public ResourceLocation m_7981_(V value) {
        return getKey(value);
    }

    @Override
    public V m_7745_(ResourceLocation name) {
        return getValue(name);
    }

    // Decodes a registry name such as "minecraft:stick" to the entry registered under it.
    @Override
    public Codec<V> getCodec() {
        return new Codec<>() {
            @Override
            public <T> DataResult<V> parse(DynamicOps<T> ops, T input) {
                return ops.getStringValue(input).flatMap(id -> {
                    ResourceLocation name = ResourceLocation.m_135820_(id);
                    V value = name == null ? null : byKey.get(name);
                    return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown registry key in " + key + ": " + id);
                });
            }
        };
    }

    @Override
    public String toString() {
        return "Registry[" + key + "]";
    }
}
