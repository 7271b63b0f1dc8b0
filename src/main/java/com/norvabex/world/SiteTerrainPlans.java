/*
 * Finds the planned starts of the two target structures near a chunk being generated, and has
 * SiteTerrainGenerator.prepareChunk shape that chunk around each start's center. apply looks only
 * at structure sets that contain a target and use random-spread placement. It walks the placement
 * regions that overlap a SEARCH_CHUNKS radius and asks the placement for each region's candidate
 * chunk. plan replays the set's weighted entry roll for that candidate, skipping invalid or
 * excluded starts, and gives a surface position only when the chosen entry is a target. Results
 * are cached per server level in a bounded access-ordered map, so a candidate reached from many
 * chunks is rolled once.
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
import net.minecraft.core.RegistryAccess;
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
 * Plans and prepares plateau terrain around desert site and occupied village starts.
 */
public final class SiteTerrainPlans {
    /** Structures whose starts get prepared terrain. */
    private static final List<ResourceKey<Structure>> TARGETS = List.of(
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation(
                    "cataclysm", "desert_site")),
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation(
                    "cataclysm", "desert_occupied_village")));
    /** Chunk radius searched for planned starts around the chunk being prepared. */
    static final int SEARCH_CHUNKS = 10;
    /**
     * Per-level caches keyed by set and candidate chunk. An empty Optional records that no target
     * start is planned there; a missing entry means the candidate has not been evaluated yet. Weak
     * keys let a level's cache go once nothing else refers to the level.
     */
    private static final Map<ServerLevel, Map<Candidate, Optional<BlockPos>>> CACHES =
            new WeakHashMap<>();

    /** Cache key for one potential start chunk of a structure set. */
    private record Candidate(StructureSet set, long chunk) { }

    private SiteTerrainPlans() { }

    /** Height by which target structure starts are raised. */
    public static final int START_HEIGHT_RAISE = 2;

    /** Returns the start height raise for target structures and zero for all others. */
    public static int startHeightOffset(RegistryAccess registryAccess,
            Structure structure) {
        // The structure's registry key is looked up, and an empty key gives zero.
        Optional<ResourceKey<Structure>> key =
                registryAccess.m_175515_(Registries.f_256944_)
                        .m_7854_(structure);
        return key.isPresent() && TARGETS.contains(key.get())
                ? START_HEIGHT_RAISE : 0;
    }

    /** Prepares terrain in this chunk for every planned target start nearby. */
    public static void apply(WorldGenLevel level, ChunkAccess chunk,
            ChunkGenerator generator) {
        ServerLevel serverLevel = level.m_6018_();
        ChunkGeneratorStructureState structureState =
                serverLevel.m_7726_().m_255415_();
        ChunkPos center = chunk.m_7697_();
        Map<Candidate, Optional<BlockPos>> cache;
        // CACHES is a plain WeakHashMap, so a level's cache is only created while holding its
        // lock. The per-level map is wrapped by Collections.synchronizedMap, so its get and put
        // need no outer lock.
        synchronized (CACHES) {
            // Passing true as the third constructor argument makes the map access-ordered, and
            // removeEldestEntry turns it into a least-recently-used cache. Once a put pushes it
            // past 1024 entries, the entry read or written longest ago is evicted.
            cache = CACHES.computeIfAbsent(serverLevel, ignored -> Collections.synchronizedMap(
                    new LinkedHashMap<Candidate, Optional<BlockPos>>(128, 0.75f, true) {
                        @Override
                        protected boolean removeEldestEntry(
                                Map.Entry<Candidate, Optional<BlockPos>> eldest) {
                            return size() > 1024;
                        }
                    }));
        }
        // A set is searched only if it has at least one target entry and uses random-spread
        // placement, because the region arithmetic below needs its spacing.
        for (Holder<StructureSet> setHolder : structureState.m_255252_()) {
            StructureSet set = setHolder.m_203334_();
            if (set.f_210003_().stream().noneMatch(entry -> isTarget(entry.f_210026_()))
                    || !(set.f_210004_() instanceof RandomSpreadStructurePlacement placement)) {
                continue;
            }
            int spacing = placement.m_205003_();
            // Regions are squares of spacing chunks, and floorDiv keeps negative coordinates in
            // the right region. Example: center x 3, radius 10 and spacing 32 give floorDiv(-7,32)
            // = -1 to floorDiv(13,32) = 0, so regions -1 and 0 are tried.
            for (int regionX = Math.floorDiv(center.f_45578_ - SEARCH_CHUNKS, spacing);
                 regionX <= Math.floorDiv(center.f_45578_ + SEARCH_CHUNKS, spacing); regionX++) {
                for (int regionZ = Math.floorDiv(center.f_45579_ - SEARCH_CHUNKS, spacing);
                     regionZ <= Math.floorDiv(center.f_45579_ + SEARCH_CHUNKS, spacing); regionZ++) {
                    // The placement picks one candidate chunk per region from the level seed and
                    // the region's corner chunk.
                    ChunkPos candidate = placement.m_227008_(
                            level.m_7328_(), regionX * spacing, regionZ * spacing);
                    // A region can overlap the search square while its candidate lies outside the
                    // radius; such candidates are skipped.
                    if (candidate.m_45594_(center) <= SEARCH_CHUNKS) {
                        // The key uses the candidate chunk's long form, so the same candidate
                        // reached from different center chunks shares one entry.
                        Candidate key = new Candidate(set, candidate.m_45588_());
                        Optional<BlockPos> plan = cache.get(key);
                        // Null means not yet computed. The placement's own check on the candidate
                        // chunk gates the costly start generation, and a failed check is stored as
                        // empty.
                        if (plan == null) {
                            plan = placement.m_255071_(structureState, candidate.f_45578_,
                                    candidate.f_45579_)
                                    ? plan(serverLevel, generator, structureState, set, candidate)
                                    : Optional.empty();
                            cache.put(key, plan);
                        }
                        // A present plan shapes this chunk around the same position, whichever
                        // chunk first computed it.
                        plan.ifPresent(position ->
                                SiteTerrainGenerator.prepareChunk(level, chunk, position));
                    }
                }
            }
        }
    }

    /**
     * True when the holder matches any of the target keys.
     */
    private static boolean isTarget(Holder<Structure> structure) {
        return TARGETS.stream().anyMatch(structure::m_203565_);
    }

    /** Rolls the set's entry for the candidate chunk and returns the target's plateau center. */
    private static Optional<BlockPos> plan(ServerLevel level, ChunkGenerator generator,
            ChunkGeneratorStructureState structureState, StructureSet set, ChunkPos candidate) {
        // The entries are copied because each rolled entry is removed from the list.
        List<StructureSet.StructureSelectionEntry> structures = new ArrayList<>(set.f_210003_());
        // The roll draws from this random after it is set up from the structure state's seed and
        // the candidate coordinates, so a candidate gives the same roll each time it is planned.
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.m_190068_(structureState.m_254887_(),
                candidate.f_45578_, candidate.f_45579_);
        int totalWeight = structures.stream()
                .mapToInt(StructureSet.StructureSelectionEntry::f_210027_).sum();
        while (!structures.isEmpty()) {
            // A single remaining entry needs no draw. Otherwise roll lies in [0, totalWeight) and
            // weights are subtracted until it goes negative. Example: weights 3 and 1 with roll 3
            // give 3-3 = 0, still not negative, then 0-1 = -1, which selects index 1.
            int roll = structures.size() == 1 ? 0 : random.m_188503_(totalWeight);
            int selected = 0;
            while ((roll -= structures.get(selected).f_210027_()) >= 0) {
                selected++;
            }
            // Dropping the selection and its weight means a rejected entry is never rolled again,
            // and the loop ends once every entry has been tried.
            StructureSet.StructureSelectionEntry selection = structures.remove(selected);
            totalWeight -= selection.f_210027_();
            Structure structure = selection.f_210026_().m_203334_();
            StructureStart start = structure.m_226596_(level.m_9598_(), generator,
                    generator.m_62218_(), structureState.m_255046_(),
                    level.m_215082_(), structureState.m_254887_(),
                    candidate, 0, level, structure.m_226559_()::m_203333_);
            // Invalid or excluded starts are dropped and the next entry is rolled.
            if (!start.m_73603_()
                    || StructureExclusionZones.blocks(level, structure, start.m_73601_())) {
                continue;
            }
            // A valid start of a non-target entry takes the candidate, so no target start is
            // planned there.
            if (!isTarget(selection.f_210026_())) {
                return Optional.empty();
            }
            // The plateau center is the middle of the first piece's box in x and z. Integer
            // division rounds toward zero, so min -10 and max -5 give -15/2 = -7.
            BoundingBox box = start.m_73602_().get(0).m_73547_();
            int x = (box.m_162395_() + box.m_162399_()) / 2;
            int z = (box.m_162398_() + box.m_162401_()) / 2;
            // y is one below the height the generator reports for WORLD_SURFACE_WG at that column.
            int y = generator.m_223221_(x, z,
                    Heightmap.Types.WORLD_SURFACE_WG, level, structureState.m_255046_()) - 1;
            return Optional.of(new BlockPos(x, y, z));
        }
        // Every entry was rejected, so nothing is planned.
        return Optional.empty();
    }
}
