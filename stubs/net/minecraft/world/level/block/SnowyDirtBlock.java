// Stand-in for Minecraft 1.20.1's SnowyDirtBlock: its SNOWY property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class SnowyDirtBlock {
    public static final BooleanProperty f_56637_ = new BooleanProperty("snowy");

    private SnowyDirtBlock() {
    }
}
