// Stand-in for Minecraft 1.20.1's Structure: template pieces set at a chunk, on the surface or at a fixed Y.
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Unlike Minecraft's abstract Structure, whose subclasses pick the generation point, this class
 * itself rotates its pieces, tests the biome at their center and sets their Y.
 */
public class Structure {
    /** A template placed at this offset from the start's corner, before rotation. */
    public record Piece(String template, BlockPos offset) {
    }

    private final HolderSet<Biome> biomes;
    private final boolean onSurface;
    private final int y;
    private final List<Piece> pieces;

    /** On the surface, y is added to the surface height at the center; else it is the start's Y. */
    public Structure(HolderSet<Biome> biomes, boolean onSurface, int y, List<Piece> pieces) {
        this.biomes = biomes;
        this.onSurface = onSurface;
        this.y = y;
        this.pieces = pieces;
    }

    public HolderSet<Biome> m_226559_() {
        return biomes;
    }

    public StructureStart m_226596_(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomeSource,
            RandomState randomState, StructureTemplateManager templates, long seed, ChunkPos chunkPos, int references,
            LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.m_190068_(seed, chunkPos.f_45578_, chunkPos.f_45579_);
        StructurePlaceSettings settings = new StructurePlaceSettings(Rotation.values()[random.m_188503_(4)]);
        BlockPos corner = new BlockPos(chunkPos.m_45604_(), 0, chunkPos.m_45605_());
        List<StructurePiece> placed = new ArrayList<>();
        for (Piece piece : pieces) {
            placed.add(new TemplateStructurePiece(piece.template(), templates.get(piece.template()), settings,
                    corner.m_121955_(piece.offset().m_7954_(settings.rotation()))));
        }
        BoundingBox box = new StructureStart(this, chunkPos, references, placed).m_73601_();
        int centerX = (box.m_162395_() + box.m_162399_()) / 2;
        int centerZ = (box.m_162398_() + box.m_162401_()) / 2;
        if (!validBiome.test(biomeSource.biome(centerX, centerZ, randomState))) {
            return StructureStart.f_73561_;
        }
        int startY = onSurface ? generator.m_223221_(centerX, centerZ, Heightmap.Types.WORLD_SURFACE_WG,
                heightAccessor, randomState) + y : y;
        placed.forEach(piece -> piece.m_6324_(0, startY, 0));
        return new StructureStart(this, chunkPos, references, placed);
    }
}
