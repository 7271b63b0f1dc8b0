// Stand-in for Minecraft 1.20.1's SpringFeature: a single fluid source set into solid rock.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.configurations.SpringConfiguration;

public class SpringFeature {
    public boolean m_142674_(FeaturePlaceContext<SpringConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        // Only this block's tag is tested here; Minecraft's spring also counts neighbouring rock
        // and open faces against its config.
        if (!level.m_8055_(context.m_159777_()).m_204336_(BlockTags.f_13062_)) {
            return false;
        }
        boolean lava = context.m_159778_().f_68124_.m_205070_(FluidTags.f_13132_);
        return level.m_7731_(context.m_159777_(), (lava ? Blocks.f_49991_ : Blocks.f_49990_).m_49966_(), 2);
    }
}
