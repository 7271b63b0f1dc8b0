// Stand-in for Minecraft 1.20.1's ServerLevel: a level's blocks, heights, biomes and structures.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public final class ServerLevel implements WorldGenLevel {
    private final MinecraftServer server;
    private final String name;
    private final int minY;
    private final int height;
    private final long seed;
    private final StructureManager structureManager;
    private final ServerChunkCache chunkSource;

    public ServerLevel(MinecraftServer server, String name, int minY, int height, ChunkGenerator generator) {
        this.server = server;
        this.name = name;
        this.minY = minY;
        this.height = height;
        this.seed = server.m_129910_().m_246337_().seed();
        this.structureManager = new StructureManager(this, server.m_129910_().m_246337_());
        List<Holder<StructureSet>> sets = server.registryAccess().m_175515_(Registries.STRUCTURE_SET).holders()
                .stream().<Holder<StructureSet>>map(holder -> holder)
                .filter(set -> set.m_203334_().f_210003_().stream().anyMatch(entry -> generator.m_62218_()
                        .possibleBiomes().stream().anyMatch(entry.f_210026_().m_203334_().m_226559_()::m_203333_)))
                .toList();
        this.chunkSource = new ServerChunkCache(this, generator,
                new ChunkGeneratorStructureState(new RandomState(seed), sets, seed));
    }

    @Override
    public String toString() {
        return name;
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public StructureManager m_215010_() {
        return structureManager;
    }

    public StructureTemplateManager m_215082_() {
        return server.templates();
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public long m_7328_() {
        return seed;
    }

    @Override
    public RegistryAccess m_9598_() {
        return server.registryAccess();
    }

    @Override
    public int m_141937_() {
        return minY;
    }

    @Override
    public int m_141928_() {
        return height;
    }

    private ChunkAccess chunkAt(int x, int z) {
        return chunkSource.getChunk(x >> 4, z >> 4);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Outside the build range this stub gives plain air, where Minecraft gives void air.
        if (pos.m_123342_() < minY || pos.m_123342_() >= minY + height) {
            return Blocks.f_50016_.m_49966_();
        }
        return chunkAt(pos.m_123341_(), pos.m_123343_()).getBlockState(pos.m_123341_() & 15, pos.m_123342_(),
                pos.m_123343_() & 15);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < minY || pos.m_123342_() >= minY + height) {
            return false;
        }
        // The flags are ignored, so there are no neighbour updates or lighting. True comes back
        // even when the state is unchanged, where Minecraft returns false.
        chunkAt(pos.m_123341_(), pos.m_123343_()).setBlockState(pos.m_123341_() & 15, pos.m_123342_(),
                pos.m_123343_() & 15, state);
        return true;
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The chunk here already gives the first free Y, so nothing is added, unlike Minecraft's
        // level, which adds one to its chunk's height.
        return chunkAt(x, z).getHeight(type, x & 15, z & 15);
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        // The biome depends only on X and Z here; Minecraft's biomes also vary with Y.
        return chunkSource.m_8481_().m_62218_().biome(pos.m_123341_(), pos.m_123343_(),
                chunkSource.m_255415_().m_255046_());
    }
}
