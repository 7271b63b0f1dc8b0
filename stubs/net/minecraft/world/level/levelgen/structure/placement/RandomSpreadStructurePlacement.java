// Stand-in for Minecraft 1.20.1's RandomSpreadStructurePlacement: one chunk per spacing-sized region.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing;
    private final int separation;
    private final int salt;

    public RandomSpreadStructurePlacement(int spacing, int separation, int salt) {
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
    }

    public int m_205003_() {
        return spacing;
    }

    /** The chunk chosen in the region that holds this chunk, at least separation short of the next region. */
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        int regionX = Math.floorDiv(chunkX, spacing);
        int regionZ = Math.floorDiv(chunkZ, spacing);
        // This mixing hash is not Minecraft's, which draws the offsets from a WorldgenRandom
        // seeded with the seed, region and salt, so the chosen chunks differ.
        long h = seed + salt * 0x9E3779B97F4A7C15L + regionX * 0xBF58476D1CE4E5B9L + regionZ * 0x94D049BB133111EBL;
        h = (h ^ h >>> 30) * 0xBF58476D1CE4E5B9L;
        h = (h ^ h >>> 27) * 0x94D049BB133111EBL;
        h ^= h >>> 31;
        int range = spacing - separation;
        return new ChunkPos(regionX * spacing + (int) Math.floorMod(h, (long) range),
                regionZ * spacing + (int) Math.floorMod(h >>> 32, (long) range));
    }

    @Override
    public boolean m_255071_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        return m_227008_(state.m_254887_(), chunkX, chunkZ).equals(new ChunkPos(chunkX, chunkZ));
    }
}
