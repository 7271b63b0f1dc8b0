/*
 * Runs nether decoration on host-made worlds and checks three nether passes by their effects: the
 * cavern carved beside the burning arena with lava cleared above it, the lava-spring veto near the
 * arena, and removal of the arena's upper roof layer. Each test finds the arena start with
 * Worlds.start, then places or reads blocks. It decorates the chunk holding the column of interest
 * and reads the result back. Every test builds its own level, so the tests share no state.
 */
package com.norvabex.world;

import static com.norvabex.world.Worlds.center;
import static com.norvabex.world.Worlds.decorate;
import static com.norvabex.world.Worlds.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvabex.accessor.TemplateStructurePieceAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.SpringFeature;
import net.minecraft.world.level.levelgen.feature.configurations.SpringConfiguration;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

/** Caverns, spring vetoes and the arena roof, as the game's decoration runs them. */
class NetherJobsTest {
    private static final BlockState LAVA = Blocks.f_49991_.m_49966_();

    @Test
    void arenaCavernCarvedAndLavaClearedByBothPasses() {
        ServerLevel level = Worlds.nether(true);
        StructureStart start = start(level, "burning_arena");
        StructureCavern cavern = StructureCavern.arena(start.m_73601_());
        BlockPos center = center(start);
        // Five blocks past the arena radius along +X from the center; the test expects span() to
        // give a non-null span here.
        int x = center.m_123341_() + cavern.arenaRadius() + 5;
        int z = center.m_123343_();
        // The span depends on the seed passed in, so the level's m_7328_ value is used to match
        // what decoration carves.
        StructureCavern.Span span = cavern.span(level.m_7328_(), x, z);
        assertNotNull(span);
        BlockPos inSpan = new BlockPos(x, span.minY() + 2, z);
        BlockPos overArena = new BlockPos(center.m_123341_(), 115, z);
        // Lava goes two above the span floor and at Y 115 over the arena center before decoration,
        // so each pass must clear its own placed block.
        level.m_7731_(inSpan, LAVA, 2);
        level.m_7731_(overArena, LAVA, 2);
        // One decorate call covers the cavern column's chunk and the other covers the chunk over
        // the arena center, one for each pass.
        decorate(level, x, z);
        decorate(level, overArena.m_123341_(), z);
        // Every Y from minY to maxY inclusive must be carved, not only the block where lava was
        // put.
        for (int y = span.minY(); y <= span.maxY(); y++) {
            assertTrue(level.m_8055_(new BlockPos(x, y, z)).m_60795_(), "carved at Y " + y);
        }
        assertTrue(level.m_8055_(overArena).m_60795_());
    }

    @Test
    void lavaSpringsVetoedNearTheArenaOnlyAtOrAboveY32WhenStructuresGenerate() {
        ServerLevel level = Worlds.nether(true);
        BlockPos center = center(start(level, "burning_arena"));
        // Twenty blocks past the arena radius, at a spot where a lava spring is expected to be
        // vetoed while a water spring still places.
        int x = center.m_123341_() + StructureCavern.arena(start(level, "burning_arena").m_73601_()).arenaRadius() + 20;
        int z = center.m_123343_();
        // The same rock is used with two fluids and only lava is refused, so the veto keys on the
        // fluid, not on the spring feature as a whole.
        assertFalse(spring(level, rock(level, x, z, 32), LAVA));
        assertTrue(spring(level, rock(level, x, z, 32), Blocks.f_49990_.m_49966_()));
        int far = x;
        // Steps 64 blocks at a time along +X until CavernPlans.nearby finds no plan for the
        // column's chunk; there is no step limit, so the loop ends only at such a chunk.
        while (!CavernPlans.nearby(level, new ChunkPos(far >> 4, z >> 4), level.m_7726_().m_8481_()).isEmpty()) {
            far += 64;
        }
        assertTrue(spring(level, rock(level, far, z, 32), LAVA));
        BlockPos low = rock(level, x, z, 1);
        // rock from Y 1 may land at or above 32; then the cutoff is not exercised and the
        // assertion passes, otherwise a spring below Y 32 must place lava.
        assertTrue(low.m_123342_() >= 32 || spring(level, low, LAVA));
        ServerLevel off = Worlds.nether(false);
        // With structures off, the same column places lava, so the veto depends on structure
        // generation being on.
        assertTrue(spring(off, rock(off, x, z, 32), LAVA));
    }

    @Test
    void upperArenaRoofLayerRemovedLowerKept() {
        ServerLevel level = Worlds.nether(true);
        StructureStart start = start(level, "burning_arena");
        BlockPos center = center(start);
        decorate(level, center.m_123341_(), center.m_123343_());
        int upper = 0;
        int lower = 0;
        // Only the center chunk was decorated, so only the netherrack positions inside it are
        // checked.
        for (StructurePiece piece : start.m_73602_()) {
            // The cast expects template pieces; any other piece type throws ClassCastException.
            TemplateStructurePiece template = (TemplateStructurePiece) piece;
            boolean isUpper = ArenaRoofRemoval.isUpperTemplate(
                    ((TemplateStructurePieceAccessor) template).norvabex$getTemplateName());
            // m_74603_ with the piece's m_226912_ and m_226913_ and the f_50134_ filter yields the
            // netherrack positions that piece places in the world.
            for (StructureTemplate.StructureBlockInfo info : template.m_226911_()
                    .m_74603_(template.m_226912_(), template.m_226913_(), Blocks.f_50134_)) {
                // Chunks are compared by >> 4 on X and Z; for example X 37 and X 42 both give
                // chunk 2.
                if (info.f_74675_().m_123341_() >> 4 == center.m_123341_() >> 4
                        && info.f_74675_().m_123343_() >> 4 == center.m_123343_() >> 4) {
                    // Upper-template netherrack must read as m_60795_ and lower-template
                    // netherrack must not, so one layer is removed and the other kept.
                    assertEquals(isUpper, level.m_8055_(info.f_74675_()).m_60795_(), "at " + info.f_74675_());
                    upper += isUpper ? 1 : 0;
                    lower += isUpper ? 0 : 1;
                }
            }
        }
        // Both counts must exceed zero, so the center chunk held blocks of each layer and neither
        // side of the check passed vacuously.
        assertTrue(upper > 0 && lower > 0);
    }

    /** The lowest netherrack at or above minY in the column. */
    private static BlockPos rock(ServerLevel level, int x, int z, int minY) {
        // Returns the first Y at or above minY whose block is f_50134_; for a column of other
        // blocks up to Y 40, minY 32 gives Y 40.
        for (int y = minY; ; y++) {
            if (level.m_8055_(new BlockPos(x, y, z)).m_60713_(Blocks.f_50134_)) {
                return new BlockPos(x, y, z);
            }
        }
    }

    private static boolean spring(ServerLevel level, BlockPos origin, BlockState fluid) {
        // Runs the game's SpringFeature directly at origin with a configuration built from the
        // fluid's m_60819_.
        boolean placed = new SpringFeature().m_142674_(new FeaturePlaceContext<>(level, level.m_7726_().m_8481_(),
                origin, new SpringConfiguration(fluid.m_60819_())));
        // The returned flag must agree with whether origin now holds the fluid's block, so
        // reporting a placement without making it, or the reverse, fails here.
        assertEquals(placed, level.m_8055_(origin).m_60713_(fluid.m_60734_()));
        return placed;
    }
}
