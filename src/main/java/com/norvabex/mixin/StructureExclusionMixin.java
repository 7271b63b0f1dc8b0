/*
 * Keeps structures out of protected zones by hooking the head of
 * ChunkGenerator.tryGenerateStructure. The hook finds the server level behind the StructureManager
 * and asks StructureExclusionZones whether the structure could be blocked at this chunk. Only then
 * does it build the start once more to test its bounding box, and a rejected start makes the call
 * return false before the original body runs.
 */
package com.norvabex.mixin;

import com.norvabex.world.StructureExclusionZones;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChunkGenerator.class)
public abstract class StructureExclusionMixin {
    /**
     * Counts a valid start inside a protected structure's exclusion zone as not generated,
     * so that the structure set's next entry is rolled.
     */
    @Inject(method = "tryGenerateStructure", at = @At("HEAD"), cancellable = true)
    private void norvabex$excludeStart(StructureSet.StructureSelectionEntry entry, StructureManager structures,
            RegistryAccess registryAccess, RandomState random, StructureTemplateManager templates, long seed,
            ChunkAccess chunk, ChunkPos chunkPos, SectionPos section, CallbackInfoReturnable<Boolean> output) {
        ServerLevel level = StructureExclusionZones.serverLevel(((StructureManagerAccessor) structures).norvabex$getLevel());
        Structure structure = entry.f_210026_().m_203334_();
        // A second build of the start happens only for chunks that mayBlock flags. A null level,
        // where serverLevel finds none, leaves generation untouched.
        if (level == null || !StructureExclusionZones.mayBlock(level, structure, chunkPos)) return;
        ChunkGenerator generator = (ChunkGenerator) (Object) this;
        // Made from the seed, chunk, random state and templates the original call received, with 0
        // references and the structure's biome set as the biome test. This start is only inspected
        // and is never stored.
        StructureStart start = structure.m_226596_(registryAccess, generator, generator.m_62218_(), random,
                templates, seed, chunkPos, 0, chunk, structure.m_226559_()::m_203333_);
        if (start.m_73603_() && StructureExclusionZones.blocks(level, structure, start.m_73601_())) {
            // Setting the value cancels the original body, so nothing is stored for this entry.
            output.setReturnValue(false);
        }
    }
}
