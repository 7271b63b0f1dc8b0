/*
 * Reshapes terrain in a disc around a structure center into a nearly level plateau with rolling
 * noise. The plateau drops by FRONT_BURY_RISE blocks across a ramp in front and blends back to the
 * natural surface past a noisy, warped edge. prepareChunk works on one box at a time, computes a
 * target height for each column and hands it to flattenColumn. flattenColumn lowers or raises the
 * column, refills lowered water and restores snow. The noise helpers depend only on the seed and
 * block coordinates, so chunks processed separately agree along their shared borders.
 */
package com.norvabex.world;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SnowyDirtBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraftforge.common.Tags;

public final class PyramidTerrainGenerator {
    public static final int RADIUS = 128;
    /**
     * Largest shift boundaryOffset may apply to the edge radius, in either direction.
     */
    private static final int EDGE_WARP = 24;
    public static final int CANDIDATE_SEARCH_CHUNKS = 16;
    /**
     * Extra height added wherever forward is below the ramp; targetSurfaceY fades it out between
     * FRONT_RAMP_START and FRONT_RAMP_END.
     */
    private static final int FRONT_BURY_RISE = 6;
    /**
     * Width of the ring outside RADIUS in which the target blends back toward the natural top.
     */
    private static final int EDGE_BLEND = 32;
    private static final int FRONT_RAMP_START = 24;
    private static final int FRONT_RAMP_END = 47;
    private static final int SURFACE_OFFSET = 0;
    /**
     * Deepest a fill reaches below the lower of targetY and naturalTop, so a raised column gets a
     * foundation of limited depth.
     */
    private static final int MAX_FILL_DEPTH = 20;
    /** Offset from the template origin to the structure's center. */
    private static final int STRUCTURE_CENTER_OFFSET = 47;

    /**
     * Returns 128 + 24 + 32 = 184. Because boundaryOffset never exceeds EDGE_WARP, this is the
     * farthest a column can be from the center and still have edgeDistance below RADIUS +
     * EDGE_BLEND.
     */
    public static int processingRadius() {
        return RADIUS + EDGE_WARP + EDGE_BLEND;
    }

    /**
     * Rotates the (47, 0, 47) offset with the given rotation before applying it to the template
     * origin, so the center follows the placed structure's orientation; y is unchanged.
     */
    public static BlockPos surfaceCenter(BlockPos templatePosition, Rotation rotation) {
        return templatePosition.m_121955_(new BlockPos(STRUCTURE_CENTER_OFFSET, 0, STRUCTURE_CENTER_OFFSET).m_7954_(rotation));
    }

    private PyramidTerrainGenerator() {
    }

    /**
     * Same as the full overload with no protected boxes, so every column in range may be changed.
     */
    public static void prepareChunk(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BoundingBox chunkBox,
            BlockPos templatePosition, Rotation rotation) {
        prepareChunk(level, chunkGenerator, random, chunkBox, templatePosition, rotation, List.of());
    }

    /**
     * Only visits the part of chunkBox that overlaps the square of processingRadius around the
     * center, and returns before sampling water when they do not overlap. Columns whose x and z
     * fall in a protected box are left alone at every height.
     */
    public static void prepareChunk(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BoundingBox chunkBox,
            BlockPos templatePosition, Rotation rotation, Collection<BoundingBox> protectedBoxes) {
        BlockPos surfaceCenter = surfaceCenter(templatePosition, rotation);
        int centerX = surfaceCenter.m_123341_();
        int centerZ = surfaceCenter.m_123343_();
        // The plateau level sits 38 blocks above the template origin's y.
        int surfaceY = templatePosition.m_123342_() + 38;
        long seed = level.m_7328_();
        int processingRadius = processingRadius();
        int minX = Math.max(chunkBox.m_162395_(), centerX - processingRadius);
        int maxX = Math.min(chunkBox.m_162399_(), centerX + processingRadius);
        int minZ = Math.max(chunkBox.m_162398_(), centerZ - processingRadius);
        int maxZ = Math.min(chunkBox.m_162401_(), centerZ + processingRadius);
        if (minX > maxX || minZ > maxZ) {
            return;
        }

        // Water is sampled once, for the chunk holding the box's minimum corner, and shared by
        // every column in the loop.
        WaterProfile water = WaterProfile.sample(level,
                new ChunkPos(SectionPos.m_123171_(chunkBox.m_162395_()), SectionPos.m_123171_(chunkBox.m_162398_())));
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                int dx = x - centerX;
                int dz = z - centerZ;
                double distance = Math.sqrt((double) dx * dx + (double) dz * dz);
                // boundaryOffset ranges over -24 to 24, so the disc edge wanders; for example,
                // distance 150 with offset -10 gives edgeDistance 160, and the column is skipped.
                double edgeDistance = distance - boundaryOffset(seed, x, z);
                // Past the blend ring the natural terrain stays untouched.
                if (edgeDistance >= RADIUS + EDGE_BLEND || isInsideProtectedColumn(protectedBoxes, x, z)) {
                    continue;
                }
                double forward = localForward(dx, dz, rotation);
                // naturalTop is read from the heightmap minus one before this column is changed.
                int naturalTop = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
                double target = targetSurfaceY(surfaceY, forward, distance, seed, x, z);
                // In the blend ring, edge rises from 0 at RADIUS to 1 at RADIUS + EDGE_BLEND. 4 *
                // edge * (1 - edge) peaks at 1 mid-ring, so at edgeDistance 144 the full border
                // noise of up to about ±10 blocks is added. The target is then weighted toward
                // naturalTop by edge.
                if (edgeDistance > RADIUS) {
                    double edge = smoothStep((edgeDistance - RADIUS) / EDGE_BLEND);
                    double borderNoise = smoothNoise(seed ^ 0xd1b54a32d192ed03L, x, z) * 12.0;
                    target = target + borderNoise * 4.0 * edge * (1.0 - edge);
                    target = Mth.m_14179_((float) edge, (float) target, naturalTop);
                }
                flattenColumn(level, water, x, z, Mth.m_14107_(target), naturalTop);
            }
        }
    }

    /**
     * True when x and z fall within any box's x and z bounds, inclusive; box heights are ignored,
     * and an empty collection gives false.
     */
    private static boolean isInsideProtectedColumn(Collection<BoundingBox> protectedBoxes, int x, int z) {
        for (BoundingBox box : protectedBoxes) {
            if (x >= box.m_162395_() && x <= box.m_162399_() && z >= box.m_162398_() && z <= box.m_162401_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Projects the offset from the center onto the structure's facing axis for each rotation, so
     * the front ramp turns with the structure; for example, CLOCKWISE_90 with dx = -30 gives 30.
     */
    private static double localForward(int dx, int dz, Rotation rotation) {
        return switch (rotation) {
            case NONE -> dz;
            case CLOCKWISE_90 -> -dx;
            case CLOCKWISE_180 -> -dz;
            case COUNTERCLOCKWISE_90 -> dx;
        };
    }

    /**
     * front falls from 1 at forward 24 to 0 at forward 47, so the rise of 6 is full behind the
     * ramp and gone beyond it; forward 35.5 adds 3. The rolling amplitude grows from 0.85 at
     * distance 72 or less to 12 from distance 108, and with smoothNoise bounded near ±0.85 the
     * dunes reach about ±10 blocks.
     */
    private static double targetSurfaceY(int surfaceY, double forward, double distance, long seed, int x, int z) {
        double front = Mth.m_14008_((forward - FRONT_RAMP_START) / (FRONT_RAMP_END - FRONT_RAMP_START), 0.0, 1.0);
        front = 1.0 - smoothStep(front);
        double duneWeight = smoothStep(Mth.m_14008_((distance - 72.0) / 36.0, 0.0, 1.0));
        double rolling = smoothNoise(seed, x, z) * (0.85 + 11.15 * duneWeight);
        double profile = surfaceY + SURFACE_OFFSET + FRONT_BURY_RISE * front;
        return profile + rolling;
    }

    /**
     * Uses the default states of f_49992_ for the top rows and f_50062_ beneath.
     */
    static void flattenColumn(WorldGenLevel level, WaterProfile water, int x, int z, int targetY, int naturalTop) {
        flattenColumn(level, water, x, z, targetY, naturalTop, Blocks.f_49992_.m_49966_(), Blocks.f_50062_.m_49966_());
    }

    /**
     * Moves the column surface from naturalTop to targetY in five steps: clear loose cover, cut
     * down a higher surface, fill downward from targetY, optionally flood, then restore snow. Only
     * blocks accepted by canModifyTerrain are changed, so any other block survives both the cut
     * and the fill.
     */
    static void flattenColumn(WorldGenLevel level, WaterProfile water, int x, int z, int targetY, int naturalTop,
            BlockState surfaceMaterial, BlockState foundationMaterial) {
        int minBuildHeight = level.m_141937_();
        // Keeps targetY from one above m_141937_ to two below m_151558_.
        targetY = Mth.m_14045_(targetY, minBuildHeight + 1, level.m_151558_() - 2);
        // Integer.MIN_VALUE marks no refill. flood is only set when the column is lowered and
        // water is given, and it is dropped again unless it lies above the final targetY.
        int flood = Integer.MIN_VALUE;
        if (water != null && naturalTop > targetY) {
            // A lowered water column keeps its own water; a lowered bank takes the nearby water's.
            if (water.isWater(x, z)) {
                flood = water.surface(x, z);
            } else {
                // For a bank column, targetY never ends below the bankFloor value.
                targetY = Math.max(targetY, water.bankFloor(x, z));
                flood = water.floodLevel(x, z);
            }
            if (flood <= targetY) {
                flood = Integer.MIN_VALUE;
            }
        }
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, targetY, z);
        boolean hadSnow = false;

        // Clear loose cover above the natural surface and remember whether it held snow.
        if (naturalTop != targetY) {
            // Cover is scanned from at least two above naturalTop, or from the current heightmap
            // top if that is higher, down to just above naturalTop.
            int coverTop = Math.max(naturalTop + 2, level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1);
            for (int y = Math.min(coverTop, level.m_151558_() - 1); y > naturalTop; y--) {
                pos.m_142448_(y);
                BlockState state = level.m_8055_(pos);
                if (state.m_60713_(Blocks.f_50125_)) {
                    hadSnow = true;
                }
                // Only states that pass the m_60819_ check and lack the f_13047_ tag are cleared
                // here, even though canModifyTerrain alone would accept the others.
                if (state.m_60819_().m_76178_() && !state.m_204336_(BlockTags.f_13047_) && canModifyTerrain(state)) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }

        // When the surface lies above the target, each modifiable block from naturalTop down to
        // targetY + 1 is cleared; for example, naturalTop 80 with targetY 70 clears rows 80 to 71.
        if (naturalTop > targetY) {
            for (int y = naturalTop; y > targetY; y--) {
                pos.m_142448_(y);
                BlockState state = level.m_8055_(pos);
                if (canModifyTerrain(state)) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }

        // The fill runs from targetY down to 20 below the lower of targetY and naturalTop,
        // stopping at m_141937_, and the top three rows get surfaceMaterial. For targetY 70 and
        // naturalTop 64, rows 70 to 68 get surface and rows 67 to 44 get foundation, wherever
        // modifiable.
        int fillBottom = Math.max(minBuildHeight, Math.min(targetY, naturalTop) - MAX_FILL_DEPTH);
        for (int y = targetY; y >= fillBottom; y--) {
            pos.m_142448_(y);
            BlockState state = level.m_8055_(pos);
            if (canModifyTerrain(state)) {
                level.m_7731_(pos, y >= targetY - 2 ? surfaceMaterial : foundationMaterial, 2);
            }
        }

        // Refill a lowered bank or lake bed with water up to the flood level.
        int top = targetY;
        // Only positions passing m_60795_ are filled, up to flood and below m_151558_. top then
        // moves to flood, so snow goes above the water.
        if (flood != Integer.MIN_VALUE) {
            for (int y = targetY + 1; y <= Math.min(flood, level.m_151558_() - 1); y++) {
                pos.m_142448_(y);
                if (level.m_8055_(pos).m_60795_()) {
                    level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 2);
                }
            }
            top = flood;
        }

        // Snow is only revisited for columns whose height changed.
        if (naturalTop != targetY) {
            restoreSnow(level, x, top + 1, z, hadSnow);
        }
    }

    /**
     * Works on the first row above the new top and returns early at the upper limit or when that
     * position is occupied. The block below becomes f_50126_ when the biome check there passes.
     * Snow is placed if the column held snow before or the biome allows it, and only where the
     * snow state passes its own placement check; a ground block with the snowy property is then
     * marked snowy.
     */
    private static void restoreSnow(WorldGenLevel level, int x, int y, int z, boolean hadSnow) {
        if (y >= level.m_151558_()) {
            return;
        }
        BlockPos pos = new BlockPos(x, y, z);
        if (!level.m_8055_(pos).m_60795_()) {
            return;
        }
        Biome biome = level.m_204166_(pos).m_203334_();
        BlockPos below = pos.m_7495_();
        if (biome.m_47480_(level, below, false)) {
            level.m_7731_(below, Blocks.f_50126_.m_49966_(), 2);
        }
        if (!hadSnow && !biome.m_47519_(level, pos)) {
            return;
        }
        if (!Blocks.f_50125_.m_49966_().m_60710_(level, pos)) {
            return;
        }
        level.m_7731_(pos, Blocks.f_50125_.m_49966_(), 2);
        BlockState ground = level.m_8055_(below);
        if (ground.m_61138_(SnowyDirtBlock.f_56637_)) {
            level.m_7731_(below, ground.m_61124_(SnowyDirtBlock.f_56637_, true), 2);
        }
    }

    /**
     * Accepts a state passing any of three checks: m_60795_, a non-empty m_60819_ result, or
     * m_247087_.
     */
    private static boolean canReplaceFoundation(BlockState state) {
        return state.m_60795_() || !state.m_60819_().m_76178_() || state.m_247087_();
    }

    /**
     * Extends canReplaceFoundation with bushes, several block tags, ores and a fixed list of
     * single blocks; flattenColumn changes nothing that fails this test.
     */
    static boolean canModifyTerrain(BlockState state) {
        // Blocks the terrain pass is allowed to replace.
        return canReplaceFoundation(state)
                || state.m_60734_() instanceof BushBlock
                || state.m_204336_(BlockTags.f_13029_)
                || state.m_204336_(BlockTags.f_144274_)
                || state.m_204336_(BlockTags.f_198156_)
                || state.m_204336_(BlockTags.f_13061_)
                || state.m_204336_(BlockTags.f_144266_)
                || state.m_204336_(Tags.Blocks.ORES)
                || state.m_60713_(Blocks.f_50062_)
                || state.m_60713_(Blocks.f_50394_)
                || state.m_60713_(Blocks.f_49994_)
                || state.m_60713_(Blocks.f_50129_)
                || state.m_204336_(BlockTags.f_144279_)
                || state.m_204336_(BlockTags.f_13047_)
                || state.m_60713_(Blocks.f_152490_)
                || state.m_60713_(Blocks.f_152491_)
                || state.m_60713_(Blocks.f_152497_)
                || state.m_60713_(Blocks.f_152597_)
                || state.m_60734_() instanceof AmethystClusterBlock
                || state.m_60713_(Blocks.f_152537_)
                || state.m_60713_(Blocks.f_152588_)
                || state.m_60713_(Blocks.f_152543_)
                || state.m_204336_(BlockTags.f_144275_)
                || state.m_60713_(Blocks.f_152540_)
                || state.m_60713_(Blocks.f_152545_)
                || state.m_60713_(Blocks.f_152546_)
                || state.m_60713_(Blocks.f_152547_);
    }

    /**
     * Scans from top down to top - depth, inclusive and not below m_141937_, so depth 3 checks
     * four rows. It skips replaceable states and bushes, returns the first other state, and
     * returns null if none is found.
     */
    static BlockState groundMaterial(WorldGenLevel level, int x, int top, int z, int depth) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, top, z);
        for (int y = top; y >= Math.max(level.m_141937_(), top - depth); y--) {
            pos.m_142448_(y);
            BlockState state = level.m_8055_(pos);
            if (canReplaceFoundation(state) || state.m_60734_() instanceof BushBlock) {
                continue;
            }
            return state;
        }
        return null;
    }

    /**
     * The broad term uses a coordinate scale of 0.012 and the detail term 0.035; their sum of up
     * to about ±40 is clamped to ±EDGE_WARP.
     */
    static double boundaryOffset(long seed, int x, int z) {
        double broad = perlin2D(seed ^ 0x632be59bd9b4e019L, x * 0.012, z * 0.012);
        double detail = perlin2D(seed ^ 0x94d049bb133111ebL, x * 0.035, z * 0.035);
        return Mth.m_14008_(broad * 30.0 + detail * 10.0, -EDGE_WARP, EDGE_WARP);
    }

    /**
     * Each term is mapped to [0, 1] and then centered, so the result stays within ±0.625 ± 0.225,
     * about ±0.85.
     */
    static double smoothNoise(long seed, int x, int z) {
        double broad = normalizedNoise(seed, x * 0.035, z * 0.035);
        double detail = normalizedNoise(seed ^ 0x9e3779b97f4a7c15L, x * 0.085, z * 0.085);
        return (broad - 0.5) * 1.25 + (detail - 0.5) * 0.45;
    }

    /**
     * Computes 3t² - 2t³, giving 0 at 0, 0.5 at 0.5 and 1 at 1, flat at both ends; callers clamp
     * the input to [0, 1] first.
     */
    static double smoothStep(double value) {
        return value * value * (3.0 - 2.0 * value);
    }

    /**
     * Shifts perlin2D from about [-1, 1] into [0, 1] and clamps any overshoot.
     */
    private static double normalizedNoise(long seed, double x, double z) {
        double value = perlin2D(seed, x, z);
        return Mth.m_14008_((value + 1.0) * 0.5, 0.0, 1.0);
    }

    /** Deterministic Perlin noise in roughly [-1, 1] without mutable RNG/state. */
    private static double perlin2D(long seed, double x, double z) {
        // x0 and z0 are the corner of the unit cell holding the sample. Each corner's hashed
        // gradient is applied to the offset from that corner, and the four values are blended by
        // the faded fractions.
        int x0 = Mth.m_14107_(x);
        int z0 = Mth.m_14107_(z);
        double sx = fade(x - x0);
        double sz = fade(z - z0);

        double n00 = gradient(hash(seed, x0, z0), x - x0, z - z0);
        double n10 = gradient(hash(seed, x0 + 1, z0), x - (x0 + 1), z - z0);
        double n01 = gradient(hash(seed, x0, z0 + 1), x - x0, z - (z0 + 1));
        double n11 = gradient(hash(seed, x0 + 1, z0 + 1), x - (x0 + 1), z - (z0 + 1));
        return Mth.m_14179_((float) sz, Mth.m_14179_((float) sx, (float) n00, (float) n10), Mth.m_14179_((float) sx, (float) n01, (float) n11));
    }

    /**
     * The low three bits pick one of eight gradients: four diagonals and four axes.
     */
    private static double gradient(int hash, double x, double z) {
        return switch (hash & 7) {
            case 0 -> x + z;
            case 1 -> x - z;
            case 2 -> -x + z;
            case 3 -> -x - z;
            case 4 -> x;
            case 5 -> -x;
            case 6 -> z;
            default -> -z;
        };
    }

    /**
     * Mixes the seed and coordinates through multiply and xor-shift steps, so each lattice corner
     * gets a scattered value that depends only on its inputs.
     */
    private static int hash(long seed, int x, int z) {
        long value = seed + x * -7046029254386353131L + z * -4417276706812531889L;
        value = (value ^ (value >>> 30)) * -4658895280553007687L;
        value = (value ^ (value >>> 27)) * -7723592293110705685L;
        return (int) (value ^ (value >>> 31));
    }

    /**
     * Computes 6t⁵ - 15t⁴ + 10t³, which keeps blends smooth across cell borders; 0 maps to 0, 0.5
     * to 0.5 and 1 to 1.
     */
    private static double fade(double value) {
        return value * value * value * (value * (value * 6.0 - 15.0) + 10.0);
    }
}
