/*
 * Helpers shared by the world tests. Each overworld or nether call makes a new host server on the
 * fixed SEED, which lets a test take a position from one world and use it in another. start gets a
 * named cataclysm start from the host, and decorate generates the chunk holding a column. top and
 * natural give the live and the untouched ground heights for comparison.
 */
package com.norvabex.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.host.WorldRun;

/** Worlds made and generated as the host does. */
final class Worlds {
    static final long SEED = 12345L;

    private Worlds() {
    }

    static ServerLevel overworld(boolean structures) {
        return new MinecraftServer(SEED, structures).overworld();
    }

    static ServerLevel nether(boolean structures) {
        return new MinecraftServer(SEED, structures).nether();
    }

    static StructureStart start(ServerLevel level, String id) {
        return WorldRun.nearestStarts(level).get("cataclysm:" + id);
    }

    static void decorate(ServerLevel level, int x, int z) {
        // >> 4 turns a block coordinate into its chunk coordinate; −1 gives −1 and 31 gives 1.
        level.m_7726_().getDecoratedChunk(x >> 4, z >> 4);
    }

    /** The top block the height type stands on, now. */
    static int top(ServerLevel level, Heightmap.Types type, int x, int z) {
        // A height type gives the first Y above the column's top block, hence the − 1.
        return level.m_6924_(type, x, z) - 1;
    }

    /** The top block the height type stands on, in the untouched terrain. */
    static int natural(ServerLevel level, Heightmap.Types type, int x, int z) {
        return level.m_7726_().m_8481_().getBaseHeight(x, z, type, level,
                level.m_7726_().m_255415_().m_255046_()) - 1;
    }

    static BlockPos center(StructureStart start) {
        // Integer midpoint of the box on X and Z, at the box's m_162396_ Y; X 0..84 gives 42.
        var box = start.m_73601_();
        return new BlockPos((box.m_162395_() + box.m_162399_()) / 2, box.m_162396_(),
                (box.m_162398_() + box.m_162401_()) / 2);
    }
}
