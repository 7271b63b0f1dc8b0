// Stand-in for Minecraft 1.20.1's Biomes: the keys of the stand-in world's three biomes.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Declares only three of Minecraft's biome keys.
 */
public final class Biomes {
    public static final ResourceKey<Biome> DESERT = key("desert");
    public static final ResourceKey<Biome> SNOWY_PLAINS = key("snowy_plains");
    public static final ResourceKey<Biome> NETHER_WASTES = key("nether_wastes");

    private Biomes() {
    }

    private static ResourceKey<Biome> key(String path) {
        return ResourceKey.m_135785_(Registries.BIOME, new ResourceLocation("minecraft", path));
    }
}
