// Stand-in for Minecraft 1.20.1's SectionPos: a 16-block cube's coordinates.
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;

public record SectionPos(int x, int y, int z) {
    public static int m_123171_(int blockCoord) {
        return blockCoord >> 4;
    }

    public static SectionPos of(ChunkPos chunk, int sectionY) {
        return new SectionPos(chunk.f_45578_, sectionY, chunk.f_45579_);
    }
}
