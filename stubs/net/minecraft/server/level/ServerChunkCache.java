// Stand-in for Minecraft 1.20.1's ServerChunkCache: a level's chunks, made on first request.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public final class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final ChunkGeneratorStructureState state;
    private final Map<ChunkPos, ChunkAccess> chunks = new HashMap<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, ChunkGeneratorStructureState state) {
        this.level = level;
        this.generator = generator;
        this.state = state;
    }

    public ChunkGenerator m_8481_() {
        return generator;
    }

    public ChunkGeneratorStructureState m_255415_() {
        return state;
    }

    /** The chunk, its structure starts made when structures are generated; its blocks come on first access. */
    public ChunkAccess getChunk(int x, int z) {
        ChunkPos pos = new ChunkPos(x, z);
        ChunkAccess chunk = chunks.get(pos);
        if (chunk == null) {
            chunk = new ChunkAccess(pos, level, generator, state.m_255046_());
            chunks.put(pos, chunk);
            if (level.m_215010_().m_220467_()) {
                generator.m_255037_(level.m_9598_(), state, level.m_215010_(), chunk, level.m_215082_());
            }
        }
        return chunk;
    }

    /** The chunk, decorated once: terrain passes, structure pieces and features. */
    public ChunkAccess getDecoratedChunk(int x, int z) {
        ChunkAccess chunk = getChunk(x, z);
        if (chunk.markDecorated()) {
            generator.m_213609_(level, chunk, level.m_215010_());
        }
        return chunk;
    }
}
