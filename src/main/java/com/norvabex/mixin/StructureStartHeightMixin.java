/*
 * Shifts every piece of a valid start vertically, right after Structure.generate returns, by the
 * offset SiteTerrainPlans gives for that structure. The hook sits on generate itself, so it
 * applies to every caller before that caller sees the pieces. This includes the start
 * StructureExclusionMixin builds for its zone check.
 */
package com.norvabex.mixin;

import java.util.function.Predicate;

import com.norvabex.world.SiteTerrainPlans;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Structure.class)
public abstract class StructureStartHeightMixin {
    /** Raises the pieces of a valid start by the structure's start height offset. */
    @Inject(method = "generate", at = @At("RETURN"))
    private void norvabex$raiseStart(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomes,
            RandomState random, StructureTemplateManager templates, long seed, ChunkPos chunkPos, int references,
            LevelHeightAccessor heights, Predicate<Holder<Biome>> validBiome,
            CallbackInfoReturnable<StructureStart> output) {
        StructureStart start = output.getReturnValue();
        // Looked up on each generate call, through the registry access passed to it, for the
        // structure instance this mixin is applied to.
        int offset = SiteTerrainPlans.startHeightOffset(registryAccess, (Structure) (Object) this);
        // With an offset of 0 no piece would move, so the loop is skipped; invalid starts are
        // returned as they came.
        if (offset == 0 || !start.m_73603_()) return;
        for (StructurePiece piece : start.m_73602_()) {
            // Only the middle, vertical argument carries the offset; the other two stay 0, so each
            // piece keeps its horizontal place.
            piece.m_6324_(0, offset, 0);
        }
    }
}
