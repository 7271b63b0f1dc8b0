// Stand-in for Minecraft 1.20.1's SpringConfiguration: the spring's fluid.
package net.minecraft.world.level.levelgen.feature.configurations;

import net.minecraft.world.level.material.FluidState;

public class SpringConfiguration {
    public final FluidState f_68124_;

    public SpringConfiguration(FluidState state) {
        this.f_68124_ = state;
    }
}
