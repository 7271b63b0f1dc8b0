// Stand-in for the host's part of a game with this mod: loads the mod, makes the stand-in world from a seed,
// generates the land around the nearest start of each Cataclysm structure and prints what changed there.
package net.minecraftforge.host;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.IntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraftforge.fml.common.Mod;

/**
 * Runs a seeded world with the mod loaded and, for each structure, finds the start nearest the
 * origin by scanning rings of placement cells until one ring past the first ring where every
 * structure of the set has been seen. It then decorates the chunks around that start's box and
 * prints what generation changed. In levels whose floor is below zero it prints surface heights;
 * elsewhere it prints carved air, cleared and vetoed lava springs, and missing arena roof blocks.
 * When structures are off, a second server with structures on plans the starts.
 */
public final class WorldRun {
    private static final String MOD_CLASS = "com.norvabex.CataclysmSGI";
    /** Blocks generated past a start's box on every side: more than any terrain pass reaches. */
    private static final int REACH = 176;
    private static final int MAX_RINGS = 16;
    private static final int STEP = 8;

    private WorldRun() {
    }

    /** Arguments: the seed, and whether the world generates structures (default true). */
    public static void main(String[] args) throws ReflectiveOperationException {
        long seed = Long.parseLong(args[0]);
        boolean structures = args.length < 2 || Boolean.parseBoolean(args[1]);
        System.out.println("Loaded mod " + loadMod() + "; seed " + seed + ", structures " + (structures ? "on" : "off"));
        MinecraftServer server = new MinecraftServer(seed, structures);
        MinecraftServer planner = structures ? server : new MinecraftServer(seed, true);
        report(server.overworld(), planner.overworld());
        report(server.nether(), planner.nether());
    }

    /** Constructs the mod's class, as the loader does, and returns its id. */
    public static String loadMod() throws ReflectiveOperationException {
        Class<?> mod = Class.forName(MOD_CLASS);
        // Only the no-argument constructor runs here, while Forge's loader also fires the mod
        // lifecycle events, such as common setup, which this stub never sends.
        mod.getDeclaredConstructor().newInstance();
        return mod.getAnnotation(Mod.class).value();
    }

    /** The start nearest to the origin of each structure in the level, by structure id. */
    public static Map<String, StructureStart> nearestStarts(ServerLevel level) {
        Map<String, StructureStart> nearest = new TreeMap<>();
        for (Holder<StructureSet> set : level.m_7726_().m_255415_().m_255252_()) {
            RandomSpreadStructurePlacement placement = (RandomSpreadStructurePlacement) set.m_203334_().f_210004_();
            int spacing = placement.m_205003_();
            int found = -1;
            for (int ring = 0; ring <= MAX_RINGS && (found < 0 || ring <= found + 1); ring++) {
                for (int rx = -ring; rx <= ring; rx++) {
                    for (int rz = -ring; rz <= ring; rz++) {
                        if (Math.max(Math.abs(rx), Math.abs(rz)) != ring) {
                            continue;
                        }
                        ChunkPos pos = placement.m_227008_(level.m_7328_(), rx * spacing, rz * spacing);
                        for (StructureStart start : level.m_7726_().getChunk(pos.f_45578_, pos.f_45579_).starts()
                                .values()) {
                            String id = level.m_9598_().m_175515_(Registries.f_256944_).m_7854_(start.structure())
                                    .orElseThrow().toString();
                            StructureStart known = nearest.get(id);
                            if (known == null || distance(start) < distance(known)) {
                                nearest.put(id, start);
                            }
                        }
                    }
                }
                if (found < 0 && set.m_203334_().f_210003_().stream().allMatch(entry -> nearest.values().stream()
                        .anyMatch(start -> start.structure() == entry.f_210026_().m_203334_()))) {
                    found = ring;
                }
            }
        }
        return nearest;
    }

    private static double distance(StructureStart start) {
        BlockPos center = center(start.m_73601_());
        return Math.hypot(center.m_123341_(), center.m_123343_());
    }

    private static BlockPos center(BoundingBox box) {
        return new BlockPos((box.m_162395_() + box.m_162399_()) / 2, box.m_162396_(),
                (box.m_162398_() + box.m_162401_()) / 2);
    }

    /** Decorates the chunks within the box grown by reach, nearest to its center first. */
    public static void generateAround(ServerLevel level, BoundingBox box, int reach) {
        ChunkPos center = new ChunkPos(center(box));
        List<ChunkPos> chunks = new ArrayList<>();
        for (int x = (box.m_162395_() - reach) >> 4; x <= (box.m_162399_() + reach) >> 4; x++) {
            for (int z = (box.m_162398_() - reach) >> 4; z <= (box.m_162401_() + reach) >> 4; z++) {
                chunks.add(new ChunkPos(x, z));
            }
        }
        chunks.sort(Comparator.comparingInt(center::m_45594_));
        chunks.forEach(pos -> level.m_7726_().getDecoratedChunk(pos.f_45578_, pos.f_45579_));
    }

    private static void report(ServerLevel level, ServerLevel planner) {
        ChunkGenerator generator = level.m_7726_().m_8481_();
        RandomState random = level.m_7726_().m_255415_().m_255046_();
        boolean structuresOn = level.m_215010_().m_220467_();
        for (Map.Entry<String, StructureStart> entry : nearestStarts(planner).entrySet()) {
            BoundingBox box = entry.getValue().m_73601_();
            System.out.println(level + " " + entry.getKey() + ": start chunk " + entry.getValue().chunkPos()
                    + ", box " + box);
            int vetoed = generator.springsVetoed();
            generateAround(level, box, REACH);
            BlockPos center = center(box);
            int half = Math.max(box.m_162399_() - box.m_162395_(), box.m_162401_() - box.m_162398_()) / 2;
            if (level.m_141937_() < 0) {
                StringBuilder line = new StringBuilder("  surface (natural->generated) east of center:");
                for (int d = 0; d <= half + REACH; d += STEP) {
                    int x = center.m_123341_() + d;
                    int natural = generator.getBaseHeight(x, center.m_123343_(), Heightmap.Types.WORLD_SURFACE,
                            level, random) - 1;
                    int now = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, center.m_123343_()) - 1;
                    line.append(' ').append('+').append(d).append(':').append(natural)
                            .append(natural == now ? "" : "->" + now);
                }
                System.out.println(line);
                continue;
            }
            Set<BlockPos> springs = new HashSet<>(generator.lavaSprings());
            int carved = 0;
            for (int x = box.m_162395_() - REACH; x <= box.m_162399_() + REACH; x++) {
                for (int z = box.m_162398_() - REACH; z <= box.m_162401_() + REACH; z++) {
                    IntFunction<BlockState> column = generator.column(x, z, random);
                    for (int y = level.m_141937_(); y < level.m_151558_(); y++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        if (!column.apply(y).m_60795_() && level.m_8055_(pos).m_60795_() && !springs.contains(pos)) {
                            carved++;
                        }
                    }
                }
            }
            BoundingBox area = new BoundingBox(box.m_162395_() - REACH, level.m_141937_(), box.m_162398_() - REACH,
                    box.m_162399_() + REACH, level.m_151558_(), box.m_162401_() + REACH);
            long lavaCleared = springs.stream().filter(area::m_71051_).filter(pos -> level.m_8055_(pos).m_60795_())
                    .count();
            int roof = 0;
            for (StructurePiece piece : structuresOn ? entry.getValue().m_73602_() : List.<StructurePiece>of()) {
                TemplateStructurePiece template = (TemplateStructurePiece) piece;
                for (var info : template.m_226911_().m_74603_(template.m_226912_(), template.m_226913_(),
                        Blocks.f_50134_)) {
                    roof += level.m_8055_(info.f_74675_()).m_60795_() ? 1 : 0;
                }
            }
            System.out.println("  air carved " + carved + ", lava cleared " + lavaCleared + ", lava springs vetoed "
                    + (generator.springsVetoed() - vetoed) + ", arena roof blocks removed " + roof);
        }
    }
}
