// Stand-in for Minecraft 1.20.1's BiomeSource: picks one of its biomes by a broad noise.
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Picks by one 2D noise; Minecraft's BiomeSource is abstract and samples 3D climate.
 */
public final class BiomeSource {
    private static final double SCALE = 1.0 / 256.0;

    private final List<Holder<Biome>> biomes;

    public BiomeSource(List<Holder<Biome>> biomes) {
        this.biomes = biomes;
    }

    public List<Holder<Biome>> possibleBiomes() {
        return biomes;
    }

    public Holder<Biome> biome(int x, int z, RandomState random) {
        double noise = random.noise(0x5eed_b10eL, x * SCALE, z * SCALE);
        int index = (int) ((noise + 1.0) / 2.0 * biomes.size());
        return biomes.get(Math.min(Math.max(index, 0), biomes.size() - 1));
    }
}
