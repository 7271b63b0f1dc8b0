// Stand-in for Minecraft 1.20.1's Heightmap: which blocks each height type stands on.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        WORLD_SURFACE_WG(false),
        WORLD_SURFACE(false),
        OCEAN_FLOOR_WG(true),
        OCEAN_FLOOR(true);

        private final boolean floor;

        Types(boolean floor) {
            this.floor = floor;
        }

        /** Whether the height stands on this block: any non-air, or for the floors any solid block. */
        public boolean counts(BlockState state) {
            return floor ? !state.m_247087_() && state.m_60819_().m_76178_() : !state.m_60795_();
        }
    }
}
