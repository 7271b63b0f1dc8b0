// Stand-in for Minecraft 1.20.1's WorldgenRandom: a random source reseeded per chunk.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom implements RandomSource {
    private final RandomSource source;

    public WorldgenRandom(RandomSource source) {
        this.source = source;
    }

    /** Seeds this source for the large features of one chunk. */
    public void m_190068_(long seed, int chunkX, int chunkZ) {
        setSeed(seed);
        // Minecraft's large-feature seed XORs both products and keeps the multipliers as drawn.
        long a = nextLong() | 1L;
        long b = nextLong() | 1L;
        setSeed(chunkX * a + chunkZ * b ^ seed);
    }

    @Override
    public int m_188503_(int bound) {
        return source.m_188503_(bound);
    }

    @Override
    public long nextLong() {
        return source.nextLong();
    }

    @Override
    public void setSeed(long seed) {
        source.setSeed(seed);
    }
}
