// Stand-in for the host's DynamicOps.
package com.mojang.serialization;

import java.util.stream.Stream;

/** How a codec reads one data format (here only what decoding needs). */
public interface DynamicOps<T> {
    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    /** The value under key in a map. */
    DataResult<T> get(T input, String key);

    /** The elements of a list. */
    DataResult<Stream<T>> getStream(T input);
}
