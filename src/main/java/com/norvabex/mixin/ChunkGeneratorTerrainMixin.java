/*
 * Wraps ChunkGenerator.applyBiomeDecoration so that terrain reshaping and cavern preparation for
 * nearby planned structures run before a chunk's vanilla decoration, and cavern finishing runs
 * after it. Both injections test the same flag on the StructureManager, so when it is false
 * prepare and finish are both skipped.
 */
package com.norvabex.mixin;

import com.norvabex.world.FrostedPrisonTerrainPlans;
import com.norvabex.world.PyramidTerrainPlans;
import com.norvabex.world.SiteTerrainPlans;
import com.norvabex.world.StructureCavernGenerator;

import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChunkGenerator.class)
public abstract class ChunkGeneratorTerrainMixin {
    /** Reshapes terrain around planned structures before decoration when structures are generated. */
    @Inject(method = "applyBiomeDecoration", at = @At("HEAD"))
    private void norvabex$terrain(WorldGenLevel region, ChunkAccess chunk, StructureManager structures,
            CallbackInfo callback) {
        if (!structures.m_220467_()) return;
        // The cast through Object is needed because the mixin class is not a ChunkGenerator at
        // compile time.
        ChunkGenerator generator = (ChunkGenerator) (Object) this;
        // The four passes run one after another on the same region and chunk, with cavern
        // preparation last.
        PyramidTerrainPlans.apply(region, chunk, generator);
        SiteTerrainPlans.apply(region, chunk, generator);
        FrostedPrisonTerrainPlans.apply(region, chunk, generator);
        StructureCavernGenerator.prepareChunk(region, chunk, generator);
    }

    @Inject(method = "applyBiomeDecoration", at = @At("RETURN"))
    private void norvabex$finishCaverns(WorldGenLevel region, ChunkAccess chunk,
            StructureManager structures, CallbackInfo callback) {
        if (structures.m_220467_()) {
            StructureCavernGenerator.finishChunk(region, chunk, (ChunkGenerator) (Object) this);
        }
    }
}
