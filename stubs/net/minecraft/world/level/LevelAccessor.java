// Stand-in for Minecraft 1.20.1's LevelAccessor: a level that reads, writes and knows its server.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

public interface LevelAccessor extends LevelReader, LevelWriter {
    MinecraftServer m_7654_();
}
