// Stand-in for Minecraft 1.20.1's FluidTags: the fluid tags the mod reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> f_13131_ = TagKey.create(Registries.FLUID, "minecraft", "water");
    public static final TagKey<Fluid> f_13132_ = TagKey.create(Registries.FLUID, "minecraft", "lava");

    private FluidTags() {
    }
}
