/*
 * Cancels placement of a spring whose fluid matches a tag when its origin lies inside a cavern
 * that a nearby planned structure reports as protecting that spot. It runs at the head of
 * SpringFeature.place and asks CavernPlans for the caverns around the origin's chunk.
 */
package com.norvabex.mixin;

import com.norvabex.world.CavernPlans;
import com.norvabex.world.StructureCavern;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.SpringFeature;
import net.minecraft.world.level.levelgen.feature.configurations.SpringConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SpringFeature.class)
public abstract class ArenaSpringMixin {
    /** Vetoes lava springs at or above Y 32 that a nearby structure cavern protects. */
    @Inject(method = "place", at = @At("HEAD"), cancellable = true)
    private void norvabex$preventCavernSpring(FeaturePlaceContext<SpringConfiguration> context,
            CallbackInfoReturnable<Boolean> output) {
        // Springs whose fluid state is outside the tag pass through unchanged.
        if (!context.m_159778_().f_68124_.m_205070_(FluidTags.f_13132_)) return;
        WorldGenLevel level = context.m_159774_();
        // A flag read through the server level must be true; otherwise the cavern lookup is
        // skipped entirely.
        if (!level.m_6018_().m_7654_().m_129910_().m_246337_().m_247749_()) return;
        BlockPos origin = context.m_159777_();
        // Checking the height before the lookup avoids building structure plans for springs too
        // low to matter.
        if (origin.m_123342_() < StructureCavern.MIN_Y) return;
        for (StructureCavern cavern : CavernPlans.nearby(level, new ChunkPos(origin), context.m_159775_()))
            if (cavern.protectsLava(origin.m_123341_(), origin.m_123342_(), origin.m_123343_())) {
                // Setting a return value on a cancellable head injection ends place with false, so
                // no spring is placed.
                output.setReturnValue(false);
                return;
            }
    }
}
