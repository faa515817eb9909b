// Stand-in for the host's Property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    /** Host hook: the values this property may take, the first being the default. */
    public Collection<T> values() {
        return values;
    }

    @Override
    public String toString() {
        return name;
    }
}
