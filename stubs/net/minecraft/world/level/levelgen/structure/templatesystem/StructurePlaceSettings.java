// Stand-in for Minecraft 1.20.1's StructurePlaceSettings: only the rotation.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.Rotation;

public record StructurePlaceSettings(Rotation rotation) {
}
