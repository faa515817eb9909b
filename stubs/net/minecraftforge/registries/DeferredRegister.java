// Stand-in for the host's DeferredRegister.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenRegisterEvent) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        ResourceLocation key = new ResourceLocation(modid, name);
        for (RegistryObject<T> existing : entries.keySet()) {
            if (existing.getId().equals(key)) {
                throw new IllegalArgumentException("Duplicate registration " + name);
            }
        }
        RegistryObject<I> object = new RegistryObject<>(key);
        entries.put((RegistryObject<T>) object, sup);
        return object;
    }

    public void register(IEventBus bus) {
        bus.register(new EventDispatcher());
    }

    public final class EventDispatcher {
        @SubscribeEvent
        public void handleEvent(RegisterEvent event) {
            if (event.getRegistryKey() != registryKey) {
                return;
            }
            seenRegisterEvent = true;
            entries.forEach((object, supplier) -> {
                T value = supplier.get();
                event.register(registryKey, object.getId(), () -> value);
                // The RegistryObject is filled directly with the value the supplier gave, whereas
                // Forge resolves it by looking the name up in the registry after registering.
                object.fill(value);
            });
        }
    }
}
