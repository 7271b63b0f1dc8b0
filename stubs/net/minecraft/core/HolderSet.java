// Stand-in for Minecraft 1.20.1's HolderSet: a set of holders, here only asked for membership.
package net.minecraft.core;

@FunctionalInterface
public interface HolderSet<T> {
    boolean m_203333_(Holder<T> holder);
}
