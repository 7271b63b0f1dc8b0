// Stand-in for Minecraft 1.20.1's StructurePlacement: which chunks a structure set may start in.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public abstract class StructurePlacement {
    public abstract boolean m_255071_(ChunkGeneratorStructureState state, int chunkX, int chunkZ);
}
