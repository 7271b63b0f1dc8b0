package com.norvabex.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;

import org.junit.jupiter.api.Test;

/** Desert site starts are raised where the game makes them; a pyramid's are not. */
class StartHeightTest {
    @Test
    void desertSitePiecesStandTwoHigherAndPyramidPiecesDoNotMove() {
        ServerLevel level = Worlds.overworld(true);
        // The desert site is placed at the surface and must end two blocks higher.
        assertEquals(2, raise(level, "desert_site", 0));
        // The pyramid is placed 38 below the surface and must not move.
        assertEquals(0, raise(level, "cursed_pyramid", -38));
    }

    /** How far the start's piece stands above where the stand-in's structure places it. */
    private static int raise(ServerLevel level, String id, int placedFromSurface) {
        TemplateStructurePiece piece = (TemplateStructurePiece) Worlds.start(level, id).m_73602_().get(0);
        BoundingBox box = piece.m_73547_();
        // +1 turns the top block into the first Y above it, where a start placed at the surface
        // stands.
        int surface = Worlds.natural(level, Heightmap.Types.WORLD_SURFACE_WG, (box.m_162395_() + box.m_162399_()) / 2,
                (box.m_162398_() + box.m_162401_()) / 2) + 1;
        // The piece stands at its box floor, so its position gives the start height.
        assertEquals(piece.m_226912_().m_123342_(), box.m_162396_());
        return piece.m_226912_().m_123342_() - surface - placedFromSurface;
    }
}
