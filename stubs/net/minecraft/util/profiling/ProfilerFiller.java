// Stand-in for the host's ProfilerFiller.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
