// Stand-in for Minecraft 1.20.1's BlockTags: the block tags the mod reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

/**
 * Declares only twelve of the block tags that Minecraft's BlockTags defines.
 */
public final class BlockTags {
    public static final TagKey<Block> f_13029_ = tag("sand");
    public static final TagKey<Block> f_13047_ = tag("ice");
    public static final TagKey<Block> f_13061_ = tag("base_stone_overworld");
    public static final TagKey<Block> f_13062_ = tag("base_stone_nether");
    public static final TagKey<Block> f_13077_ = tag("nylium");
    public static final TagKey<Block> f_13078_ = tag("wart_blocks");
    public static final TagKey<Block> f_13106_ = tag("logs");
    public static final TagKey<Block> f_144266_ = tag("stone_ore_replaceables");
    public static final TagKey<Block> f_144274_ = tag("dirt");
    public static final TagKey<Block> f_144275_ = tag("cave_vines");
    public static final TagKey<Block> f_144279_ = tag("snow");
    public static final TagKey<Block> f_198156_ = tag("terracotta");

    private BlockTags() {
    }

    private static TagKey<Block> tag(String path) {
        return TagKey.create(Registries.BLOCK, "minecraft", path);
    }
}
