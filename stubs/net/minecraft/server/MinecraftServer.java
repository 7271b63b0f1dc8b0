// Stand-in for Minecraft 1.20.1's MinecraftServer: one world from a seed, its registries, templates and two levels.
package net.minecraft.server;

import java.util.List;

import com.github.L_Ender.cataclysm.CataclysmStructures;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.WorldData;

/**
 * Builds its world, registries and two levels in the constructor from a seed, where Minecraft's
 * MinecraftServer is abstract and loads its levels from a save.
 */
public final class MinecraftServer {
    private final WorldData worldData;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final StructureTemplateManager templates = new StructureTemplateManager();
    private final ServerLevel overworld;
    private final ServerLevel nether;

    public MinecraftServer(long seed, boolean generateStructures) {
        worldData = new WorldData(new WorldOptions(seed, generateStructures));
        // Registers only three biomes, not Minecraft's full set from data packs.
        Registry<Biome> biomes = registryAccess.m_175515_(Registries.BIOME);
        Holder<Biome> desert = biomes.register(Biomes.DESERT, new Biome(false));
        Holder<Biome> snowyPlains = biomes.register(Biomes.SNOWY_PLAINS, new Biome(true));
        Holder<Biome> netherWastes = biomes.register(Biomes.NETHER_WASTES, new Biome(false));
        CataclysmStructures.bootstrap(registryAccess, templates);
        overworld = new ServerLevel(this, "minecraft:overworld", -64, 384,
                new ChunkGenerator(new BiomeSource(List.of(desert, snowyPlains)), false));
        nether = new ServerLevel(this, "minecraft:the_nether", 0, 256,
                new ChunkGenerator(new BiomeSource(List.of(netherWastes)), true));
    }

    public WorldData m_129910_() {
        return worldData;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public StructureTemplateManager templates() {
        return templates;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel nether() {
        return nether;
    }
}
