/*
 * Decides whether a structure's box would come within CLEARANCE blocks of a planned cursed_pyramid
 * or frosted_prison start. blocks widens the box by CLEARANCE plus MAX_START_REACH and turns it
 * into a chunk range. For each random-spread placement of a protected structure, it walks the
 * spacing regions over that range and takes the single candidate chunk each region gives.
 * protectedBounds generates a start at each candidate that passes the placement check and caches
 * its box, or the lack of one, per level in a bounded access-ordered map. horizontalGap then
 * measures how close the two boxes are. mayBlock runs the same test on a chunk grown by
 * MAX_START_REACH.
 */
package com.norvabex.world;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** Keeps other structures away from the protected Cataclysm structures. */
public final class StructureExclusionZones {
    /** Minimum horizontal gap kept from a protected structure's bounds. */
    public static final int CLEARANCE = 200;

    /**
     * Largest horizontal reach assumed for a structure from its start chunk, used to widen
     * the search area around a bounding box.
     */
    static final int MAX_START_REACH = 256;

    /**
     * Keys of the protected structures. A key missing from the registry is skipped in blocks.
     */
    private static final List<ResourceKey<Structure>> PROTECTED = List.of(
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation(
                    "cataclysm", "cursed_pyramid")),
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation(
                    "cataclysm", "frosted_prison")));
    /**
     * Per-level cache of protected start boxes, keyed by structure and candidate chunk; empty
     * means there is no valid start there. Weak keys let a level's cache go once nothing else
     * refers to the level.
     */
    private static final Map<ServerLevel, Map<Candidate, Optional<BoundingBox>>> CACHES =
            new WeakHashMap<>();

    /** Cache key for one potential start chunk of a protected structure. */
    private record Candidate(Structure structure, long chunk) { }

    private StructureExclusionZones() { }

    /** Resolves the server level behind a level accessor, or null if there is none. */
    public static ServerLevel serverLevel(LevelAccessor levelAccessor) {
        if (levelAccessor instanceof ServerLevel serverLevel) {
            return serverLevel;
        }
        if (levelAccessor instanceof WorldGenLevel worldGenLevel) {
            return worldGenLevel.m_6018_();
        }
        return null;
    }

    /** Whether the structure is one of the protected structures. */
    public static boolean isProtected(RegistryAccess registryAccess, Structure structure) {
        // The structure's registry key is looked up, and an empty key means it is not protected.
        Optional<ResourceKey<Structure>> key =
                registryAccess.m_175515_(Registries.f_256944_).m_7854_(structure);
        return key.isPresent() && PROTECTED.contains(key.get());
    }

    /** Whether a protected structure's bounding box lies within the clearance of the candidate box. */
    public static boolean blocks(ServerLevel level, Structure structure,
            BoundingBox candidate) {
        if (isProtected(level.m_9598_(), structure)) {
            // Protected structures are never blocked.
            return false;
        }
        Registry<Structure> structures =
                level.m_9598_().m_175515_(Registries.f_256944_);
        ChunkGeneratorStructureState structureState = level.m_7726_().m_255415_();
        // A protected start's chunk can lie up to MAX_START_REACH from its box, and that box must
        // stay CLEARANCE away. For a candidate spanning x 0 to 31, the search covers blocks -456
        // to 487, which is chunks -29 to 30.
        int maxReach = CLEARANCE + MAX_START_REACH;
        int minChunkX = SectionPos.m_123171_(candidate.m_162395_() - maxReach);
        int maxChunkX = SectionPos.m_123171_(candidate.m_162399_() + maxReach);
        int minChunkZ = SectionPos.m_123171_(candidate.m_162398_() - maxReach);
        int maxChunkZ = SectionPos.m_123171_(candidate.m_162401_() + maxReach);
        for (ResourceKey<Structure> key : PROTECTED) {
            Optional<Holder.Reference<Structure>> holder = structures.m_203636_(key);
            if (holder.isEmpty()) {
                continue;
            }
            // Every placement of the protected structure is looked at, but only random-spread ones
            // are searched, because their spacing defines the regions.
            for (StructurePlacement placement : structureState.m_255260_(holder.get())) {
                if (!(placement instanceof RandomSpreadStructurePlacement spread)) {
                    continue;
                }
                int spacing = spread.m_205003_();
                // floorDiv maps chunk bounds to region indices even when they are negative; chunks
                // -29 to 30 with spacing 20 give regions -2 to 1.
                int minRegionX = Math.floorDiv(minChunkX, spacing);
                int maxRegionX = Math.floorDiv(maxChunkX, spacing);
                int minRegionZ = Math.floorDiv(minChunkZ, spacing);
                int maxRegionZ = Math.floorDiv(maxChunkZ, spacing);
                for (int x = minRegionX; x <= maxRegionX; x++) {
                    for (int z = minRegionZ; z <= maxRegionZ; z++) {
                        // Each region gives one potential start chunk, from the structure state's
                        // seed and the region's corner chunk.
                        ChunkPos potential = spread.m_227008_(
                                structureState.m_254887_(), x * spacing, z * spacing);
                        // A region on the edge of the range can put its chunk outside it, and such
                        // chunks are skipped.
                        if (potential.f_45578_ < minChunkX || potential.f_45578_ > maxChunkX
                                || potential.f_45579_ < minChunkZ || potential.f_45579_ > maxChunkZ) {
                            continue;
                        }
                        Optional<BoundingBox> blocker =
                                protectedBounds(level, holder.get(), spread, potential);
                        // Returns on the first protected box that is closer than CLEARANCE. Boxes
                        // 120 apart in x and 160 in z have a gap of exactly 200, so they do not
                        // block.
                        if (blocker.isPresent() && horizontalGap(candidate, blocker.get())
                                < CLEARANCE) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** Coarse chunk-scale test covering every start reach from this chunk. */
    public static boolean mayBlock(ServerLevel level, Structure structure, ChunkPos chunkPos) {
        // The box is the chunk grown by MAX_START_REACH on each side, at y 0; only x and z matter,
        // since horizontalGap ignores y.
        BoundingBox approximate = new BoundingBox(
                chunkPos.m_45604_() - MAX_START_REACH, 0,
                chunkPos.m_45605_() - MAX_START_REACH,
                chunkPos.m_45608_() + MAX_START_REACH, 0,
                chunkPos.m_45609_() + MAX_START_REACH);
        return blocks(level, structure, approximate);
    }

    /** Horizontal distance between two inclusive bounding boxes. */
    static double horizontalGap(BoundingBox first, BoundingBox second) {
        // Each axis gap is the space between the two intervals and is zero when they overlap. For
        // x spans 0 to 10 and 15 to 20, dx is 15-10 = 5.
        int dx = Math.max(0, Math.max(first.m_162395_() - second.m_162399_(),
                second.m_162395_() - first.m_162399_()));
        int dz = Math.max(0, Math.max(first.m_162398_() - second.m_162401_(),
                second.m_162398_() - first.m_162401_()));
        return Math.hypot(dx, dz);
    }

    private static Optional<BoundingBox> protectedBounds(ServerLevel level,
            Holder<Structure> holder, StructurePlacement placement, ChunkPos potential) {
        Map<Candidate, Optional<BoundingBox>> cache;
        // A level's cache is created under the CACHES lock because WeakHashMap is unsynchronized.
        // The inner synchronized LRU map, which evicts past 1024 entries, is then used without
        // that lock.
        synchronized (CACHES) {
            cache = CACHES.computeIfAbsent(level,
                    ignored -> Collections.synchronizedMap(new LinkedHashMap<Candidate, Optional<BoundingBox>>(
                            128, 0.75F, true) {
                        @Override
                        protected boolean removeEldestEntry(Map.Entry<Candidate,
                                Optional<BoundingBox>> eldest) {
                            return size() > 1024;
                        }
                    }));
        }
        Structure structure = holder.m_203334_();
        Candidate key = new Candidate(structure, potential.m_45588_());
        // A non-null lookup, including a cached empty, is returned without generating the start
        // again.
        Optional<BoundingBox> cached = cache.get(key);
        if (cached != null) {
            return cached;
        }

        Optional<BoundingBox> result = Optional.empty();
        ChunkGeneratorStructureState structureState = level.m_7726_().m_255415_();
        // The placement's own check on the chunk gates start generation, and a chunk that fails it
        // is cached as empty.
        if (placement.m_255071_(structureState, potential.f_45578_, potential.f_45579_)) {
            ChunkGenerator chunkGenerator = level.m_7726_().m_8481_();
            // The start is generated with the server's chunk generator and structure state, the
            // same way SiteTerrainPlans.plan generates its starts.
            StructureStart start = structure.m_226596_(level.m_9598_(), chunkGenerator,
                    chunkGenerator.m_62218_(), structureState.m_255046_(),
                    level.m_215082_(), structureState.m_254887_(), potential,
                    0, level, structure.m_226559_()::m_203333_);
            // Only a valid start gives bounds; an invalid one is cached as empty, just like a
            // failed placement check.
            if (start.m_73603_()) {
                result = Optional.of(start.m_73601_());
            }
        }
        // Every result, empty ones included, is cached, so later queries for this candidate skip
        // generation.
        cache.put(key, result);
        return result;
    }
}
