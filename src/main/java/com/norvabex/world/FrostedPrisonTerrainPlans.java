/*
 * Applies Frosted Prison terrain shaping to a chunk for each prison that may be placed nearby.
 * apply scans every structure set that contains the prison and has a RandomSpread placement, then
 * walks the placement grid around the chunk. For each candidate chunk within SEARCH_CHUNKS, it
 * resolves once per level and set whether a prison actually starts there and where its surface
 * center is; plan repeats the weighted choice among the set's structures to decide. Each center
 * found is passed to FrostedPrisonTerrainGenerator.prepareChunk. Results, including empty ones,
 * live in a per-level least-recently-used cache of at most 1024 entries.
 */
package com.norvabex.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

/**
 * Finds only the nearby RandomSpread Frosted Prison placements,
 * then delegates column work to the terrain generator.
 */
public final class FrostedPrisonTerrainPlans {
    private static final List<ResourceKey<Structure>> TARGETS = List.of(
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("cataclysm", "frosted_prison")));
    // Chunk radius searched for prison placements.
    static final int SEARCH_CHUNKS = 22;
    /**
     * Keyed by the whole structure set and the packed chunk, so two sets sharing a candidate chunk
     * are planned separately.
     */
    private record Candidate(StructureSet set, long chunk) {}
    private static final Map<ServerLevel, Map<Candidate, Optional<BlockPos>>> CACHES = new WeakHashMap<>();

    private FrostedPrisonTerrainPlans() {}

    public static void apply(WorldGenLevel region, ChunkAccess chunk, ChunkGenerator generator) {
        ServerLevel level = region.m_6018_();
        ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
        ChunkPos current = chunk.m_7697_();
        Map<Candidate, Optional<BlockPos>> cache;
        synchronized (CACHES) {
            cache = CACHES.computeIfAbsent(level, ignored -> Collections.synchronizedMap(
                    new LinkedHashMap<Candidate, Optional<BlockPos>>(128, 0.75F, true) {
                        @Override protected boolean removeEldestEntry(Map.Entry<Candidate, Optional<BlockPos>> eldest) {
                            return size() > 1024;
                        }
                    }));
        }
        // Sets without a prison entry, or whose placement is not RandomSpread, are skipped.
        for (Holder<StructureSet> holder : state.m_255252_()) {
            StructureSet set = holder.m_203334_();
            if (set.f_210003_().stream().noneMatch(entry -> isTarget(entry.f_210026_()))) continue;
            if (!(set.f_210004_() instanceof RandomSpreadStructurePlacement spread)) continue;
            int spacing = spread.m_205003_();
            // Walks each spacing-sized grid region overlapping the square of SEARCH_CHUNKS around
            // the chunk, using floorDiv so that negative chunk coordinates map to the right
            // region.
            for (int rx = Math.floorDiv(current.f_45578_ - SEARCH_CHUNKS, spacing);
                    rx <= Math.floorDiv(current.f_45578_ + SEARCH_CHUNKS, spacing); rx++)
            for (int rz = Math.floorDiv(current.f_45579_ - SEARCH_CHUNKS, spacing);
                    rz <= Math.floorDiv(current.f_45579_ + SEARCH_CHUNKS, spacing); rz++) {
                ChunkPos candidate = spread.m_227008_(region.m_7328_(), rx * spacing, rz * spacing);
                if (candidate.m_45594_(current) > SEARCH_CHUNKS) continue;
                Candidate key = new Candidate(set, candidate.m_45588_());
                Optional<BlockPos> plan = cache.get(key);
                if (plan == null) {
                    // Planning runs only when the placement check on the candidate chunk passes;
                    // otherwise an empty result is cached.
                    plan = spread.m_255071_(state, candidate.f_45578_, candidate.f_45579_)
                            ? plan(level, generator, state, set, candidate)
                            : Optional.empty();
                    cache.put(key, plan);
                }
                // Every prison center in range reshapes this chunk in turn, and prepareChunk
                // itself returns early for chunks farther than its MAX_RADIUS.
                plan.ifPresent(center -> FrostedPrisonTerrainGenerator.prepareChunk(region, chunk, center));
            }
        }
    }

    private static boolean isTarget(Holder<Structure> holder) {
        return TARGETS.stream().anyMatch(holder::m_203565_);
    }

    private static Optional<BlockPos> plan(ServerLevel level, ChunkGenerator generator,
            ChunkGeneratorStructureState state, StructureSet set, ChunkPos candidate) {
        // Works on a copy so entries can be removed as they are tried.
        List<StructureSet.StructureSelectionEntry> remaining = new ArrayList<>(set.f_210003_());
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0));
        // The random is seeded from the structure state's seed and the candidate coordinates, so a
        // given chunk under that seed yields the same rolls on every call.
        random.m_190068_(state.m_254887_(), candidate.f_45578_, candidate.f_45579_);
        int total = remaining.stream().mapToInt(StructureSet.StructureSelectionEntry::f_210027_).sum();
        while (!remaining.isEmpty()) {
            // With one entry left, no roll is drawn.
            int roll = remaining.size() == 1 ? 0 : random.m_188503_(total);
            // Subtracts weights until the roll goes negative; with weights 3 and 1 (total 4), a
            // roll of 2 picks the first entry and a roll of 3 picks the second.
            int index = 0;
            while ((roll -= remaining.get(index).f_210027_()) >= 0) index++;
            StructureSet.StructureSelectionEntry entry = remaining.remove(index);
            // The chosen entry is removed and its weight taken off total, so the next roll is
            // drawn only among the remaining entries.
            total -= entry.f_210027_();
            Structure structure = entry.f_210026_().m_203334_();
            StructureStart start = structure.m_226596_(level.m_9598_(), generator, generator.m_62218_(),
                    state.m_255046_(), level.m_215082_(), state.m_254887_(), candidate, 0, level,
                    structure.m_226559_()::m_203333_);
            // An invalid start falls through to the next entry.
            if (!start.m_73603_()) continue;
            // The first entry with a valid start takes the spot; if it is not the prison, no
            // prison is placed here.
            if (!isTarget(entry.f_210026_())) return Optional.empty();
            // The center is the midpoint of the first piece's box, and Y is one below the
            // generator's height query at that column.
            BoundingBox box = start.m_73602_().get(0).m_73547_();
            int x = (box.m_162395_() + box.m_162399_()) / 2;
            int z = (box.m_162398_() + box.m_162401_()) / 2;
            int y = generator.m_223221_(x, z, Heightmap.Types.WORLD_SURFACE_WG, level,
                    state.m_255046_()) - 1;
            return Optional.of(new BlockPos(x, y, z));
        }
        return Optional.empty();
    }
}
