/*
 * Checks that the host loads the mod under its MOD_ID and that its mixins took effect. Each of the
 * three target classes must declare a method whose name contains norvabex$. The accessor cast on a
 * new overworld's m_215010_ result must hand back that same level.
 */
package com.norvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import com.norvabex.mixin.StructureManagerAccessor;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.SpringFeature;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraftforge.host.WorldRun;

import org.junit.jupiter.api.Test;

/** The host loads the mod and its mixins are joined into the game's classes. */
class CataclysmSGITest {
    @Test
    void modLoadsAndItsMixinsAreJoined() throws ReflectiveOperationException {
        assertEquals(CataclysmSGI.MOD_ID, WorldRun.loadMod());
        for (Class<?> target : new Class<?>[] {ChunkGenerator.class, SpringFeature.class,
                TemplateStructurePiece.class}) {
            // The check relies on the mod's added members carrying the norvabex$ prefix; a target
            // class with none fails, and its name appears in the message.
            assertTrue(Arrays.stream(target.getDeclaredMethods()).anyMatch(m -> m.getName().contains("norvabex$")),
                    target + " is not mixed");
        }
        ServerLevel level = new MinecraftServer(1L, true).overworld();
        assertSame(level, ((StructureManagerAccessor) level.m_215010_()).norvabex$getLevel());
    }
}
