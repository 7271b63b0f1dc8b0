// Stand-in for Minecraft 1.20.1's TemplateStructurePiece: a piece placed from a named template.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class TemplateStructurePiece extends StructurePiece {
    protected final String f_163658_;
    protected final StructureTemplate template;
    protected final StructurePlaceSettings placeSettings;
    protected BlockPos templatePosition;

    public TemplateStructurePiece(String templateName, StructureTemplate template, StructurePlaceSettings placeSettings,
            BlockPos templatePosition) {
        super(template.boundingBox(placeSettings, templatePosition), placeSettings.rotation());
        this.f_163658_ = templateName;
        this.template = template;
        this.placeSettings = placeSettings;
        this.templatePosition = templatePosition;
    }

    public StructureTemplate m_226911_() {
        return template;
    }

    public BlockPos m_226912_() {
        return templatePosition;
    }

    public StructurePlaceSettings m_226913_() {
        return placeSettings;
    }

    @Override
    public void m_6324_(int x, int y, int z) {
        super.m_6324_(x, y, z);
        templatePosition = templatePosition.offset(x, y, z);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pos) {
        // Each block is set directly with flag 2, clipped to the chunk box; Minecraft places
        // through the template's placeInWorld, which also applies processors and block entities.
        for (StructureTemplate.StructureBlockInfo info : template.m_74603_(templatePosition, placeSettings, null)) {
            if (chunkBox.m_71051_(info.f_74675_())) {
                level.m_7731_(info.f_74675_(), info.f_74676_(), 2);
            }
        }
    }
}
