// Stand-in for Minecraft 1.20.1's StructureTemplate: a size and the blocks it holds, in its own coordinates.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class StructureTemplate {
    private final BlockPos size;
    private final List<StructureBlockInfo> blocks;

    public StructureTemplate(BlockPos size, List<StructureBlockInfo> blocks) {
        this.size = size;
        this.blocks = blocks;
    }

    public BoundingBox boundingBox(StructurePlaceSettings settings, BlockPos pos) {
        BlockPos far = pos.m_121955_(size.offset(-1, -1, -1).m_7954_(settings.rotation()));
        return new BoundingBox(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                far.m_123341_(), far.m_123342_(), far.m_123343_());
    }

    /** The template's blocks of this block type (all, for null), placed at pos with the settings. */
    public List<StructureBlockInfo> m_74603_(BlockPos pos, StructurePlaceSettings settings, Block block) {
        List<StructureBlockInfo> placed = new ArrayList<>();
        for (StructureBlockInfo info : blocks) {
            if (block == null || info.f_74676_().m_60713_(block)) {
                placed.add(new StructureBlockInfo(pos.m_121955_(info.f_74675_().m_7954_(settings.rotation())),
                        info.f_74676_()));
            }
        }
        return placed;
    }

    public record StructureBlockInfo(BlockPos f_74675_, BlockState f_74676_) {
    }
}
