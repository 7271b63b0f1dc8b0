/*
 * Checks on a seed-2 overworld that a desert_occupied_village start made for chunk (-30, -19) lies
 * within CLEARANCE of the cursed pyramid. That chunk must actually generate just one start, a
 * desert_site. SiteTerrainPlans' private plan(), called by reflection, must predict that site's X
 * and Z. The test ends by checking that the pyramid does not block itself.
 */
package com.norvabex.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.junit.jupiter.api.Test;

/** The game's structure roll drops starts inside a protected structure's exclusion zone. */
class StructureExclusionZonesTest {
    @Test
    void startNearAPyramidIsDroppedAndTheSetsOtherEntryGeneratedAsPlanned() throws ReflectiveOperationException {
        ServerLevel level = new MinecraftServer(2L, true).overworld();
        ChunkGenerator generator = level.m_7726_().m_8481_();
        ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
        StructureStart pyramid = Worlds.start(level, "cursed_pyramid");
        Structure village = structure(level, "desert_occupied_village");
        ChunkPos chunk = new ChunkPos(-30, -19);
        // Calls the village Structure's m_226596_ directly, outside the game's roll, to get the
        // start it would make here. Its m_73603_ check and its gap to the pyramid show the drop
        // comes from the zone.
        StructureStart unzoned = village.m_226596_(level.m_9598_(), generator, generator.m_62218_(),
                state.m_255046_(), level.m_215082_(), level.m_7328_(), chunk, 0, level, village.m_226559_()::m_203333_);
        assertTrue(unzoned.m_73603_());
        assertTrue(StructureExclusionZones.horizontalGap(unzoned.m_73601_(), pyramid.m_73601_())
                < StructureExclusionZones.CLEARANCE);

        // List.copyOf snapshots the chunk's starts; exactly one, a desert_site, is expected in
        // place of the village.
        List<StructureStart> made = List.copyOf(level.m_7726_().getChunk(chunk.f_45578_, chunk.f_45579_)
                .starts().values());
        assertEquals(1, made.size());
        assertEquals(structure(level, "desert_site"), made.get(0).structure());
        // The first structure set with exactly two entries is taken as the site set; another
        // two-entry set listed earlier would be taken instead.
        StructureSet sites = state.m_255252_().stream().map(set -> set.m_203334_())
                .filter(set -> set.f_210003_().size() == 2).findFirst().orElseThrow();
        // plan is private, so it is looked up by its exact parameter types and opened with
        // setAccessible; a changed signature throws NoSuchMethodException.
        Method plan = SiteTerrainPlans.class.getDeclaredMethod("plan", ServerLevel.class, ChunkGenerator.class,
                ChunkGeneratorStructureState.class, StructureSet.class, ChunkPos.class);
        plan.setAccessible(true);
        BlockPos planned = ((Optional<?>) plan.invoke(null, level, generator, state, sites, chunk))
                .map(BlockPos.class::cast).orElseThrow();
        BlockPos site = Worlds.center(made.get(0));
        assertEquals(site.m_123341_(), planned.m_123341_());
        assertEquals(site.m_123343_(), planned.m_123343_());

        // Passing the pyramid's own box must give false, so a protected structure does not exclude
        // itself.
        assertFalse(StructureExclusionZones.blocks(level, pyramid.structure(), pyramid.m_73601_()));
    }

    /**
     * Looks up a cataclysm structure by id in the level's registry; an unknown id throws
     * NoSuchElementException from orElseThrow.
     */
    private static Structure structure(ServerLevel level, String id) {
        Registry<Structure> structures = level.m_9598_().m_175515_(Registries.f_256944_);
        return structures.m_203636_(ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("cataclysm", id)))
                .orElseThrow().m_203334_();
    }
}
