// Stand-in for the host's NumericTag.
package net.minecraft.nbt;

/**
 * Covers every numeric id here; the game uses one subclass per type.
 */
final class NumericTag implements Tag {
    private static final String SUFFIXES = "?bsiLfd";
    final byte id;
    final Number value;

    NumericTag(int id, Number value) {
        this.id = (byte) id;
        this.value = value;
    }

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag other && id == other.id && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + id;
    }

    @Override
    public String toString() {
        return id == 3 ? value.toString() : value + String.valueOf(SUFFIXES.charAt(id));
    }
}
