// Stand-in for Minecraft 1.20.1's StructurePiece: one placed part of a structure start.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;

public abstract class StructurePiece {
    protected BoundingBox boundingBox;
    private final Rotation rotation;

    protected StructurePiece(BoundingBox boundingBox, Rotation rotation) {
        this.boundingBox = boundingBox;
        this.rotation = rotation;
    }

    public BoundingBox m_73547_() {
        return boundingBox;
    }

    public Rotation m_6830_() {
        return rotation;
    }

    public void m_6324_(int x, int y, int z) {
        boundingBox.m_162367_(x, y, z);
    }

    /** Places the part of this piece that lies in the chunk's box. */
    public abstract void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pos);
}
