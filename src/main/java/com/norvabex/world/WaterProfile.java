package com.norvabex.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * One chunk's view of the nearby water: whether a column is water, how high that water
 * stands, where its floor lies, and how the land may fall away on the approach.
 *
 * <p>Everything here comes from reading the blocks already in the level, not from any noise:
 * water is whatever was actually placed there.</p>
 *
 * <p>The sampling window reaches {@link #MARGIN} blocks beyond the chunk on every side.
 * {@link #FLOOD} is the distance within which a column counts as reached by some water.</p>
 */
final class WaterProfile {

    /** The sampling window's overhang past the chunk. */
    static final int MARGIN = 16;

    /** Distance in blocks within which a column counts as reached by nearby water. */
    static final int FLOOD = 5;

    /** Sentinel for "no water". */
    static final int NONE = Integer.MIN_VALUE;

    private final int originX;
    private final int originZ;
    private final int size;

    /** The water surface per column, {@link #NONE} where there is no water. */
    private final int[] surface;

    /** The floor under the surface per column, or {@link #NONE} where there is no water. */
    private final int[] bed;

    /** Every sampled water column, recorded at its highest (surface) block, for the fills. */
    private final List<int[]> water = new ArrayList<>();

    private WaterProfile(int originX, int originZ, int size) {
        this.originX = originX;
        this.originZ = originZ;
        this.size = size;
        this.surface = new int[size * size];
        this.bed = new int[size * size];
    }

    /**
     * Read the water structure of {@code chunk}'s surroundings out of {@code level}.
     */
    static WaterProfile sample(WorldGenLevel level, ChunkPos chunk) {
        // The window is the 16-block chunk plus MARGIN on both sides, 48 columns square.
        int size = 16 + MARGIN * 2;
        WaterProfile profile = new WaterProfile(chunk.m_45604_() - MARGIN, chunk.m_45605_() - MARGIN, size);
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        int bottom = level.m_141937_();
        for (int x = profile.originX; x < profile.originX + size; x++) {
            for (int z = profile.originZ; z < profile.originZ + size; z++) {
                int column = profile.index(x, z);
                // Java fills new int arrays with 0, which is a real height, so every column must
                // start at NONE here before any water is found.
                profile.surface[column] = NONE;
                profile.bed[column] = NONE;
                int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
                // The scan stops one block below the OCEAN_FLOOR height, but never below the world
                // bottom.
                int mud = Math.max(bottom, level.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z) - 1);
                // Scanning down from the top, the first water (or tagged block) met is the surface.
                for (int y = top - 1; y >= mud; y--) {
                    scan.m_122178_(x, y, z);
                    BlockState state = level.m_8055_(scan);
                    if (!state.m_60819_().m_205070_(FluidTags.f_13131_) && !state.m_204336_(BlockTags.f_13047_)) {
                        continue;
                    }
                    profile.surface[column] = y;
                    // The floor is the nearest block below the surface that holds no fluid,
                    // is not in the same tag and is not replaceable; the world bottom otherwise.
                    for (int sub = y - 1; sub >= bottom; sub--) {
                        scan.m_142448_(sub);
                        BlockState floorBlock = level.m_8055_(scan);
                        if (floorBlock.m_60819_().m_76178_() && !floorBlock.m_204336_(BlockTags.f_13047_)
                                && !floorBlock.m_247087_()) {
                            profile.bed[column] = sub;
                            break;
                        }
                    }
                    // Nothing solid lay anywhere below the surface, so the floor is taken as the
                    // world bottom.
                    if (profile.bed[column] == NONE) {
                        profile.bed[column] = bottom;
                    }
                    profile.water.add(new int[] { x, z, y });
                    // Only the first hit from the top is kept, so each column adds at most one
                    // entry to water, and any lower water in it is ignored.
                    break;
                }
            }
        }
        return profile;
    }

    private int index(int x, int z) {
        // Row-major with x as the outer axis: originX+1, originZ maps to 48.
        return (x - originX) * size + (z - originZ);
    }

    private boolean covers(int x, int z) {
        return x >= originX && x < originX + size && z >= originZ && z < originZ + size;
    }

    boolean isWater(int x, int z) {
        return covers(x, z) && surface[index(x, z)] != NONE;
    }

    /** The sampled water surface at a column, or {@link #NONE} if that column is dry. */
    int surface(int x, int z) {
        // No covers check is made here, so callers must keep x and z inside the window, for
        // instance by testing isWater first.
        return surface[index(x, z)];
    }

    /** The sampled floor beneath a column's water, {@link #NONE} for dry land. */
    int bed(int x, int z) {
        return bed[index(x, z)];
    }

    /**
     * The highest water surface within {@link #FLOOD} of a column, or {@link #NONE} where no
     * water is that near.
     */
    int floodLevel(int x, int z) {
        int level = NONE;
        for (int[] sample : water) {
            // Euclidean distance, so FLOOD reaches a disc rather than a square.
            if (distance(sample, x, z) <= FLOOD) {
                level = Math.max(level, sample[2]);
            }
        }
        return level;
    }

    /**
     * The highest level allowed at a column by the water columns farther than {@link #FLOOD}:
     * each one's surface, lowered by one block per block of distance past that reach.
     * {@link #NONE} where no water column lies beyond it.
     */
    int bankFloor(int x, int z) {
        int ceiling = NONE;
        for (int[] sample : water) {
            double distance = distance(sample, x, z);
            // Distance exactly FLOOD counts only in floodLevel, never here.
            if (distance > FLOOD) {
                // With a surface of 62, a distance of 8.5 gives 62 - floor(2.5) = 60, and 6.0
                // gives 62, but 5.5 gives floor(-0.5) = -1 and so 63.
                ceiling = Math.max(ceiling, sample[2] - (int) Math.floor(distance - FLOOD - 1.0));
            }
        }
        return ceiling;
    }

    private static double distance(int[] sample, int x, int z) {
        return Math.hypot(sample[0] - x, sample[1] - z);
    }
}
