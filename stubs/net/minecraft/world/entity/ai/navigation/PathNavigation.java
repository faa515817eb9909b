// Stand-in for the host's PathNavigation.
package net.minecraft.world.entity.ai.navigation;

// No path finding here: a mob never has a path, so stopping has nothing to clear.
public class PathNavigation {
    public void m_26573_() {
    }
}
