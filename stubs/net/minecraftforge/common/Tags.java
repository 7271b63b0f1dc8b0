// Stand-in for Forge 47's Tags: the forge block tags the mod reads.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class Tags {
    private Tags() {
    }

    public static final class Blocks {
        public static final TagKey<Block> ORES = TagKey.create(Registries.BLOCK, "forge", "ores");

        private Blocks() {
        }
    }
}
