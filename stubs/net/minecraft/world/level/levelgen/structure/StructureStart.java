// Stand-in for Minecraft 1.20.1's StructureStart: a structure's pieces made at one chunk.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class StructureStart {
    public static final StructureStart f_73561_ = new StructureStart(null, new ChunkPos(0, 0), 0, List.of());

    private final Structure structure;
    private final ChunkPos chunkPos;
    private final int references;
    private final List<StructurePiece> pieces;

    public StructureStart(Structure structure, ChunkPos chunkPos, int references, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.references = references;
        this.pieces = pieces;
    }

    public boolean m_73603_() {
        return !pieces.isEmpty();
    }

    public Structure structure() {
        return structure;
    }

    public ChunkPos chunkPos() {
        return chunkPos;
    }

    public List<StructurePiece> m_73602_() {
        return pieces;
    }

    /** The box around all pieces as they stand now. */
    public BoundingBox m_73601_() {
        // Recomputed on every call, so it follows pieces moved later; Minecraft caches the box
        // after the first call.
        BoundingBox box = pieces.get(0).m_73547_();
        for (StructurePiece piece : pieces) {
            box = box.encapsulate(piece.m_73547_());
        }
        return box;
    }

    /** Places every piece that meets the chunk's box. */
    public void m_226850_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunk) {
        BoundingBox box = m_73601_();
        // The reference point comes from the box of all pieces; Minecraft takes it from the first
        // piece's box.
        BlockPos center = new BlockPos((box.m_162395_() + box.m_162399_()) / 2, box.m_162396_(),
                (box.m_162398_() + box.m_162401_()) / 2);
        for (StructurePiece piece : pieces) {
            if (piece.m_73547_().intersects(chunkBox)) {
                piece.m_213694_(level, structureManager, generator, random, chunkBox, chunk, center);
            }
        }
    }
}
