/*
 * Mixes into template structure pieces. It implements the name accessor interface by reading the
 * templateName field. After each postProcess call on one of the named upper arena templates, it
 * removes that template's blocks of one kind from the roof layer, limited to the chunk box being
 * processed.
 */
package com.norvabex.mixin;

import java.util.List;

import com.norvabex.accessor.TemplateStructurePieceAccessor;
import com.norvabex.world.ArenaRoofRemoval;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Exposes a template piece's name and clears the roof layer of the upper arena sections.
 */
@Mixin(TemplateStructurePiece.class)
public abstract class TemplateStructurePieceMixin implements TemplateStructurePieceAccessor {
    @Override
    @Accessor("templateName")
    public abstract String norvabex$getTemplateName();

    /**
     * After an upper arena piece is placed, replaces its roof-layer cap blocks at or above Y 32
     * inside this chunk's box with air.
     */
    @Inject(method = "postProcess", at = @At("RETURN"))
    private void norvabex$removeArenaCap(WorldGenLevel level, StructureManager structures,
            ChunkGenerator generator, RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos,
            BlockPos position, CallbackInfo callback) {
        String templateName = norvabex$getTemplateName();
        if (!ArenaRoofRemoval.isUpperTemplate(templateName)) return;

        TemplateStructurePiece piece = (TemplateStructurePiece) (Object) this;
        // Collects the template's block infos for that block, using the piece's stored position
        // and settings; their positions are treated as world positions below.
        List<StructureTemplate.StructureBlockInfo> caps = piece.m_226911_()
                .m_74603_(piece.m_226912_(), piece.m_226913_(), Blocks.f_50134_);
        for (StructureTemplate.StructureBlockInfo cap : caps) {
            BlockPos world = cap.f_74675_();
            // Template-local Y is the world Y minus the piece's position Y; with the piece at Y
            // 40, a block at Y 71 gives 31, which is the roof layer.
            int templateY = world.m_123342_() - piece.m_226912_().m_123342_();
            if (!ArenaRoofRemoval.isRoofLayer(templateY)) continue;
            // Each call writes only inside the chunk box it was given, so the rest of the roof is
            // cleared when the calls for neighbouring chunk boxes run.
            if (world.m_123342_() < 32 || !chunkBox.m_71051_(world)) continue;
            // Only blocks that are still of that kind are replaced, so anything else now standing
            // at the template position is left alone.
            if (level.m_8055_(world).m_60713_(Blocks.f_50134_)) {
                level.m_7731_(world, Blocks.f_50016_.m_49966_(), 2);
            }
        }
    }
}
