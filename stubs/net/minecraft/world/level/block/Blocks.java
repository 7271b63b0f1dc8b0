// Stand-in for Minecraft 1.20.1's Blocks: the blocks the mod and the stand-in world use.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block f_50016_ = new Block("air", null, true, Set.of());
    /**
     * Water and lava carry no level property here, unlike Minecraft's liquid blocks, so each has a
     * single state.
     */
    public static final Block f_49990_ = new Block("water", Fluids.f_76193_, true, Set.of());
    public static final Block f_49991_ = new Block("lava", Fluids.f_76195_, true, Set.of());
    public static final Block f_50752_ = solid("bedrock");
    public static final Block f_50069_ = solid("stone", BlockTags.f_13061_, BlockTags.f_144266_);
    public static final Block f_50493_ = solid("dirt", BlockTags.f_144274_);
    public static final Block f_50440_ = new Block("grass_block", null, false, Set.of(BlockTags.f_144274_),
            SnowyDirtBlock.f_56637_);
    public static final Block f_49992_ = solid("sand", BlockTags.f_13029_);
    public static final Block f_49994_ = solid("gravel");
    public static final Block f_50062_ = solid("sandstone");
    public static final Block f_50126_ = solid("ice", BlockTags.f_13047_);
    public static final Block f_50129_ = solid("clay");
    public static final Block f_50134_ = solid("netherrack", BlockTags.f_13062_);
    public static final Block f_50135_ = solid("soul_sand");
    public static final Block f_50136_ = solid("soul_soil");
    public static final Block f_50137_ = solid("basalt", BlockTags.f_13062_);
    public static final Block f_50141_ = solid("glowstone");
    public static final Block f_50394_ = solid("red_sandstone");
    public static final Block f_50450_ = solid("magma_block");
    public static final Block f_50653_ = solid("twisting_vines_plant");
    public static final Block f_50701_ = solid("shroomlight");
    public static final Block f_50702_ = solid("weeping_vines");
    public static final Block f_50703_ = solid("weeping_vines_plant");
    public static final Block f_50704_ = solid("twisting_vines");
    public static final Block f_50730_ = solid("blackstone", BlockTags.f_13062_);
    public static final Block f_152490_ = solid("amethyst_block");
    public static final Block f_152491_ = solid("budding_amethyst");
    public static final Block f_152497_ = solid("calcite");
    public static final Block f_152537_ = solid("dripstone_block");
    public static final Block f_152540_ = solid("spore_blossom");
    public static final Block f_152543_ = solid("moss_carpet");
    public static final Block f_152545_ = solid("big_dripleaf");
    public static final Block f_152546_ = solid("big_dripleaf_stem");
    public static final Block f_152547_ = solid("small_dripleaf");
    public static final Block f_152588_ = solid("pointed_dripstone");
    public static final Block f_152597_ = solid("smooth_basalt");
    /** A snow layer: replaceable, and it lasts only on solid ground that is not ice. */
    public static final Block f_50125_ = new Block("snow", null, true, Set.of(BlockTags.f_144279_)) {
        // Snow here has no layers property. It survives on any block below that is not replaceable
        // and lacks the ice block's tag. Minecraft's snow layer instead needs a full top face
        // below, a full snow stack, or a block tagged to allow it.
        @Override
        public boolean canSurvive(LevelReader level, BlockPos pos) {
            BlockState below = level.m_8055_(pos.m_7495_());
            return !below.m_247087_() && !below.m_204336_(BlockTags.f_13047_);
        }
    };

    private Blocks() {
    }

    @SafeVarargs
    private static Block solid(String id, TagKey<Block>... tags) {
        return new Block(id, null, false, Set.of(tags));
    }
}
