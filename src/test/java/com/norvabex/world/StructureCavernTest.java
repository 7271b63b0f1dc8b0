/*
 * Checks StructureCavern's shape on a fixed arena box, with no world involved. For twenty seeds,
 * span() must open just outside the arena wall within MIN_Y..MAX_CEILING and give null at the
 * reach. protectsLava() must hold from Y 32 only and stop two blocks further out, and a blacksmith
 * cavern's insideStructure() is tested at its box edge.
 */
package com.norvabex.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.junit.jupiter.api.Test;

/** The cavern shape the carving and the spring veto rest on. */
class StructureCavernTest {
    /**
     * The box runs 0..84 on X and Z, so its center column is 42, the origin the tests measure
     * from.
     */
    private static final StructureCavern ARENA = StructureCavern.arena(new BoundingBox(0, 22, 0, 84, 85, 84));

    @Test
    void spanOpensBesideTheWallWithinItsBoundsAndEndsAtItsReach() {
        for (long seed = 0; seed < 20; seed++) {
            StructureCavern.Span span = ARENA.span(seed, 42 + ARENA.arenaRadius() + 2, 42);
            assertNotNull(span);
            assertTrue(span.minY() >= StructureCavern.MIN_Y && span.maxY() <= StructureCavern.MAX_CEILING
                    && span.minY() <= span.maxY(), span.toString());
            assertNull(ARENA.span(seed, 42 + ARENA.arenaRadius() + ARENA.reach(), 42));
        }
    }

    @Test
    void lavaIsProtectedFromY32WithinReachPlusTwo() {
        int near = 42 + ARENA.arenaRadius() + ARENA.reach() + 1;
        assertTrue(ARENA.protectsLava(near, 32, 42));
        assertFalse(ARENA.protectsLava(near, 31, 42));
        assertFalse(ARENA.protectsLava(near + 2, 40, 42));
        StructureCavern smith = StructureCavern.blacksmith(new BoundingBox(0, 32, 0, 79, 61, 79));
        assertTrue(smith.insideStructure(79, 40, 0) && !smith.insideStructure(82, 40, 0));
    }
}
