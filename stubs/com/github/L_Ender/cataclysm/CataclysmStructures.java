// Stand-in for the Cataclysm mod's structure data: its six structures, their sets and blank placeholder
// templates (each burning arena piece holds only a netherrack layer at template Y 31).
package com.github.L_Ender.cataclysm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public final class CataclysmStructures {
    private static final int ARENA_SIZE = 85;
    private static final int ARENA_PIECE_HEIGHT = 32;

    private CataclysmStructures() {
    }

    public static void bootstrap(RegistryAccess access, StructureTemplateManager templates) {
        Registry<Structure> structures = access.m_175515_(Registries.f_256944_);
        Registry<StructureSet> sets = access.m_175515_(Registries.STRUCTURE_SET);
        HolderSet<Biome> desert = biome -> biome.m_203565_(Biomes.DESERT);
        Holder<Structure> pyramid = structures.register(key(Registries.f_256944_, "cursed_pyramid"),
                new Structure(desert, true, -38, List.of(piece(templates, "cursed_pyramid_lower1", 95, 48, 95, 0, 0, 0))));
        Holder<Structure> site = structures.register(key(Registries.f_256944_, "desert_site"),
                new Structure(desert, true, 0, List.of(piece(templates, "desert_site", 24, 12, 24, 0, 0, 0))));
        Holder<Structure> village = structures.register(key(Registries.f_256944_, "desert_occupied_village"),
                new Structure(desert, true, 0, List.of(piece(templates, "desert_occupied_village", 40, 16, 40, 0, 0, 0))));
        Holder<Structure> prison = structures.register(key(Registries.f_256944_, "frosted_prison"),
                new Structure(biome -> biome.m_203565_(Biomes.SNOWY_PLAINS), true, 0,
                        List.of(piece(templates, "frosted_prison", 64, 40, 64, 0, 0, 0))));
        HolderSet<Biome> nether = biome -> biome.m_203565_(Biomes.NETHER_WASTES);
        List<Structure.Piece> arena = new ArrayList<>();
        int half = (ARENA_SIZE + 1) / 2;
        for (int i = 0; i < 8; i++) {
            int x = i % 2 == 0 ? 0 : half;
            int z = i % 4 < 2 ? 0 : half;
            int y = i < 4 ? 0 : ARENA_PIECE_HEIGHT;
            arena.add(piece(templates, "burning_arena" + (i + 1), x == 0 ? half : ARENA_SIZE - half,
                    ARENA_PIECE_HEIGHT, z == 0 ? half : ARENA_SIZE - half, x, y, z));
        }
        Holder<Structure> burningArena = structures.register(key(Registries.f_256944_, "burning_arena"),
                new Structure(nether, false, 22, arena));
        Holder<Structure> blacksmith = structures.register(key(Registries.f_256944_, "soul_black_smith"),
                new Structure(nether, false, 32, List.of(piece(templates, "soul_black_smith", 80, 30, 80, 0, 0, 0))));
        set(sets, "cursed_pyramid", new RandomSpreadStructurePlacement(40, 15, 27182818), pyramid);
        set(sets, "desert_sites", new RandomSpreadStructurePlacement(12, 4, 31415926), site, village);
        set(sets, "frosted_prison", new RandomSpreadStructurePlacement(36, 12, 16180339), prison);
        set(sets, "burning_arena", new RandomSpreadStructurePlacement(32, 10, 14142135), burningArena);
        set(sets, "soul_black_smith", new RandomSpreadStructurePlacement(32, 10, 17320508), blacksmith);
    }

    private static <T> ResourceKey<T> key(ResourceKey<? extends Registry<T>> registry, String path) {
        return ResourceKey.m_135785_(registry, new ResourceLocation("cataclysm", path));
    }

    @SafeVarargs
    private static void set(Registry<StructureSet> sets, String name, RandomSpreadStructurePlacement placement,
            Holder<Structure>... structures) {
        List<StructureSet.StructureSelectionEntry> entries = new ArrayList<>();
        for (Holder<Structure> structure : structures) {
            entries.add(new StructureSet.StructureSelectionEntry(structure, 1));
        }
        sets.register(key(Registries.STRUCTURE_SET, name), new StructureSet(entries, placement));
    }

    /** Registers a blank template of this size; an arena piece gets its netherrack layer at Y 31. */
    private static Structure.Piece piece(StructureTemplateManager templates, String name, int sizeX, int sizeY,
            int sizeZ, int x, int y, int z) {
        List<StructureTemplate.StructureBlockInfo> blocks = new ArrayList<>();
        if (name.startsWith("burning_arena")) {
            for (int bx = 0; bx < sizeX; bx++) {
                for (int bz = 0; bz < sizeZ; bz++) {
                    blocks.add(new StructureTemplate.StructureBlockInfo(new BlockPos(bx, 31, bz),
                            Blocks.f_50134_.m_49966_()));
                }
            }
        }
        templates.register("cataclysm:" + name, new StructureTemplate(new BlockPos(sizeX, sizeY, sizeZ), blocks));
        return new Structure.Piece("cataclysm:" + name, new BlockPos(x, y, z));
    }
}
