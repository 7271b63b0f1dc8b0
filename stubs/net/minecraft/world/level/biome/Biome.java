// Stand-in for Minecraft 1.20.1's Biome: only whether it is cold enough for ice and snow.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;

public final class Biome {
    private final boolean cold;

    public Biome(boolean cold) {
        this.cold = cold;
    }

    public boolean cold() {
        return cold;
    }

    /**
     * mustBeAtEdge, block light and build height are ignored here; Minecraft's check uses all
     * three.
     */
    public boolean m_47480_(LevelReader level, BlockPos pos, boolean mustBeAtEdge) {
        return cold && level.m_8055_(pos).m_60819_().m_205070_(FluidTags.f_13131_);
    }

    public boolean m_47519_(LevelReader level, BlockPos pos) {
        return cold && level.m_8055_(pos).m_60795_() && Blocks.f_50125_.m_49966_().m_60710_(level, pos);
    }
}
