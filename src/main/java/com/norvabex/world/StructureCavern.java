/*
 * Describes an open cavern around a structure's bounding box and works out, column by column, the
 * vertical span to hollow out. The horizontal distance out from the footprint wall, which is a
 * circle or a rectangle, drives the shape. Inside a noisy rim, the floor stays near floorY and the
 * ceiling near the box top plus HEADROOM. Across a noisy smoothing band beyond the rim, the floor
 * climbs and the ceiling domes down toward it. All noise comes from PyramidTerrainGenerator,
 * sampled with the world seed XORed with fixed salts, so a column always gets the same span.
 */
package com.norvabex.world;

import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** A roomy cavern opened around a grounded building before the shell is placed. */
public record StructureCavern(BoundingBox box, Footprint footprint, int clearance,
        int minClearance, int maxBulge, int floorY) {

    public enum Footprint {
        CYLINDER,
        RECTANGLE
    }

    /**
     * Lowest y any span or lava protection covers.
     */
    public static final int MIN_Y = 32;
    public static final int SMOOTHING = 24;
    public static final int SMOOTHING_VARIATION = 12;
    /**
     * The ceiling sits HEADROOM above the box top before noise, and MAX_CEILING caps it.
     */
    public static final int HEADROOM = 12;
    public static final int MAX_CEILING = 120;
    /** Base floor rise across the smoothing band outside the rim. */
    public static final int FLOOR_RISE = 16;

    /**
     * Amplitude of the noise added to the rim bulge and to the ceiling.
     */
    private static final double ROOF_BULGE = 7.0D;
    public static final int ARENA_BASE_HEIGHT = 10;
    public static final int ARENA_RADIUS = 43;

    /**
     * Circular cavern with its floor ARENA_BASE_HEIGHT above the box bottom. The rim distance, 24
     * plus the clamped bulge, ranges from 8 to 54.
     */
    public static StructureCavern arena(BoundingBox box) {
        return new StructureCavern(
                box, Footprint.CYLINDER, 24, 8, 30,
                box.m_162396_() + ARENA_BASE_HEIGHT);
    }

    /**
     * Rectangular cavern with its floor at MIN_Y. The rim distance, 16 plus the clamped bulge,
     * ranges from 6 to 40.
     */
    public static StructureCavern blacksmith(BoundingBox box) {
    return new StructureCavern(
        box, Footprint.RECTANGLE, 16, 6, 24, MIN_Y);
    }

    public double centerX() {
        return ((double) box.m_162395_() + box.m_162399_()) / 2.0D;
    }

    public double centerZ() {
        return ((double) box.m_162398_() + box.m_162401_()) / 2.0D;
    }

    /**
     * Half the x extent plus one, so the circle reaches the box edge; x from 0 to 86 gives 44. The
     * z extent is not used.
     */
    public int arenaRadius() {
        return (box.m_162399_() - box.m_162395_()) / 2 + 1;
    }

    /**
     * Wall distance beyond which span returns null before any noise is sampled.
     */
    public int reach() {
        return clearance + maxBulge + SMOOTHING + SMOOTHING_VARIATION;
    }

    public int ceilingY() {
        return box.m_162400_() + HEADROOM;
    }

    /**
     * Distance from the footprint wall, zero on or inside it. For RECTANGLE it is the distance to
     * the nearest box point, so being 3 past the x edge and 4 past the z edge gives 5.
     */
    public double wallDistance(int x, int z) {
        return switch (footprint) {
            case CYLINDER -> Math.max(0.0D, Math.hypot(x - centerX(), z - centerZ())
                    - arenaRadius());
            case RECTANGLE -> {
                double dx = Math.max(0.0D,
                        Math.abs(x - centerX()) - (box.m_162399_() - box.m_162395_()) / 2.0D);
                double dz = Math.max(0.0D,
                        Math.abs(z - centerZ()) - (box.m_162401_() - box.m_162398_()) / 2.0D);
                yield Math.hypot(dx, dz);
            }
        };
    }

    /**
     * True at or above MIN_Y and less than two blocks beyond reach.
     */
    public boolean protectsLava(int x, int y, int z) {
        return y >= MIN_Y && wallDistance(x, z) < reach() + 2;
    }

    /**
     * True within the box's vertical range and at most one block outside the footprint.
     */
    public boolean insideStructure(int x, int y, int z) {
        return y >= box.m_162396_() && y <= box.m_162400_() && wallDistance(x, z) <= 1.0D;
    }

    public Span span(long seed, int x, int z) {
        double fromWall = wallDistance(x, z);
        if (fromWall >= reach()) {
            return null;
        }
        double bulge = PyramidTerrainGenerator.boundaryOffset(seed, x, z)
                + PyramidTerrainGenerator.smoothNoise(
                        seed ^ 0x51ed270b4a3c9f86L, x, z) * ROOF_BULGE;
        // Clamping keeps the rim between minClearance and clearance plus maxBulge.
        double rim = clearance + Mth.m_14008_(bulge, -(clearance - minClearance),
                maxBulge);
        double smoothing = SMOOTHING + PyramidTerrainGenerator.smoothNoise(
                seed ^ 0x2c6b9d14e7f0a358L, x, z) * SMOOTHING_VARIATION;
        if (fromWall >= rim + smoothing) {
            return null;
        }

        // The floor starts at floorY, but never below MIN_Y.
        double floor = Math.max(MIN_Y, floorY);
        double ceiling = ceilingY() + PyramidTerrainGenerator.smoothNoise(
                seed ^ 0x7a3c9e1b5d2f4680L, x, z) * ROOF_BULGE;
        // flatWeight is 0 within 10 blocks of the wall and 1 from 20 blocks out. The floor stays
        // flat near the structure and gains up to 4 blocks of noise bumps farther away; negative
        // noise adds nothing.
        double flatWeight = PyramidTerrainGenerator.smoothStep(Mth.m_14008_(
                (fromWall - 10.0D) / 10.0D, 0.0D, 1.0D));
        floor += Math.max(0.0D,
                PyramidTerrainGenerator.smoothNoise(
                        seed ^ 0x6e1f8b27c4d9a053L, x, z) * 4.0D) * flatWeight;
        // Beyond the rim, rimFactor runs from 0 at the rim to 1 at the end of the band. The floor
        // climbs by up to rise, and dome pulls the ceiling down to rimFloor. With rimFactor 0.5
        // and profile 0.55, dome is 0.75^0.55, about 0.85.
        if (fromWall > rim) {
            double rimFactor = (fromWall - rim) / smoothing;
            double rise = FLOOR_RISE * (1.0D + PyramidTerrainGenerator.smoothNoise(
                    seed ^ 0xd4b8a6f2e9c1735L, x, z) * 0.60D);
            double rimFloor = floor + rise;
            floor += rise * PyramidTerrainGenerator.smoothStep(rimFactor);
            double profile = 0.55D + PyramidTerrainGenerator.smoothNoise(
                    seed ^ 0x3f9a1c7e5b2d8460L, x, z) * 0.35D;
            double dome = Math.pow(Math.max(0.0D, 1.0D - rimFactor * rimFactor),
                    profile);
            ceiling = rimFloor + (ceiling - rimFloor) * dome;
        }

        // Bounds are clamped to MIN_Y and MAX_CEILING. A ceiling below the floor, as happens near
        // the outer edge of the band, gives null.
        int minY = Math.max(MIN_Y, Mth.m_14165_(floor));
        int maxY = Math.min(MAX_CEILING, Mth.m_14107_(ceiling));
        return maxY < minY ? null : new Span(minY, maxY);
    }

    public record Span(int minY, int maxY) { }
}
