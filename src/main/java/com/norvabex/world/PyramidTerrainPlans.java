/*
 * For a chunk being generated, finds each planned start of one registered structure whose chunk
 * lies within CANDIDATE_SEARCH_CHUNKS of it. It works out each start's anchor and rotation and
 * runs the pyramid terrain pass over the whole chunk once for every start found. Candidates come
 * from the random-spread grid cells that overlap the search square. Resolving a candidate means
 * generating its structure start, so results, including negative ones, are cached per server level
 * and candidate chunk.
 */
package com.norvabex.world;

import com.norvabex.accessor.TemplateStructurePieceAccessor;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/**
 * Applies the cursed pyramid terrain pass to chunks within reach of a planned pyramid start.
 * Computed plans are cached per level.
 */
public final class PyramidTerrainPlans {
    private static final ResourceLocation ID = new ResourceLocation("cataclysm", "cursed_pyramid");
    /**
     * Weak keys let a level's cache go once nothing else holds the level; each inner map is keyed
     * by the candidate's m_45588_ value.
     */
    private static final Map<ServerLevel, Map<Long, Optional<Plan>>> CACHES = new WeakHashMap<>();

    /**
     * anchor is passed to prepareChunk as the template position, and rotation is the matching
     * piece's rotation.
     */
    private record Plan(BlockPos anchor, Rotation rotation) {}

    private PyramidTerrainPlans() {
    }

    /**
     * Builds a box covering the current chunk at full height and calls prepareChunk for every plan
     * found, so a chunk near two starts is reshaped twice, in loop order.
     */
    public static void apply(WorldGenLevel region, ChunkAccess chunk, ChunkGenerator generator) {
        ServerLevel level = region.m_6018_();
        Registry<Structure> registry = level.m_9598_().m_175515_(Registries.f_256944_);
        Optional<Holder.Reference<Structure>> holder = registry.m_203636_(ResourceKey.m_135785_(Registries.f_256944_, ID));
        if (holder.isEmpty()) {
            return;
        }
        ChunkGeneratorStructureState state = level.m_7726_().m_255415_();
        Map<Long, Optional<Plan>> cache;
        // Lookups in the outer map lock on CACHES. Each inner map is access-ordered and drops its
        // least recently used entry once it holds more than 512, and it is wrapped so single calls
        // are synchronized.
        synchronized (CACHES) {
            cache = CACHES.computeIfAbsent(level, ignored -> Collections.synchronizedMap(new LinkedHashMap<Long, Optional<Plan>>(128, 0.75F, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Long, Optional<Plan>> eldest) {
                    return size() > 512;
                }
            }));
        }
        // Stops a candidate reached through several cells or placements from being handled twice
        // in one call.
        Set<Long> visited = new HashSet<>();
        ChunkPos current = chunk.m_7697_();
        int reach = PyramidTerrainGenerator.CANDIDATE_SEARCH_CHUNKS;
        for (StructurePlacement placement : state.m_255260_(holder.get())) {
            if (!(placement instanceof RandomSpreadStructurePlacement spread)) {
                continue;
            }
            int spacing = spread.m_205003_();
            // Covers the grid cells whose range overlaps chunk coordinates within reach; for
            // example, current x 40 with reach 16 and spacing 32 gives rx 0 to 1.
            for (int rx = Math.floorDiv(current.f_45578_ - reach, spacing); rx <= Math.floorDiv(current.f_45578_ + reach, spacing); rx++) {
                for (int rz = Math.floorDiv(current.f_45579_ - reach, spacing); rz <= Math.floorDiv(current.f_45579_ + reach, spacing); rz++) {
                    ChunkPos candidate = spread.m_227008_(region.m_7328_(), rx * spacing, rz * spacing);
                    if (candidate.m_45594_(current) > reach || !visited.add(candidate.m_45588_())) {
                        continue;
                    }
                    Optional<Plan> plan = cache.get(candidate.m_45588_());
                    // null means not yet computed, while Optional.empty records that the candidate
                    // has no usable start, so it is not generated again.
                    if (plan == null) {
                        plan = Optional.empty();
                        if (placement.m_255071_(state, candidate.f_45578_, candidate.f_45579_)) {
                            Structure structure = holder.get().m_203334_();
                            StructureStart start = structure.m_226596_(level.m_9598_(), generator, generator.m_62218_(),
                                    state.m_255046_(), level.m_215082_(), region.m_7328_(), candidate, 0, level,
                                    structure.m_226559_()::m_203333_);
                            // The plan comes from the first piece whose template name matches,
                            // using the m_7949_ corner of its bounding box as the anchor.
                            if (start.m_73603_()) {
                                for (StructurePiece piece : start.m_73602_()) {
                                    if (piece instanceof TemplateStructurePiece template
                                            && template instanceof TemplateStructurePieceAccessor accessor
                                            && "cataclysm:cursed_pyramid_lower1".equals(accessor.norvabex$getTemplateName())) {
                                        plan = Optional.of(new Plan(template.m_226912_().m_7949_(), template.m_6830_()));
                                        break;
                                    }
                                }
                            }
                        }
                        cache.put(candidate.m_45588_(), plan);
                    }
                    if (plan.isPresent()) {
                        Plan p = plan.get();
                        BoundingBox box = new BoundingBox(current.m_45604_(), region.m_141937_(), current.m_45605_(),
                                current.m_45608_(), region.m_151558_() - 1, current.m_45609_());
                        PyramidTerrainGenerator.prepareChunk(region, generator, null, box, p.anchor(), p.rotation());
                    }
                }
            }
        }
    }
}
