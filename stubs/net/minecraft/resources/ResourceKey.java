// Stand-in for Minecraft 1.20.1's ResourceKey: a registry name and a value's id in it.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry,
            ResourceLocation location) {
        return new ResourceKey<>(registry == null ? new ResourceLocation("minecraft", "root")
                : registry.location(), location);
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
