/*
 * Pulls every chunk column near a Frosted Prison center toward the center's Y plus seeded noise,
 * then fades back to the natural ground height across a noisy rim band. prepareChunk picks each
 * column's natural top and ground materials and hands the column to
 * PyramidTerrainGenerator.flattenColumn. targetHeight computes the height each column aims for.
 */
package com.norvabex.world;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

/** Flattens terrain around a Frosted Prison and blends it back to natural height toward the rim. */
public final class FrostedPrisonTerrainGenerator {
    public static final int RADIUS = 144;
    public static final int SMOOTHING = 36;
    public static final int EDGE_WARP = 24;
    /**
     * With these values MAX_RADIUS is 144 + 36 + 24 = 204 blocks, and no column at or beyond it is
     * touched.
     */
    public static final int MAX_RADIUS = RADIUS + SMOOTHING + EDGE_WARP;

    private FrostedPrisonTerrainGenerator() {}

    public static void prepareChunk(WorldGenLevel level, ChunkAccess chunk, BlockPos center) {
        ChunkPos pos = chunk.m_7697_();
        long seed = level.m_7328_();
        // Shrinking each axis offset by 8 and clamping at zero gives a conservative distance for
        // the whole chunk; an offset of (300, 0) gives 292, so that chunk is skipped.
        double chunkDistance = Math.hypot(Math.max(0, Math.abs(pos.m_151390_() - center.m_123341_()) - 8),
                Math.max(0, Math.abs(pos.m_151393_() - center.m_123343_()) - 8));
        if (chunkDistance >= MAX_RADIUS) return;
        WaterProfile water = WaterProfile.sample(level, pos);
        for (int x = pos.m_45604_(); x <= pos.m_45608_(); x++)
        for (int z = pos.m_45605_(); z <= pos.m_45609_(); z++) {
            double distance = Math.hypot((double) x - center.m_123341_(), (double) z - center.m_123343_());
            if (distance >= MAX_RADIUS) continue;
            // boundaryOffset, divided by 3, wobbles the rim so the shaped area is not a perfect
            // circle; columns whose warped distance reaches 180 keep their natural height.
            double warpedDistance = distance - PyramidTerrainGenerator.boundaryOffset(seed, x, z) / 3.0;
            if (warpedDistance >= RADIUS + SMOOTHING) continue;
            // Over water the bed height is used; elsewhere it is the heightmap value minus one,
            // the highest occupied block.
            int naturalTop = water.isWater(x, z)
                    ? water.bed(x, z)
                    : level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1;
            double target = targetHeight(seed, x, z, center.m_123342_(), naturalTop, distance, warpedDistance);
            BlockState surfaceBlock = PyramidTerrainGenerator.groundMaterial(level, x, naturalTop, z, 4);
            BlockState subsurfaceBlock = PyramidTerrainGenerator.groundMaterial(level, x, naturalTop - 3, z, 4);
            // A column with no ground material at either depth is left untouched; if only one is
            // found, it is used for both layers.
            if (surfaceBlock == null && subsurfaceBlock == null) continue;
            BlockState surface = surfaceBlock != null ? surfaceBlock : subsurfaceBlock;
            BlockState subsurface = subsurfaceBlock != null ? subsurfaceBlock : surface;
            PyramidTerrainGenerator.flattenColumn(level, water, x, z, Mth.m_14107_(target), naturalTop,
                    surface, subsurface);
        }
    }

    static double targetHeight(long seed, int x, int z, int surfaceY, int naturalTop,
            double distance, double warpedDistance) {
        // outsideBlend is 0 within 20 blocks of the center and 1 beyond 40, so the noise amplitude
        // grows from 0.85 to 6 times the noise value away from the middle.
        double outsideBlend = PyramidTerrainGenerator.smoothStep(Mth.m_14008_((distance - 20.0) / 20.0, 0, 1));
        double local = PyramidTerrainGenerator.smoothNoise(seed, x, z)
                * (0.85 + 5.15 * outsideBlend);
        double target = surfaceY + local;
        // rimBlend rises from 0 at warped distance 144 to 1 at 180; the factor 4 × rimBlend × (1 −
        // rimBlend) below is 0 at both ends and 1 at rimBlend 0.5.
        double rimBlend = PyramidTerrainGenerator.smoothStep(Mth.m_14008_(
                (warpedDistance - RADIUS) / SMOOTHING, 0, 1));
        // Extra noise roughens the rim, strongest midway through the blend.
        double edge = PyramidTerrainGenerator.smoothNoise(seed ^ 0xd1b54a32d192ed03L, x, z)
                * 10.0;
        target += edge * 4.0 * rimBlend * (1.0 - rimBlend);
        return Mth.m_14139_(rimBlend, target, naturalTop);
    }
}
