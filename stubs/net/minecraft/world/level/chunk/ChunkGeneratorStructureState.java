// Stand-in for Minecraft 1.20.1's ChunkGeneratorStructureState: a level's structure sets and seed.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public final class ChunkGeneratorStructureState {
    private final RandomState randomState;
    private final List<Holder<StructureSet>> sets;
    private final long levelSeed;

    public ChunkGeneratorStructureState(RandomState randomState, List<Holder<StructureSet>> sets, long levelSeed) {
        this.randomState = randomState;
        this.sets = sets;
        this.levelSeed = levelSeed;
    }

    public List<Holder<StructureSet>> m_255252_() {
        return sets;
    }

    /**
     * Scans every set on each call; Minecraft's version reads a map built once per state.
     */
    public List<StructurePlacement> m_255260_(Holder<Structure> structure) {
        List<StructurePlacement> placements = new ArrayList<>();
        for (Holder<StructureSet> set : sets) {
            if (set.m_203334_().f_210003_().stream()
                    .anyMatch(entry -> entry.f_210026_().m_203334_() == structure.m_203334_())) {
                placements.add(set.m_203334_().f_210004_());
            }
        }
        return placements;
    }

    public long m_254887_() {
        return levelSeed;
    }

    public RandomState m_255046_() {
        return randomState;
    }
}
