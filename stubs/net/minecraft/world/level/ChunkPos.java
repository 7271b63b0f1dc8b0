// Stand-in for Minecraft 1.20.1's ChunkPos: a chunk's coordinates.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/**
 * Lacks the packed-long constructor and static unpackers of Minecraft's ChunkPos, so m_45588_ only
 * packs.
 */
public final class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public long m_45588_() {
        return (long) f_45578_ & 4294967295L | ((long) f_45579_ & 4294967295L) << 32;
    }

    public int m_45594_(ChunkPos other) {
        return Math.max(Math.abs(f_45578_ - other.f_45578_), Math.abs(f_45579_ - other.f_45579_));
    }

    public int m_45604_() {
        return f_45578_ << 4;
    }

    public int m_45605_() {
        return f_45579_ << 4;
    }

    public int m_45608_() {
        return m_45604_() + 15;
    }

    public int m_45609_() {
        return m_45605_() + 15;
    }

    public int m_151390_() {
        return m_45604_() + 7;
    }

    public int m_151393_() {
        return m_45605_() + 7;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChunkPos pos && pos.f_45578_ == f_45578_ && pos.f_45579_ == f_45579_;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_45588_());
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
