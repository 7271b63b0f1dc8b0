/*
 * Builds a controlled patch on a structures-off overworld: stone up to Y 60 with f_50016_ above,
 * plus one three-block water column. It then checks WaterProfile's readings around that column and
 * PyramidTerrainGenerator.flattenColumn's results: refilled banks and beds, unchanged dry ground,
 * and snow restored only over earlier snow. Each test gets a fresh level and profile from the
 * @BeforeEach method.
 */
package com.norvabex.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the terrain passes rest on: the water profile and flattenColumn's branches. */
class TerrainRulesTest {
    private ServerLevel level;
    private int x0;
    private WaterProfile water;

    /** Flat stone up to Y 60 under a warm sky, with one water column (Y 58..60) at x0, 0. */
    @BeforeEach
    void flatLandWithOneWaterColumn() {
        level = Worlds.overworld(false);
        x0 = 0;
        // Steps x0 by 64 until both patch corners, (x0, 0) and (x0+31, 31), sample biomes whose
        // cold() is false, so the biome itself never calls for snow.
        while (level.m_204166_(new BlockPos(x0, 64, 0)).m_203334_().cold()
                || level.m_204166_(new BlockPos(x0 + 31, 64, 31)).m_203334_().cold()) {
            x0 += 64;
        }
        // The patch spans x0−16..x0+31 and z −16..31, covering the sampled chunk with margins on
        // every side.
        for (int x = x0 - 16; x < x0 + 32; x++) {
            for (int z = -16; z < 32; z++) {
                for (int y = 40; y <= 100; y++) {
                    set(x, y, z, y <= 60 ? Blocks.f_50069_ : Blocks.f_50016_);
                }
            }
        }
        for (int y = 58; y <= 60; y++) {
            set(x0, y, 0, Blocks.f_49990_);
        }
        // x0 is a multiple of 64, so chunk x0>>4 starts exactly at x0 and the water column sits at
        // its corner.
        water = WaterProfile.sample(level, new ChunkPos(x0 >> 4, 0));
    }

    @Test
    void waterProfileReadsSurfaceBedFloodLevelAndBankFloor() {
        // Trace: water at x0 only, with surface 60 and bed 57, one below the lowest water at 58.
        // The flood level is 60 four blocks off but NONE at six. The bank floor is NONE four
        // blocks off and 60 − 3 nine blocks off.
        assertTrue(water.isWater(x0, 0));
        assertFalse(water.isWater(x0 + 1, 0));
        assertEquals(60, water.surface(x0, 0));
        assertEquals(57, water.bed(x0, 0));
        assertEquals(60, water.floodLevel(x0 + 4, 0));
        assertEquals(WaterProfile.NONE, water.floodLevel(x0 + 6, 0));
        assertEquals(WaterProfile.NONE, water.bankFloor(x0 + 4, 0));
        assertEquals(60 - 3, water.bankFloor(x0 + 9, 0));
    }

    @Test
    void loweredBankOrLakeBedRefillsWithWaterToItsLevel() {
        // The bank column four blocks off is lowered from 60 to 50 and the water column from its
        // bed to 50. Both must refill with water from 51 up to the flood level 60, with f_49992_
        // at 50.
        PyramidTerrainGenerator.flattenColumn(level, water, x0 + 4, 0, 50, 60);
        PyramidTerrainGenerator.flattenColumn(level, water, x0, 0, 50, water.bed(x0, 0));
        assertTrue(is(x0 + 4, 50, 0, Blocks.f_49992_));
        for (int y = 51; y <= 60; y++) {
            assertTrue(is(x0 + 4, y, 0, Blocks.f_49990_) && is(x0, y, 0, Blocks.f_49990_), "water at Y " + y);
        }
        // A dry column far from the water at (x0+20, 20) lowered the same way keeps f_50016_ at
        // 51.
        PyramidTerrainGenerator.flattenColumn(level, water, x0 + 20, 20, 50, 60);
        assertTrue(is(x0 + 20, 51, 20, Blocks.f_50016_));
    }

    @Test
    void snowIsRestoredOnlyWhereItLayOrTheBiomeSnows() {
        set(x0 + 20, 61, 20, Blocks.f_50125_);
        // With f_50125_ set at 61 above the old top 60, flattening to 55 puts it back at 56.
        // Column x0+24 had none and the biome is warm, so Y 56 stays f_50016_.
        PyramidTerrainGenerator.flattenColumn(level, water, x0 + 20, 20, 55, 60);
        assertTrue(is(x0 + 20, 56, 20, Blocks.f_50125_));
        PyramidTerrainGenerator.flattenColumn(level, water, x0 + 24, 20, 55, 60);
        assertTrue(is(x0 + 24, 56, 20, Blocks.f_50016_));
    }

    private void set(int x, int y, int z, Block block) {
        level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 2);
    }

    private boolean is(int x, int y, int z, Block block) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60713_(block);
    }
}
