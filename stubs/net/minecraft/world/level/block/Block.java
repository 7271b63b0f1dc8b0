// Stand-in for Minecraft 1.20.1's Block: a block type with its tags, fluid and states.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class Block {
    private final ResourceLocation id;
    private final Set<TagKey<Block>> tags;
    private final Fluid fluid;
    private final boolean replaceable;
    private final List<BlockState> states = new ArrayList<>();
    private final BlockState defaultState;

    public Block(String id, Fluid fluid, boolean replaceable, Set<TagKey<Block>> tags, Property<?>... properties) {
        this.id = new ResourceLocation("minecraft", id);
        this.tags = tags;
        this.fluid = fluid == null ? Fluids.f_76191_ : fluid;
        this.replaceable = replaceable;
        Map<Property<?>, Comparable<?>> values = new HashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.defaultValue());
        }
        this.defaultState = state(values);
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    /** The state of this block with these property values, made once. */
    public BlockState state(Map<Property<?>, Comparable<?>> values) {
        for (BlockState state : states) {
            if (state.values().equals(values)) {
                return state;
            }
        }
        // States are made only when first asked for, where Minecraft builds every combination of
        // property values up front in the block's state definition.
        BlockState state = new BlockState(this, Map.copyOf(values));
        states.add(state);
        return state;
    }

    public boolean is(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public Fluid fluid() {
        return fluid;
    }

    public boolean replaceable() {
        return replaceable;
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return true;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
