// Stand-in for Minecraft 1.20.1's ChunkGenerator: plain seeded terrain for the overworld or the nether,
// structure starts rolled per chunk, and decoration (structure pieces, then nether lava springs).
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowyDirtBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.SpringFeature;
import net.minecraft.world.level.levelgen.feature.configurations.SpringConfiguration;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.material.Fluids;

public class ChunkGenerator {
    public static final int SEA_LEVEL = 63;
    private static final int NETHER_ROOF = 127;
    private static final int NETHER_LAVA_LEVEL = 31;
    private static final int SPRINGS_PER_CHUNK = 4;
    private static final long FEATURE_SALT = 0x5eed_f00dL;
    private static final SpringFeature SPRING = new SpringFeature();
    private static final SpringConfiguration LAVA_SPRING = new SpringConfiguration(Fluids.f_76195_.m_76145_());

    private final BiomeSource biomeSource;
    private final boolean nether;
    private final List<BlockPos> lavaSprings = new ArrayList<>();
    private int springsVetoed;

    public ChunkGenerator(BiomeSource biomeSource, boolean nether) {
        this.biomeSource = biomeSource;
        this.nether = nether;
    }

    public BiomeSource m_62218_() {
        return biomeSource;
    }

    /** Where lava springs were placed. */
    public List<BlockPos> lavaSprings() {
        return lavaSprings;
    }

    /** Lava springs that were refused on solid netherrack. */
    public int springsVetoed() {
        return springsVetoed;
    }

    /** The untouched terrain of one column, by Y. */
    public IntFunction<BlockState> column(int x, int z, RandomState random) {
        if (nether) {
            return y -> {
                if (y == 0 || y == NETHER_ROOF) {
                    return Blocks.f_50752_.m_49966_();
                }
                if (y > NETHER_ROOF) {
                    return Blocks.f_50016_.m_49966_();
                }
                boolean open = random.noise(3L, x / 20.0, y / 10.0, z / 20.0) > 0.3;
                return !open ? Blocks.f_50134_.m_49966_()
                        : (y <= NETHER_LAVA_LEVEL ? Blocks.f_49991_ : Blocks.f_50016_).m_49966_();
            };
        }
        int ground = Math.min(80, Math.max(56, (int) Math.round(68 + 14 * (0.75 * random.noise(1L, x / 128.0,
                z / 128.0) + 0.25 * random.noise(2L, x / 32.0, z / 32.0)))));
        boolean cold = biomeSource.biome(x, z, random).m_203334_().cold();
        int water = SEA_LEVEL - 1;
        return y -> {
            if (y == -64) {
                return Blocks.f_50752_.m_49966_();
            } else if (y <= ground - 4) {
                return Blocks.f_50069_.m_49966_();
            } else if (y < ground) {
                return (cold ? Blocks.f_50493_ : Blocks.f_50062_).m_49966_();
            } else if (y == ground) {
                return !cold ? Blocks.f_49992_.m_49966_() : ground < water ? Blocks.f_50493_.m_49966_()
                        : Blocks.f_50440_.m_49966_().m_61124_(SnowyDirtBlock.f_56637_, true);
            } else if (y <= water) {
                return (cold && y == water ? Blocks.f_50126_ : Blocks.f_49990_).m_49966_();
            }
            return (cold && y == ground + 1 ? Blocks.f_50125_ : Blocks.f_50016_).m_49966_();
        };
    }

    /** The untouched terrain's height: above the highest block the type stands on. */
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        IntFunction<BlockState> column = column(x, z, random);
        int y = level.m_151558_() - 1;
        while (y >= level.m_141937_() && !type.counts(column.apply(y))) {
            y--;
        }
        return y + 1;
    }

    public int m_223221_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return getBaseHeight(x, z, type, level, random);
    }

    /** Rolls each structure set whose placement chose this chunk, by weight, until a start is made. */
    public void m_255037_(RegistryAccess registryAccess, ChunkGeneratorStructureState state,
            StructureManager structureManager, ChunkAccess chunk, StructureTemplateManager templates) {
        ChunkPos pos = chunk.m_7697_();
        SectionPos section = SectionPos.of(pos, SectionPos.m_123171_(chunk.m_141937_()));
        for (Holder<StructureSet> holder : state.m_255252_()) {
            StructureSet set = holder.m_203334_();
            if (!set.f_210004_().m_255071_(state, pos.f_45578_, pos.f_45579_)) {
                continue;
            }
            List<StructureSet.StructureSelectionEntry> entries = new ArrayList<>(set.f_210003_());
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
            random.m_190068_(state.m_254887_(), pos.f_45578_, pos.f_45579_);
            int total = entries.stream().mapToInt(StructureSet.StructureSelectionEntry::f_210027_).sum();
            while (!entries.isEmpty()) {
                int roll = entries.size() == 1 ? 0 : random.m_188503_(total);
                int index = 0;
                while ((roll -= entries.get(index).f_210027_()) >= 0) {
                    index++;
                }
                StructureSet.StructureSelectionEntry entry = entries.remove(index);
                if (m_223104_(entry, structureManager, registryAccess, state.m_255046_(), templates,
                        state.m_254887_(), chunk, pos, section)) {
                    break;
                }
                total -= entry.f_210027_();
            }
        }
    }

    private boolean m_223104_(StructureSet.StructureSelectionEntry entry, StructureManager structureManager,
            RegistryAccess registryAccess, RandomState random, StructureTemplateManager templates, long seed,
            ChunkAccess chunk, ChunkPos pos, SectionPos section) {
        Structure structure = entry.f_210026_().m_203334_();
        // References are always 0 here, where Minecraft passes the count already stored for the
        // structure in the chunk's section.
        StructureStart start = structure.m_226596_(registryAccess, this, biomeSource, random, templates, seed, pos,
                0, chunk, structure.m_226559_()::m_203333_);
        if (!start.m_73603_()) {
            return false;
        }
        structureManager.setStartForStructure(section, structure, start, chunk);
        return true;
    }

    /** Places the pieces of the starts that meet this chunk, then the nether's lava springs. */
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        ChunkPos pos = chunk.m_7697_();
        BoundingBox box = new BoundingBox(pos.m_45604_(), level.m_141937_(), pos.m_45605_(), pos.m_45608_(),
                level.m_151558_() - 1, pos.m_45609_());
        // One random, seeded once per chunk from the level seed mixed with a fixed salt and the
        // chunk coordinates, serves both the structure pieces and the springs. Minecraft reseeds
        // for each feature and generation step.
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.m_190068_(level.m_7328_() ^ FEATURE_SALT, pos.f_45578_, pos.f_45579_);
        // Starts are found by reading every chunk within eight chunks either way, 17 by 17 chunks,
        // and chunks not yet made are created and get their starts rolled. Minecraft reads the
        // structure references stored in the chunk instead.
        for (StructureStart start : structureManager.startsNear(pos)) {
            if (start.m_73601_().intersects(box)) {
                start.m_226850_(level, structureManager, this, random, box, pos);
            }
        }
        if (!nether) {
            return;
        }
        // Minecraft places nether lava springs through data-driven features with their own counts
        // and heights. Here there are always four tries per nether chunk at Y 8 to 119, from 8
        // plus a roll below 112. Tries refused where netherrack stood are counted.
        for (int i = 0; i < SPRINGS_PER_CHUNK; i++) {
            BlockPos origin = new BlockPos(pos.m_45604_() + random.m_188503_(16), 8 + random.m_188503_(112),
                    pos.m_45605_() + random.m_188503_(16));
            boolean rock = level.m_8055_(origin).m_60713_(Blocks.f_50134_);
            if (SPRING.m_142674_(new FeaturePlaceContext<>(level, this, origin, LAVA_SPRING))) {
                lavaSprings.add(origin);
            } else if (rock) {
                springsVetoed++;
            }
        }
    }
}
