// Stand-in for the host's StringReader.
package com.mojang.brigadier;

public class StringReader {
}
