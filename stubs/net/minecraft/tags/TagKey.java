// Stand-in for Minecraft 1.20.1's TagKey: a named tag of a registry.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Keeps only the registry's location; Minecraft's TagKey keeps the registry key itself.
 */
public record TagKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, String namespace, String path) {
        return new TagKey<>(registry.location(), new ResourceLocation(namespace, path));
    }
}
