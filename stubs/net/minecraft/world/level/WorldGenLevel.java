// Stand-in for Minecraft 1.20.1's WorldGenLevel: the level a generation step works on.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long m_7328_();
}
