// Stand-in for Minecraft 1.20.1's StructureManager: a level's structure starts and the structures option.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    /** How far, in chunks, a start's pieces may reach from its chunk. */
    private static final int START_REACH = 8;

    private final LevelAccessor f_220460_;
    private final WorldOptions worldOptions;

    public StructureManager(LevelAccessor level, WorldOptions worldOptions) {
        this.f_220460_ = level;
        this.worldOptions = worldOptions;
    }

    public boolean m_220467_() {
        return worldOptions.m_247749_();
    }

    public void setStartForStructure(SectionPos section, Structure structure, StructureStart start, ChunkAccess chunk) {
        chunk.setStartForStructure(structure, start);
    }

    /** The starts made in the chunks around this one, whose pieces may reach into it. */
    public List<StructureStart> startsNear(ChunkPos pos) {
        ServerLevel level = (ServerLevel) f_220460_;
        List<StructureStart> starts = new ArrayList<>();
        for (int x = pos.f_45578_ - START_REACH; x <= pos.f_45578_ + START_REACH; x++) {
            for (int z = pos.f_45579_ - START_REACH; z <= pos.f_45579_ + START_REACH; z++) {
                starts.addAll(level.m_7726_().getChunk(x, z).starts().values());
            }
        }
        return starts;
    }
}
