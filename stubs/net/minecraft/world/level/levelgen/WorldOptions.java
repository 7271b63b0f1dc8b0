// Stand-in for Minecraft 1.20.1's WorldOptions: the seed and whether structures are generated.
package net.minecraft.world.level.levelgen;

public final class WorldOptions {
    private final long seed;
    private final boolean generateStructures;

    public WorldOptions(long seed, boolean generateStructures) {
        this.seed = seed;
        this.generateStructures = generateStructures;
    }

    public long seed() {
        return seed;
    }

    public boolean m_247749_() {
        return generateStructures;
    }
}
