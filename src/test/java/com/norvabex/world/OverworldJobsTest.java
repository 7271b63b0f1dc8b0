/*
 * Decorates overworld chunks around cataclysm structure starts and compares heights to check the
 * terrain passes: the pyramid's flattening and where it stops, no change with structures off, the
 * desert site's plateau, and the frosted prison's lowered ground with its snow. Worlds.top reads
 * the live height and Worlds.natural reads the generator's untouched base height. Where the two
 * differ, a pass changed the ground.
 */
package com.norvabex.world;

import static com.norvabex.world.Worlds.center;
import static com.norvabex.world.Worlds.decorate;
import static com.norvabex.world.Worlds.natural;
import static com.norvabex.world.Worlds.start;
import static com.norvabex.world.Worlds.top;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowyDirtBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;

import org.junit.jupiter.api.Test;

/** The terrain passes, as the game's decoration runs them. */
class OverworldJobsTest {
    /**
     * OCEAN_FLOOR height is used so that water standing over the ground does not count as the top.
     */
    private static final Heightmap.Types FLOOR = Heightmap.Types.OCEAN_FLOOR;

    @Test
    void pyramidSurroundingsFlattenedToTemplateYPlus38AndUntouchedPastTheRim() {
        ServerLevel level = Worlds.overworld(true);
        TemplateStructurePiece piece = (TemplateStructurePiece) start(level, "cursed_pyramid").m_73602_().get(0);
        BlockPos center = PyramidTerrainGenerator.surfaceCenter(piece.m_226912_(), piece.m_6830_());
        // Twenty blocks toward −X from PyramidTerrainGenerator's surface center, a column the test
        // expects to be flattened.
        int x = center.m_123341_() - 20;
        int z = center.m_123343_();
        // Decorating only this column's chunk is enough for the check. For example, a piece at
        // template Y 50 expects a top of 94, and the delta of 2 accepts 92 to 96.
        decorate(level, x, z);
        // Template Y + 38, raised by the front bury rise (6) behind the front, within the dunes' swing.
        assertEquals(piece.m_226912_().m_123342_() + 38 + 6, top(level, FLOOR, x, z), 2);

        // Eight blocks past processingRadius lies outside the pass, so the top must equal the
        // natural height exactly.
        int far = center.m_123341_() + PyramidTerrainGenerator.processingRadius() + 8;
        decorate(level, far, z);
        assertEquals(natural(level, FLOOR, far, z), top(level, FLOOR, far, z));
    }

    @Test
    void structuresOffLeaveTheTerrainUntouched() {
        // The center comes from a structures-on world with the same SEED, so the structures-off
        // world is decorated where the pyramid would stand.
        BlockPos center = center(start(Worlds.overworld(true), "cursed_pyramid"));
        ServerLevel level = Worlds.overworld(false);
        decorate(level, center.m_123341_(), center.m_123343_());
        assertEquals(natural(level, FLOOR, center.m_123341_(), center.m_123343_()),
                top(level, FLOOR, center.m_123341_(), center.m_123343_()));
    }

    @Test
    void desertSitePlateauLevelsTheGroundAroundItsCenter() {
        ServerLevel level = Worlds.overworld(true);
        BlockPos center = center(start(level, "desert_site"));
        // The plateau level is the WORLD_SURFACE_WG base height at the center, before any change.
        int plateau = natural(level, Heightmap.Types.WORLD_SURFACE_WG, center.m_123341_(), center.m_123343_());
        boolean changed = false;
        // A 7 by 7 grid at 4-block spacing over ±12 around the center; every column must lie
        // within 2 of the plateau.
        for (int dx = -12; dx <= 12; dx += 4) {
            for (int dz = -12; dz <= 12; dz += 4) {
                int x = center.m_123341_() + dx;
                int z = center.m_123343_() + dz;
                decorate(level, x, z);
                assertEquals(plateau, top(level, FLOOR, x, z), 2);
                // At least one column must differ from its natural height, or the test would pass
                // on ground that was already flat.
                changed |= natural(level, FLOOR, x, z) != top(level, FLOOR, x, z);
            }
        }
        assertTrue(changed);
    }

    @Test
    void frostedPrisonGroundTakesTheNaturalGroundWithSnowRestored() {
        ServerLevel level = Worlds.overworld(true);
        BlockPos center = center(start(level, "frosted_prison"));
        int lowered = 0;
        // Samples every 8 blocks from the center out to +120 along X.
        for (int dx = 0; dx <= 120; dx += 8) {
            int x = center.m_123341_() + dx;
            int z = center.m_123343_();
            decorate(level, x, z);
            int ground = top(level, FLOOR, x, z);
            // Skips a column whose ground is not below natural, or whose fluid state just above
            // fails m_76178_; only lowered columns are checked.
            if (ground >= natural(level, FLOOR, x, z) || !level.m_8055_(new BlockPos(x, ground + 1, z))
                    .m_60819_().m_76178_()) {
                continue;
            }
            lowered++;
            BlockState surface = level.m_8055_(new BlockPos(x, ground, z));
            // The surface must be f_50440_ with the SnowyDirtBlock f_56637_ property true, and the
            // block above must be f_50125_.
            assertTrue(surface.m_60713_(Blocks.f_50440_) && surface.values().get(SnowyDirtBlock.f_56637_) == Boolean.TRUE,
                    "snowy grass at " + x + ": " + surface);
            assertTrue(level.m_8055_(new BlockPos(x, ground + 1, z)).m_60713_(Blocks.f_50125_));
        }
        // Requires that at least one sampled column was lowered, so the loop did not skip
        // everything.
        assertTrue(lowered > 0);
    }
}
