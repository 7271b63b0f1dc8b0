// Stand-in for Minecraft 1.20.1's AmethystClusterBlock; the stand-in world places none.
package net.minecraft.world.level.block;

public class AmethystClusterBlock extends Block {
    private AmethystClusterBlock() {
        super("amethyst_cluster", null, false, java.util.Set.of());
    }
}
