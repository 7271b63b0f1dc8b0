/*
 * Finds the structure caverns whose bounds may reach a given chunk. For each of two cataclysm
 * structures, nearby walks the placement grid regions around the chunk and computes each region's
 * candidate chunk. For each candidate within a chunk radius, it builds the structure start once
 * and derives a StructureCavern from its bounding box. Results, including the absence of a
 * structure, are cached per server level in a least-recently-used map of at most 512 entries keyed
 * by structure id and packed chunk, so calls from neighbouring chunks reuse earlier work. The
 * outer cache map is locked, and each per-level map is synchronized.
 */
package com.norvabex.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/**
 * Resolves only the two RandomSpread structures that contain caverns.
 * RandomSpread owns the spacing, separation and salt state; other structure
 * families are never scanned.
 */
public final class CavernPlans {
    private record Target(ResourceKey<Structure> id, Function<BoundingBox, StructureCavern> cavern,
            int extent, int reach) {
        /**
         * Rounds the block span extent + reach plus 30 of slack up to chunks and adds one; with
         * extent 85 and a reach of 20 this gives 135 / 16 = 8, plus 1 = 9 chunks.
         */
        int searchChunks() {
            return (extent + reach + 15 + 15) / 16 + 1;
        }
    }

    /**
     * Each reach is read once, at class load, from a cavern built on a placeholder box: 85 by 85
     * blocks for the arena and a single block for the blacksmith.
     */
    private static final List<Target> TARGETS = List.of(
            new Target(key("burning_arena"), StructureCavern::arena, 85,
                    StructureCavern.arena(new BoundingBox(0, 0, 0, 84, 0, 84)).reach()),
            new Target(key("soul_black_smith"), StructureCavern::blacksmith, 80,
                    StructureCavern.blacksmith(new BoundingBox(0, 0, 0, 0, 0, 0)).reach()));

    private record Candidate(ResourceKey<Structure> id, long chunk) {}
    /**
     * Per-level caches are weakly keyed by the level, so a level's entries can go away once the
     * level itself is no longer referenced elsewhere.
     */
    private static final Map<ServerLevel, Map<Candidate, Optional<StructureCavern>>> CACHES = new WeakHashMap<>();

    private CavernPlans() {}

    private static ResourceKey<Structure> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("cataclysm", path));
    }

    public static List<StructureCavern> nearby(WorldGenLevel region, ChunkPos current, ChunkGenerator generator) {
        ServerLevel level = region.m_6018_();
        Registry<Structure> registry = level.m_9598_().m_175515_(Registries.f_256944_);
        ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
        Map<Candidate, Optional<StructureCavern>> cache;
        synchronized (CACHES) {
            cache = CACHES.computeIfAbsent(level, ignored -> Collections.synchronizedMap(
                    new LinkedHashMap<Candidate, Optional<StructureCavern>>(128, 0.75F, true) {
                        @Override protected boolean removeEldestEntry(Map.Entry<Candidate, Optional<StructureCavern>> eldest) {
                            return size() > 512;
                        }
                    }));
        }
        List<StructureCavern> result = new ArrayList<>();
        for (Target target : TARGETS) {
            // Structures missing from the registry are skipped.
            Optional<Holder.Reference<Structure>> holder = registry.m_203636_(target.id());
            if (holder.isEmpty()) continue;
            int search = target.searchChunks();
            // visited keeps a candidate chunk from being added twice when several placements of
            // the same structure land on it.
            Set<Long> visited = new HashSet<>();
            for (StructurePlacement placement : state.m_255260_(holder.get())) {
                if (!(placement instanceof RandomSpreadStructurePlacement spread)) continue;
                int spacing = spread.m_205003_();
                // Walks every grid region of spacing chunks that overlaps the square of search
                // chunks around current; floorDiv keeps negative coordinates right, so with
                // spacing 32 and search 9, chunk x -3 covers regions -1 and 0.
                for (int rx = Math.floorDiv(current.f_45578_ - search, spacing);
                        rx <= Math.floorDiv(current.f_45578_ + search, spacing); rx++)
                for (int rz = Math.floorDiv(current.f_45579_ - search, spacing);
                        rz <= Math.floorDiv(current.f_45579_ + search, spacing); rz++) {
                    ChunkPos candidate = spread.m_227008_(region.m_7328_(), rx * spacing, rz * spacing);
                    // Candidates beyond the search distance are dropped before visited is updated,
                    // so they never mark a chunk as seen.
                    if (candidate.m_45594_(current) > search || !visited.add(candidate.m_45588_())) continue;
                    Candidate key = new Candidate(target.id(), candidate.m_45588_());
                    Optional<StructureCavern> plan = cache.get(key);
                    // A null lookup means a miss; an empty Optional is cached too, so chunks with
                    // no structure or an invalid start are not planned again.
                    if (plan == null) {
                        plan = Optional.empty();
                        if (spread.m_255071_(state, candidate.f_45578_, candidate.f_45579_)) {
                            Structure structure = holder.get().m_203334_();
                            StructureStart start = structure.m_226596_(level.m_9598_(), generator, generator.m_62218_(),
                                    state.m_255046_(), level.m_215082_(), region.m_7328_(), candidate, 0, level,
                                    structure.m_226559_()::m_203333_);
                            // Only a start that passes the check yields a cavern, built from the
                            // start's bounding box by the target's factory.
                            if (start.m_73603_()) plan = Optional.of(target.cavern().apply(start.m_73601_()));
                        }
                        cache.put(key, plan);
                    }
                    plan.ifPresent(result::add);
                }
            }
        }
        return result;
    }
}
