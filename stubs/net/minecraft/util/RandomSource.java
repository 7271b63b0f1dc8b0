// Stand-in for Minecraft 1.20.1's RandomSource: a seeded random source.
package net.minecraft.util;

public interface RandomSource {
    int m_188503_(int bound);

    long nextLong();

    void setSeed(long seed);
}
