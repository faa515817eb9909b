// Stand-in for the host's AdvancementProgress.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> granted = new HashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    public boolean m_8196_(String criterion) {
        return advancement.criteria.contains(criterion) && granted.add(criterion);
    }

    public boolean m_8193_() {
        // Needs every criterion, unlike the game's any-of requirement groups.
        return !advancement.criteria.isEmpty() && granted.containsAll(advancement.criteria);
    }
}
