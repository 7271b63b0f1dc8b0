// Stand-in for Minecraft 1.20.1's BushBlock: plants; the stand-in world places none.
package net.minecraft.world.level.block;

public class BushBlock extends Block {
    private BushBlock() {
        super("bush", null, true, java.util.Set.of());
    }
}
