// Stand-in for Minecraft 1.20.1's LevelHeightAccessor: a level's build height.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141937_();

    int m_141928_();

    default int m_151558_() {
        return m_141937_() + m_141928_();
    }
}
