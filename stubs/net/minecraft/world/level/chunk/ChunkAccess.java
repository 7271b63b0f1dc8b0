// Stand-in for Minecraft 1.20.1's ChunkAccess: a chunk's blocks, heights and structure starts.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntFunction;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ChunkAccess implements LevelHeightAccessor {
    private static final int UNKNOWN = Integer.MIN_VALUE;

    private final ChunkPos pos;
    private final LevelHeightAccessor height;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();
    private final int[] heights = new int[Heightmap.Types.values().length * 256];
    /** Block state ids, made from the generator's terrain on first access. */
    private byte[] blocks;
    private boolean decorated;

    public ChunkAccess(ChunkPos pos, LevelHeightAccessor height, ChunkGenerator generator, RandomState randomState) {
        this.pos = pos;
        this.height = height;
        this.generator = generator;
        this.randomState = randomState;
        Arrays.fill(heights, UNKNOWN);
    }

    @Override
    public int m_141937_() {
        return height.m_141937_();
    }

    @Override
    public int m_141928_() {
        return height.m_141928_();
    }

    public ChunkPos m_7697_() {
        return pos;
    }

    public Map<Structure, StructureStart> starts() {
        return starts;
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        starts.put(structure, start);
    }

    /** Marks the chunk decorated; false if it already was. */
    public boolean markDecorated() {
        boolean first = !decorated;
        decorated = true;
        return first;
    }

    private int index(int localX, int y, int localZ) {
        return ((y - height.m_141937_()) * 16 + localZ) * 16 + localX;
    }

    private byte[] blocks() {
        // Blocks come from the generator's columns on first access here, not from a noise step of
        // chunk generation.
        if (blocks == null) {
            blocks = new byte[256 * height.m_141928_()];
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    IntFunction<BlockState> column = generator.column(pos.m_45604_() + x, pos.m_45605_() + z,
                            randomState);
                    for (int y = height.m_141937_(); y < height.m_151558_(); y++) {
                        blocks[index(x, y, z)] = (byte) column.apply(y).id();
                    }
                }
            }
        }
        return blocks;
    }

    public BlockState getBlockState(int localX, int y, int localZ) {
        return BlockState.byId(blocks()[index(localX, y, localZ)] & 0xFF);
    }

    public void setBlockState(int localX, int y, int localZ, BlockState state) {
        blocks()[index(localX, y, localZ)] = (byte) state.id();
        for (int type = 0; type < Heightmap.Types.values().length; type++) {
            heights[type * 256 + localZ * 16 + localX] = UNKNOWN;
        }
    }

    /** The height above the highest block the type stands on, read from the blocks as they are now. */
    public int getHeight(Heightmap.Types type, int localX, int localZ) {
        // Minecraft's ChunkAccess gives the highest counted block's Y, one less than this, and
        // keeps heightmaps updated on each change. Here a column is scanned down from the top when
        // first asked and cached until a block in it is set.
        int slot = type.ordinal() * 256 + localZ * 16 + localX;
        if (heights[slot] == UNKNOWN) {
            int y = height.m_151558_() - 1;
            while (y >= height.m_141937_() && !type.counts(getBlockState(localX, y, localZ))) {
                y--;
            }
            heights[slot] = y + 1;
        }
        return heights[slot];
    }
}
