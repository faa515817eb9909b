// Stand-in for the host's ForgeConfigSpec.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public static class BooleanValue {
    }
    public static class Builder {
    }
    public static class ConfigValue<T> {
    }
    public static class DoubleValue {
    }
    public static class EnumValue<T extends Enum<T>> {
    }
    public static class IntValue {
    }
}
