// Stand-in for the project's stand-in server (stubs/): not the real library, only what the mod calls.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

/** One instance per (registry, id): keys are compared with ==. */
public final class ResourceKey<T> {
    /**
     * Entries here are held strongly and never dropped, unlike the game's own key table, which
     * keeps its values weakly.
     */
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private final Identifier registry;
    private final Identifier location;

    private ResourceKey(Identifier registry, Identifier location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registry.location + " / " + location,
                k -> new ResourceKey<>(registry.location, location));
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) {
        Identifier root = Identifier.withDefaultNamespace("root");
        return (ResourceKey<Registry<T>>) VALUES.computeIfAbsent(root + " / " + location, k -> new ResourceKey<>(root, location));
    }

    public Identifier identifier() {
        return location;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
