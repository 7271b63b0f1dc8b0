// Stand-in for Minecraft 1.20.1's FeaturePlaceContext: where and how a feature is placed.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class FeaturePlaceContext<FC> {
    private final WorldGenLevel level;
    private final ChunkGenerator chunkGenerator;
    private final BlockPos origin;
    private final FC config;

    /**
     * Lacks the random source and top feature that Minecraft's context carries.
     */
    public FeaturePlaceContext(WorldGenLevel level, ChunkGenerator chunkGenerator, BlockPos origin, FC config) {
        this.level = level;
        this.chunkGenerator = chunkGenerator;
        this.origin = origin;
        this.config = config;
    }

    public WorldGenLevel m_159774_() {
        return level;
    }

    public ChunkGenerator m_159775_() {
        return chunkGenerator;
    }

    public BlockPos m_159777_() {
        return origin;
    }

    public FC m_159778_() {
        return config;
    }
}
