// Stand-in for the host's Codec.
package com.mojang.serialization;

/** Turns data of any format (JsonOps.INSTANCE for JSON) into a value. */
public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {
        @Override
        public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }
    };
    Codec<Float> FLOAT = new Codec<>() {
        @Override
        public <T> DataResult<Float> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::floatValue);
        }
    };

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** A required field of a map. */
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                return ops.get(input, name).flatMap(value -> parse(ops, value));
            }
        };
    }

    /** A field of a map that takes defaultValue when absent. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                return ops.get(input, name).result()
                        .map(value -> parse(ops, value))
                        .orElseGet(() -> DataResult.success(defaultValue));
            }
        };
    }
}
