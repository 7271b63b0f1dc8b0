// Stand-in for Minecraft 1.20.1's RandomState: the world's seeded noises.
package net.minecraft.world.level.levelgen;

/**
 * Hashes seed and salt into value noise; Minecraft's RandomState comes from create with noise
 * settings and serves named noises and a climate sampler.
 */
public final class RandomState {
    private final long seed;

    public RandomState(long seed) {
        this.seed = seed;
    }

    /** Smooth value noise in [-1, 1]. */
    public double noise(long salt, double x, double z) {
        return noise(salt, x, 0.0, z);
    }

    /** Smooth 3D value noise in [-1, 1]. */
    public double noise(long salt, double x, double y, double z) {
        int x0 = (int) Math.floor(x);
        int y0 = (int) Math.floor(y);
        int z0 = (int) Math.floor(z);
        double fx = fade(x - x0);
        double fy = fade(y - y0);
        double fz = fade(z - z0);
        double result = 0.0;
        for (int corner = 0; corner < 8; corner++) {
            int dx = corner & 1;
            int dy = corner >> 1 & 1;
            int dz = corner >> 2;
            double weight = (dx == 1 ? fx : 1 - fx) * (dy == 1 ? fy : 1 - fy) * (dz == 1 ? fz : 1 - fz);
            result += weight * lattice(salt, x0 + dx, y0 + dy, z0 + dz);
        }
        return result;
    }

    private double lattice(long salt, int x, int y, int z) {
        long h = seed ^ salt * 0x9E3779B97F4A7C15L;
        h += x * 0xBF58476D1CE4E5B9L + y * 0x94D049BB133111EBL + z * 0xD6E8FEB86659FD93L;
        h = (h ^ h >>> 31) * 0x7FB5D329728EA185L;
        h = (h ^ h >>> 27) * 0x81DADEF4BC2DD44DL;
        return ((h ^ h >>> 33) >>> 11) * 0x1.0p-53 * 2.0 - 1.0;
    }

    private static double fade(double t) {
        return t * t * (3.0 - 2.0 * t);
    }
}
