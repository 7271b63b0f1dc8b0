/*
 * Carves cavern spans in two passes over a chunk, for each cavern CavernPlans.nearby returns.
 * prepareChunk sets to air the ground blocks that canClear accepts, plus lava, within each
 * column's span. finishChunk then removes lava only, skips the structure's own volume, and over
 * the footprint clears lava up to the build top. Both passes work out the same span from the world
 * seed, so they visit the same columns.
 */
package com.norvabex.world;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.common.Tags;

/** Carves and lava-clears caverns around nearby grounded structures. */
public final class StructureCavernGenerator {
    private StructureCavernGenerator() { }

    /**
     * Carves the cavern spans in this chunk, clearing natural ground and lava.
     */
    public static void prepareChunk(WorldGenLevel level, ChunkAccess chunk,
            ChunkGenerator generator) {
        // One mutable cursor is reused for every block visited.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        long seed = level.m_7328_();
        ChunkPos chunkPos = chunk.m_7697_();
        for (StructureCavern cavern : CavernPlans.nearby(level, chunkPos, generator)) {
            for (int x = chunkPos.m_45604_(); x <= chunkPos.m_45608_(); x++) {
                for (int z = chunkPos.m_45605_(); z <= chunkPos.m_45609_(); z++) {
                    StructureCavern.Span span = cavern.span(seed, x, z);
                    if (span == null) {
                        continue;
                    }
                    // The top is capped below m_151558_() so the loop stays inside that limit.
                    int top = Math.min(span.maxY(), level.m_151558_() - 1);
                    for (int y = span.minY(); y <= top; y++) {
                        cursor.m_122178_(x, y, z);
                        BlockState state = level.m_8055_(cursor);
                        // Only blocks canClear accepts and lava-tagged fluids become air; every
                        // other block in the span stays.
                        if (canClear(state)
                                || state.m_60819_().m_205070_(FluidTags.f_13132_)) {
                            level.m_7731_(cursor, Blocks.f_50016_.m_49966_(),
                                    2);
                        }
                    }
                }
            }
        }
    }

    /** Clears lava from the cavern spans outside the structure after natural gen. */
    public static void finishChunk(WorldGenLevel level, ChunkAccess chunk,
            ChunkGenerator generator) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        long seed = level.m_7328_();
        ChunkPos chunkPos = chunk.m_7697_();
        for (StructureCavern cavern : CavernPlans.nearby(level, chunkPos, generator)) {
            for (int x = chunkPos.m_45604_(); x <= chunkPos.m_45608_(); x++) {
                for (int z = chunkPos.m_45605_(); z <= chunkPos.m_45609_(); z++) {
                    StructureCavern.Span span = cavern.span(seed, x, z);
                    if (span == null) {
                        continue;
                    }
                    // Columns over the structure are cleared up to the build limit.
                    boolean overStructure = cavern.insideStructure(
                            x, cavern.box().m_162396_(), z);
                    int top = overStructure ? level.m_151558_() - 1
                            : Math.min(span.maxY(), level.m_151558_() - 1);
                    for (int y = span.minY(); y <= top; y++) {
                        // This pass never touches blocks inside the structure's volume.
                        if (cavern.insideStructure(x, y, z)) {
                            continue;
                        }
                        cursor.m_122178_(x, y, z);
                        // Only the fluid is tested here, so this pass removes no solid block.
                        if (level.m_6425_(cursor).m_205070_(FluidTags.f_13132_)) {
                            level.m_7731_(cursor, Blocks.f_50016_.m_49966_(),
                                    2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires a non-air state with no fluid that is one of the listed blocks, passes m_247087_,
     * or carries one of the listed tags, such as ores. Blocks holding a fluid fail here and are
     * left to the callers' lava test.
     */
    static boolean canClear(BlockState state) {
        return !state.m_60795_() && state.m_60819_().m_76178_()
            && (state.m_60713_(Blocks.f_50134_) || state.m_60713_(Blocks.f_50137_)
                || state.m_60713_(Blocks.f_152597_) || state.m_60713_(Blocks.f_50730_)
                || state.m_60713_(Blocks.f_50135_) || state.m_60713_(Blocks.f_50136_)
                || state.m_60713_(Blocks.f_49994_) || state.m_60713_(Blocks.f_50450_)
                || state.m_247087_()
                || state.m_204336_(BlockTags.f_13062_) || state.m_204336_(Tags.Blocks.ORES)
                || state.m_204336_(BlockTags.f_13077_) || state.m_204336_(BlockTags.f_13078_)
                || state.m_204336_(BlockTags.f_13106_) || state.m_60713_(Blocks.f_50701_)
                || state.m_60713_(Blocks.f_50141_) || state.m_60713_(Blocks.f_50702_)
                || state.m_60713_(Blocks.f_50703_) || state.m_60713_(Blocks.f_50704_)
                || state.m_60713_(Blocks.f_50653_));
    }
}
