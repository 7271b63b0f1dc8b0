// Stand-in for Minecraft 1.20.1's WorldData: a saved world's settings.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.levelgen.WorldOptions;

public final class WorldData {
    private final WorldOptions options;

    public WorldData(WorldOptions options) {
        this.options = options;
    }

    public WorldOptions m_246337_() {
        return options;
    }
}
